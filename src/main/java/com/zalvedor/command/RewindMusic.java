/*
 * Handles mcd_music_rewind by rewinding background music through m_MCDMusic; the JSON is ignored
 * and no reply is sent to cbId.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class RewindMusic implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_music_rewind";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            MCDPlatformHelper.m_MCDMusic.rewindBackgroundMusic();
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
