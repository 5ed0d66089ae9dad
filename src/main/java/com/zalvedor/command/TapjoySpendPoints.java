/*
 * Asks Tapjoy to spend a number of virtual currency points and reports the outcome to the caller.
 * execute stores cbId and the Points amount in fields, then calls Tapjoy.spendCurrency. The
 * anonymous listener reads those fields when the SDK answers: success sends Type 0 with the
 * amount, and failure sends Type 1 with no points.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

public class TapjoySpendPoints implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "tapjoy_spend_points";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	/**
	 * Both fields are overwritten by each execute, and the listener reads them at reply time
	 * rather than copying them when the call starts.
	 */
	private int mCallbackId;
	private int mAmount = 0;
	
	@Override
	public void execute(JSONObject jsonObj, int cbId) {
	  mCallbackId = cbId;
	  try {

		// A missing Points key spends 0; the success reply echoes this mAmount, not the pointTotal
		// the SDK passes back.
		mAmount = (jsonObj.has("Points")) ? jsonObj.getInt("Points") : 0;
	  	
	    // Call Tapjoy spendCurrency
	    Tapjoy.spendCurrency(mAmount, new TJSpendCurrencyListener() {
	        @Override
	        public void onSpendCurrencyResponse(String currencyName, int pointTotal) {
	            // This is your success callback.
					JSONObject jsonObj = new JSONObject();
					try { 
						jsonObj.put("Response", id() + "_response");
						jsonObj.put("Type", 0);
						jsonObj.put("Points", mAmount);
						MCDNativeCallbacks.appHandleSystemEvent(mCallbackId, "jni_cmd_response", jsonObj.toString(0), "");
					} catch (Exception e) {
				      	MCDLog.error(e.getMessage());
					}
	        }

	        @Override
	        public void onSpendCurrencyResponseFailure(String error) {
		        // This is your failure callback. Currency was not spent.
					JSONObject jsonObj = new JSONObject();
					try { 
						jsonObj.put("Response", id() + "_response");
						jsonObj.put("Type", 1);
						MCDNativeCallbacks.appHandleSystemEvent(mCallbackId, "jni_cmd_response", jsonObj.toString(0), "");
					} catch (Exception e) {
				      	MCDLog.error(e.getMessage());
					}
	        }
	    });
	  } catch (Exception e) {
	      	MCDLog.error(e.getMessage());
	  }
	}
}
