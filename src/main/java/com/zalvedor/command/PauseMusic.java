/*
 * Handles mcd_music_pause by pausing background music through the shared m_MCDMusic player; the
 * JSON is ignored and no reply is sent to cbId.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class PauseMusic implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_music_pause";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            MCDPlatformHelper.m_MCDMusic.pauseBackgroundMusic();
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
