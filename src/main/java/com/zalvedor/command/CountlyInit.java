/*
 * Starts Countly analytics with the app key and server URL from the parameters. It adds the
 * activity, advertising ID and platform string held by CountlyConnect, and uses the Android ID as
 * the device id.
 */
package com.zalvedor.command;

import android.provider.Settings;

import com.zalvedor.CountlyConnect;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;

import ly.count.android.api.Countly;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - CountlyInit
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class CountlyInit implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params, int cachedCallbackId) {
		try {
			String appKey	= params.has("AppKey")    ? params.getString("AppKey")    : "";
			String baseUrl	= params.has("ServerUrl") ? params.getString("ServerUrl") : "";
			MCDActivity context      = CountlyConnect.getInstance().getActivity();
			String      advertisingID = CountlyConnect.getInstance().getAdvertisingID();
			String      appVersion    = CountlyConnect.getInstance().getPlatform();

			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// init runs before onStart; a missing AppKey or ServerUrl reaches init as an empty
			// string.
			Countly.sharedInstance().init(context, baseUrl, appKey, appVersion, advertisingID, deviceId);
			Countly.sharedInstance().onStart();

			// Set only after init and onStart both return; any exception before this leaves the
			// flag unset.
			CountlyConnect.getInstance().setInited(true);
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
		return "countly_init";
	}
}
