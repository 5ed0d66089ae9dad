/*
 * Pauses one sound effect chosen by the SoundId field through m_MCDSound. A missing field falls
 * back to id 0, and JSON type errors or player exceptions are logged through MCDLog instead of
 * thrown.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class PauseSound implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_sound_pause";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            int soundId = 0;
            if (jsonData.has("SoundId")) {
                soundId = jsonData.getInt("SoundId");
            }

            MCDPlatformHelper.m_MCDSound.pauseEffect(soundId);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
