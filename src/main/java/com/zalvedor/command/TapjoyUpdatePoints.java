/*
 * Fetches the current Tapjoy currency balance and reports it to the caller without reading the
 * request JSON. The command keeps no fields: the final cbId is captured by the anonymous listener,
 * so concurrent calls cannot overwrite each other's target. Success replies Type 0 with the
 * balance in Points; failure replies Type 1 without Points.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

public class TapjoyUpdatePoints implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "tapjoy_update_points";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	@Override
	public void execute(JSONObject jsonObj, final int cbId) {
	  // Each reply goes to the cbId of its own call.
	  // Call Tapjoy getCurrencyBalance
	    Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
	        @Override
	        public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
	        	// Report the currency balance.
					JSONObject jsonObj = new JSONObject();
					// Same reply shape as the spend command's success, but Points here is the
					// balance Tapjoy returned, e.g. 250 when the account holds 250.
					try { 
						jsonObj.put("Response", id() + "_response");
						jsonObj.put("Type", 0);
						jsonObj.put("Points", balance);
						MCDNativeCallbacks.appHandleSystemEvent(cbId, "jni_cmd_response", jsonObj.toString(0), "");
					} catch (Exception e) {
				      	MCDLog.error(e.getMessage());
					}
	        }

	        @Override
	        public void onGetCurrencyBalanceResponseFailure(String error) {
	        	// This is your failure callback. The balance could not be fetched.
					JSONObject jsonObj = new JSONObject();
					try { 
						jsonObj.put("Response", id() + "_response");
						jsonObj.put("Type", 1);
						MCDNativeCallbacks.appHandleSystemEvent(cbId, "jni_cmd_response", jsonObj.toString(0), "");
					} catch (Exception e) {
				      	MCDLog.error(e.getMessage());
					}
	        }
	    });
	}
}
