/*
 * Sets the background music volume from the Volume field through m_MCDMusic, narrowing the JSON
 * double to float.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class SetMusicVolume implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_music_set_volume";
    }

    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject jsonData, int cbId) {
        try {
            // Default 0.5f when Volume is absent; a sent value is passed on unclamped, so 1.5
            // reaches the player as 1.5f.
            float volume = 0.5f;
            if (jsonData.has("Volume")) {
                volume = (float)jsonData.getDouble("Volume");
            }
            MCDPlatformHelper.m_MCDMusic.setBackgroundVolume(volume);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
