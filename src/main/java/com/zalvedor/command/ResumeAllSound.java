/*
 * Handles mcd_sound_resume_all by resuming every paused sound effect through m_MCDSound; the JSON
 * is ignored and no reply is sent to cbId.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class ResumeAllSound implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_sound_resume_all";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            MCDPlatformHelper.m_MCDSound.resumeAllEffects();
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
