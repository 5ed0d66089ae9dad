/*
 * Defines the "facebook_earn_achievement" command, whose execute has an empty body, so running it
 * changes nothing and sends no response to the callback id.
 */
package com.zalvedor.command;

import android.os.Bundle;

import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - FacebookEarnAchievement
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------

public class FacebookEarnAchievement  implements MCDPlatformHelper.Command
{
	private Bundle params = null;
	
	@Override
	public void execute(JSONObject command_params, final int cachedCallbackId) {
	}	
	
	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "facebook_earn_achievement";
	}		
}
