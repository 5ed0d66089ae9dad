/*
 * Sets the sound effects volume from the Volume field through m_MCDSound, narrowing the JSON
 * double to float.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class SetSoundVolume implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_sound_set_volume";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            // Default 0.0f when Volume is absent, unlike the music command's 0.5f, so an omitted
            // field sends 0.
            float volume = 0.0f;
            if (jsonData.has("Volume")) {
                volume = (float)jsonData.getDouble("Volume");
            }

            MCDPlatformHelper.m_MCDSound.setEffectsVolume(volume);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
