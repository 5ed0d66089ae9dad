/*
 * Stops every sound effect through the shared m_MCDSound player on the UI thread; the request and
 * cbId are unused and errors are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class StopAllSound implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "mcd_sound_stop_all";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}
	
	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		try {
			MCDPlatformHelper.m_MCDSound.stopAllEffects();
		} catch (Exception e)
		{
			MCDLog.error(e.getMessage());
		}
	} // execute()
}
