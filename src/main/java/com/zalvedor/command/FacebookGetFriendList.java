package com.zalvedor.command;

import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - FacebookGetFriendList
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class FacebookGetFriendList implements MCDPlatformHelper.Command
{
	/**
	 * Takes no action and sends no response on cachedCallbackId for this command.
	 */
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
	}	

	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "facebook_get_friendlist";
	}		
}
