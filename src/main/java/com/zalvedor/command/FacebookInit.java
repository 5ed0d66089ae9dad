/*
 * Initialises the Facebook connection and, when a logged-in session already exists, answers at
 * once with the user's id, name and access token. execute reads the "permissions" array, calls
 * FacebookConnect's init, then checks the current access token and profile. Without both, no
 * response is sent from here.
 */
package com.zalvedor.command;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.zalvedor.FacebookConnect;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - FacebookInit
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class FacebookInit implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject command_params, int cachedCallbackId) {
		try {
			FacebookConnect.getInstance().getActivity();
			// getJSONArray throws when "permissions" is missing, which skips init and only logs
			// the error.
			JSONArray permissions = command_params.getJSONArray("permissions");			
			List<String> list = new ArrayList<String>();
			for(int i = 0; i < permissions.length(); i++)
				list.add(permissions.getString(i));

			FacebookConnect.getInstance().init();
			
			// Check if user already logged in
			if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null) {
				//Write success response and return
				try {
					JSONObject response = new JSONObject();
					response.put("Response", "facebook_request_me_response");
					response.put("Type", 0);
					// The profile and token were checked non-null just above, so these reads have
					// values.
					response.put("Uid", Profile.getCurrentProfile().getId());
					response.put("Username", Profile.getCurrentProfile().getName());
					// The AccessToken object itself is put, so the JSON text holds its string
					// form.
					response.put("AccessToken", AccessToken.getCurrentAccessToken());
					// The reply uses the "facebook_request_me_response" name with Type 0 on the
					// caller's callback id.
					MCDNativeCallbacks.appHandleSystemEvent(cachedCallbackId, "jni_cmd_response", response.toString(0), "");
				}
				catch (Exception e) {
					MCDLog.error(e.getMessage());
				}
				return;
			}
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
		return "facebook_init";
	}		
}
