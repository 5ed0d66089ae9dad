/*
 * Logs a user in to Facebook with read permissions and reports the outcome. execute turns the
 * "permissions" JSON array into a list, then registers a callback on the LoginManager singleton
 * through FacebookConnect's CallbackManager. It then starts the login from FacebookConnect's
 * activity. Each outcome sends a "facebook_login_response" event to the caller's callback id: Type
 * 0 on success, 1 on cancel or error.
 */
package com.zalvedor.command;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvedor.FacebookConnect;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - FacebookLogin
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class FacebookLogin implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject command_params, final int cachedCallbackId) {
		try {
			MCDActivity act = FacebookConnect.getInstance().getActivity();
			// getJSONArray throws if "permissions" is missing; the login is then never started and
			// the error is only logged.
			JSONArray permissions = command_params.getJSONArray("permissions");

			List<String> list = new ArrayList<String>();
			for(int i = 0; i < permissions.length(); i++)
				list.add(permissions.getString(i));

           // Login in
			LoginManager.getInstance().registerCallback(FacebookConnect.getInstance().getCallbackManager(), new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {					
					try {
						JSONObject response = new JSONObject();
						response.put("Response", "facebook_login_response");		
						response.put("Type", 0);
						// No user data is sent here; the response carries only the outcome.
						MCDNativeCallbacks.appHandleSystemEvent(cachedCallbackId, "jni_cmd_response", response.toString(0), "");
					}
					catch (Exception e) {
						MCDLog.error(e.getMessage());
					}

				}
				@Override
				public void onCancel() {
					try {
						JSONObject response = new JSONObject();
						response.put("Response", "facebook_login_response");		
						// Cancel and error both report Type 1, so the native side cannot tell them
						// apart.
						response.put("Type", 1);
						MCDNativeCallbacks.appHandleSystemEvent(cachedCallbackId, "jni_cmd_response", response.toString(0), "");
					}
					catch (Exception e) {
						MCDLog.error(e.getMessage());
					}
				}
				@Override
				public void onError(FacebookException exception) {
					try {
						JSONObject response = new JSONObject();
						response.put("Response", "facebook_login_response");		
						response.put("Type", 1);
						MCDNativeCallbacks.appHandleSystemEvent(cachedCallbackId, "jni_cmd_response", response.toString(0), "");
					}
					catch (Exception e) {
						MCDLog.error(e.getMessage());
					}
				}
			});
			LoginManager.getInstance().logInWithReadPermissions(act, list);          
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
		return "facebook_login";
	}		
}
