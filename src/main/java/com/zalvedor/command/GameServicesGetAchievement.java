/*
 * Unlocks the achievement named by "achievementId" through the shared GoogleApiClient for the
 * "gameservices_get_achievement" command, then replies Type 0. The reply goes out right after the
 * unlock call is made, without waiting for its outcome; an exception is only logged, with no
 * reply.
 */
package com.zalvedor.command;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zalvedor.GameServices;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class GameServicesGetAchievement implements MCDPlatformHelper.Command {

    @Override
    public String id() {
        return "gameservices_get_achievement";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            final GoogleApiClient client = GameServices.getInstance().getGoogleApiClient();

            String achievementId = "";

            // A missing key leaves the id as the empty string, which is still passed to unlock.
            if (message.has("achievementId"))
                achievementId = message.getString("achievementId");

            Games.Achievements.unlock(client, achievementId);

            JSONObject response = new JSONObject();
            response.put("Response", id() + "_response");
            response.put("Type", 0);

            MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
        } catch (Exception ex) {
            MCDLog.error(ex.getMessage());
        }
    }

}
