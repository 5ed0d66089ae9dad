/*
 * Stops audio by calling end on the sound player and then the music player, both static fields of
 * MCDPlatformHelper.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - end Audio
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class AudioEnd implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
		try {
			// Both calls share one try, so if ending sound throws, the music end is skipped and
			// the error is only logged.
			MCDPlatformHelper.m_MCDSound.end();
			MCDPlatformHelper.m_MCDMusic.end();
		}
		catch (Exception e) {
			MCDLog.error(e.getMessage());
		}
	}
	
	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "mcd_audio_end";
	}	
}
