/*
 * Handles mcd_sound_pause_all by pausing every sound effect through the shared m_MCDSound player;
 * it reads nothing from the JSON and sends no reply to cbId.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class PauseAllSound implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_sound_pause_all";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            MCDPlatformHelper.m_MCDSound.pauseAllEffects();
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
