/*
 * Starts background music from the Path field through m_MCDMusic, with Path defaulting to an empty
 * string and Loop to 0 when absent.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class PlayMusic implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_music_play";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            String path = "";
            if (jsonData.has("Path")) {
                path = jsonData.getString("Path");
            }
            int loop = 0;
            if (jsonData.has("Loop")) {
                loop = jsonData.getInt("Loop");
            }
            // Only a Loop value of exactly 1 passes true; 0, 2 or a missing field all pass false.
            MCDPlatformHelper.m_MCDMusic.playBackgroundMusic(path, 1 == loop ? true : false);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
