/*
 * Answers the "facebook_request_permissions_status" command by checking, without any login,
 * whether the current access token already grants every permission in the message's "permissions"
 * array. All granted replies Type 0, otherwise Type 1, and each outcome is also written to the
 * log; an exception also replies Type 1 after logging.
 */
package com.zalvedor.command;

import com.facebook.AccessToken;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRequestPermissionStatus implements MCDPlatformHelper.Command {

    @Override
    public String id() {
        return "facebook_request_permissions_status";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            JSONArray permissions = message.getJSONArray("permissions");

            // An empty array makes the check pass, so the reply is Type 0 whenever a token exists.
            List<String> permissionList = new ArrayList<String>();

            for (int i = 0; i < permissions.length(); i++) {
                permissionList.add(permissions.getString(i));
            }

            // A null current token or a missing "permissions" array throws into the outer catch,
            // which replies Type 1.
            if (isSubsetOf(permissionList, AccessToken.getCurrentAccessToken().getPermissions())) {
                JSONObject response = new JSONObject();

                try {
                    response.put("Response", id() + "_response");
                    response.put("Type", 0);
                    MCDLog.write("return Success permission ");
                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
                } catch (Exception ex) {
                    MCDLog.error(ex.getMessage());
                }
            } else {
                // The missing permission was already logged by isSubsetOf; no login is attempted.
                JSONObject errResponse = new JSONObject();

                try {
                    errResponse.put("Response", id() + "_response");
                    errResponse.put("Type", 1);
                    MCDLog.write("return Fail permission ");
                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                } catch (Exception ex) {
                    MCDLog.error(ex.getMessage());
                }
            }
        } catch (Exception ex) {
            MCDLog.error(ex.getMessage());
            // If the failure reply itself cannot be sent, that error is only logged.
            try {
                JSONObject errResponse = new JSONObject();
                errResponse.put("Response", id() + "_response");
                errResponse.put("Type", 1);
                MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
            } catch (Exception err) {
                MCDLog.error(err.getMessage());
            }
        }
    }

    /**
     * Returns on the first permission absent from superset and logs its name. Example: subset
     * ["a", "b"] against {"a", "c"} logs "Fail permission: b" and returns false.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {

        for (String s : subset) {
            if (!superset.contains(s)) {
                MCDLog.write("Fail permission: " + s);
                return false;
            }
        }
        return true;
    }
}
