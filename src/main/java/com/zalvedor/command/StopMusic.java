/*
 * Stops background music through the shared m_MCDMusic player on the UI thread, ignoring the
 * request and cbId; errors are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class StopMusic implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "mcd_music_stop";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		try {
			MCDPlatformHelper.m_MCDMusic.stopBackgroundMusic();
		} catch (Exception e)
		{
			MCDLog.error(e.getMessage());
		}
	}
}
