/*
 * Reports whether the Google API client is connected. It answers with a
 * "cloud_save_status_response" event on the caller's cachedCallbackId, with Type 0 when connected
 * and 1 otherwise.
 */
package com.zalvedor.command;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zalvedor.GameServices;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - CloudSaveStatus
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class CloudSaveStatus implements MCDPlatformHelper.Command
{
	private String mFilePath = null;
	private String mCurrentSaveName = "Save";
	
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
		try {
			GoogleApiClient client = GameServices.getInstance().getGoogleApiClient();
			try {
				JSONObject response = new JSONObject();
				// Built from id(), so renaming the command also renames its response.
				response.put("Response", id() + "_response");

				if(client.isConnected()){
					response.put("Type", 0);
				}else{
					response.put("Type", 1);
				}
			
				// Any exception while building or sending this reply is only logged, and no reply
				// goes out.
				MCDNativeCallbacks.appHandleSystemEvent(cachedCallbackId, "jni_cmd_response", response.toString(0), "");
			}
			catch (Exception e) {
				MCDLog.error(e.getMessage());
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
		return "cloud_save_status";
	}
}
