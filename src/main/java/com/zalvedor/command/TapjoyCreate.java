/*
 * Starts the Tapjoy SDK connection for the request's AppId, using the activity held by the
 * TapJoyConnect singleton, with SDK logging switched on. Both connect listener callbacks are
 * empty, so no result ever reaches cbId, and exceptions are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.TapJoyConnect;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONObject;

public class TapjoyCreate implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "tapjoy_create";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		try {
			// A missing AppId becomes an empty string and is still passed to Tapjoy.connect.
			String appId = (jsonObj.has("AppId")) ? jsonObj.getString("AppId") : "";
			String appSecret = (jsonObj.has("AppSecret")) ? jsonObj.getString("AppSecret") : "";

		    TapJoyConnect tapJoy = TapJoyConnect.getInstance();

		    MCDActivity mcdActivity = tapJoy.getActivity();
		    Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		    // The logging option is passed to the SDK as the string "true", not as a Boolean.
		    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		    Tapjoy.connect(mcdActivity, appId, connectFlags, new TJConnectListener() {
		        @Override
		        public void onConnectSuccess() {
		            // Handle Tapjoy Connect success here.
		        }
		        @Override
		        public void onConnectFailure() {
		                // Handle Tapjoy Connect failure here.
		        }
		    });
		} catch (Exception e) {
			MCDLog.error(e.getMessage());
		}
	}
}
