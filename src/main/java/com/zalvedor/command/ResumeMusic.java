/*
 * Handles mcd_music_resume by resuming background music through m_MCDMusic; the JSON is ignored
 * and no reply is sent to cbId.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class ResumeMusic implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_music_resume";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            MCDPlatformHelper.m_MCDMusic.resumeBackgroundMusic();
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
