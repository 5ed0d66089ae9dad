/*
 * Handles iab_purchase. It reads SKU and Type from the parameters and starts the billing purchase
 * flow, using the activity and helper held by GooglePlayIABConnect. PurchaseListener receives the
 * asynchronous result and sends one jni_cmd_response to native code under the callback id. On
 * failure that response carries Type 1; on success it carries Type 0 plus the signed purchase data
 * and signature.
 */
package com.zalvedor.command;

import com.zalvedor.GooglePlayIABConnect;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.util.IabHelper;
import com.zalvedor.util.IabResult;
import com.zalvedor.util.Purchase;

import org.json.JSONObject;

public class GooglePlayIABPurchase implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "iab_purchase";
	}

	@Override
	public boolean runInUIThread()
	{
		return true;
	}
	
	@Override
	public void execute(JSONObject params, int callbackId)
	{
		try
		{
			// A missing SKU becomes an empty string, and a missing Type becomes 0, the value
			// PurchaseListener names CONSUMABLE.
			String sku = params.has("SKU") ? params.getString("SKU") : "";
	        int type =  params.has("Type") ? params.getInt("Type") : 0;

			MCDActivity activity = GooglePlayIABConnect.getInstance().getActivity();
						
			IabHelper helper = GooglePlayIABConnect.getInstance().getHelper();
			// 10001 is the request code handed to the flow, together with a listener that keeps
			// this callback id and type.
			helper.launchPurchaseFlow(activity, sku, 10001, new PurchaseListener(callbackId, type), "");
		}
		catch(Exception ex)
		{
			MCDLog.error(ex.getMessage());
		}		
	}
	
	private class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
	{
		private static final int CONSUMABLE = 0;

		private int mCallbackId;
		private int mType;

		public PurchaseListener(int callbackId, int type)
		{
			mCallbackId = callbackId;
			mType = type;
		}

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info)
		{
			if (result.isFailure())
			{
				try
				{
					// Failure, trigger callback
						JSONObject json = new JSONObject();
						
						// Response is iab_purchase_response, built from the outer command's id().
						json.put("Response", id() + "_response");
						json.put("Type", 1);
						
						MCDNativeCallbacks.appHandleSystemEvent(mCallbackId, "jni_cmd_response", json.toString(0), "");
				}
				catch(Exception ex)
				{
					MCDLog.error(ex.getMessage());
				}
			}
			else
			{
				try
				{
					// Trigger success callback
					      
					JSONObject json = new JSONObject();
	
					json.put("Response", id() + "_response");
					json.put("Type", 0);
	
					// SignedData is the purchase's original JSON text and Signature its signature,
					// both passed to native code as strings.
					json.put("SignedData",  info.getOriginalJson());						
					json.put("Signature", info.getSignature());
					
					MCDNativeCallbacks.appHandleSystemEvent(mCallbackId, "jni_cmd_response", json.toString(0), "");
				}
				catch(Exception ex)
				{
					MCDLog.error(ex.getMessage());
				}
			}
		}
	}
}
