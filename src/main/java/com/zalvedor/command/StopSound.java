/*
 * Stops one sound effect, chosen by the request's SoundId, through the shared m_MCDSound player;
 * no response is sent.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class StopSound implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "mcd_sound_stop";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		try {
			// A missing SoundId falls back to 0, which is passed to stopEffect unchanged.
			int soundId = (jsonObj.has("SoundId")) ? jsonObj.getInt("SoundId") : 0;
			MCDPlatformHelper.m_MCDSound.stopEffect(soundId);
		} catch (Exception e)
		{
			MCDLog.error(e.getMessage());
		}
	}
}
