/*
 * Handles iab_process_pending_transactions by running an asynchronous inventory query, without SKU
 * details, on the billing helper that iab_init stored in GooglePlayIABConnect. InventoryListener
 * turns the result into one jni_cmd_response for native code under the same callback id. That
 * response carries Type 1 on failure, or Type 0 with a PurchaseList on success.
 */
package com.zalvedor.command;

import com.zalvedor.GooglePlayIABConnect;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.util.IabHelper;
import com.zalvedor.util.IabResult;
import com.zalvedor.util.Inventory;
import com.zalvedor.util.Purchase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlayIABProcessPendingTransactions implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "iab_process_pending_transactions";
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
			// Any exception here, including one from the helper lookup, is only logged, and no
			// response is sent for this callback id.
			IabHelper helper = GooglePlayIABConnect.getInstance().getHelper();

			// query for items we own
			helper.queryInventoryAsync(false, null, new InventoryListener(callbackId));
		}
		catch(Exception ex)
		{
			MCDLog.error(ex.getMessage());
		}		
	}
	
	private class InventoryListener implements IabHelper.QueryInventoryFinishedListener
	{
		private int mCallbackId;
		
		public InventoryListener(int callbackId)
		{
			mCallbackId = callbackId;
		}

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
			if (result.isFailure())
			{
				try
				{
					// Failure, trigger callback...
					JSONObject json = new JSONObject();
					// id() belongs to the outer command, so the response is named
					// iab_process_pending_transactions_response.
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
										
					List<Purchase> purchases = inv.getAllPurchases();
					JSONArray jsonArray = new JSONArray();

					// Each purchase adds one PurchaseList entry holding its orderId; an inventory
					// with no purchases yields an empty array.
					for(int index = 0; index < purchases.size(); index++)
					{
						JSONObject jsonItem = new JSONObject();
						
						Purchase purchase = purchases.get(index);
						jsonItem.put("orderId", purchase.getOrderId());

						json.put("SignedData",  purchase.getOriginalJson());						
						json.put("Signature", purchase.getSignature());
						
						jsonArray.put(jsonItem);
					}
					
					json.put("PurchaseList", jsonArray);					
					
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
