/*
 * Unloads a sound effect, chosen by the request's Path, through the shared m_MCDSound player. A
 * missing Path is passed on as an empty string, no response is sent, and errors are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class UnloadSound implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "mcd_sound_unload";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		try {
			String path = (jsonObj.has("Path")) ? jsonObj.getString("Path") : "";
			MCDPlatformHelper.m_MCDSound.unloadEffect(path);
		} catch (Exception e)
		{
			MCDLog.error(e.getMessage());
		}
	}
}
