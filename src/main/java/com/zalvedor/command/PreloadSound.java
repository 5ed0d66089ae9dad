/*
 * Asks m_MCDSound to preload the sound effect at the Path field ahead of playback. A missing Path
 * passes an empty string, and any exception is logged rather than thrown.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class PreloadSound implements MCDPlatformHelper.Command {
    public String id() {
        return "mcd_sound_preload";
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

            MCDPlatformHelper.m_MCDSound.preloadEffect(path);
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
    }
}
