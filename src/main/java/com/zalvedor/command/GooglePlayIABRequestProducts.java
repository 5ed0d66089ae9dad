/*
 * Handles iab_request_products. It turns the Products array into a SKU list and runs an
 * asynchronous inventory query that includes SKU details for those ids. InventoryListener keeps
 * the same list, so ProductList in the success response follows the request order and skips ids
 * the store returned no details for. Each entry carries id, title and display price. Currency code
 * and a decimal price built from the micros amount are added when they can be read.
 */
package com.zalvedor.command;

import com.zalvedor.GooglePlayIABConnect;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.util.IabHelper;
import com.zalvedor.util.IabResult;
import com.zalvedor.util.Inventory;
import com.zalvedor.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlayIABRequestProducts implements MCDPlatformHelper.Command
{	
	@Override
	public String id()
	{
		return "iab_request_products";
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
			// A missing Products key gives an empty list, and the query still runs and answers
			// with an empty ProductList.
			JSONArray products = params.has("Products") ? params.getJSONArray("Products") : new JSONArray();

			List<String> productList = new ArrayList<String>();

			for(int index = 0; index < products.length(); index++)
			{
				productList.add(products.getString(index));
			}
			
			IabHelper helper = GooglePlayIABConnect.getInstance().getHelper();
			helper.queryInventoryAsync(true, productList, new InventoryListener(callbackId, productList));
		}
		catch(Exception ex)
		{
			MCDLog.error(ex.getMessage());
		}		
	}
	
	private class InventoryListener implements IabHelper.QueryInventoryFinishedListener
	{
		private int mCallbackId;
		private List<String> mProductList;
		
		public InventoryListener(int callbackId, List<String> productList)
		{
			mCallbackId = callbackId;
			mProductList = productList;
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
	
					JSONArray jsonArray = new JSONArray();

					for(int index = 0; index < mProductList.size(); index++)
					{
						SkuDetails skuDetails = inv.getSkuDetails(mProductList.get(index));
						
						// Ids with no details in the inventory are left out rather than sent as
						// empty entries.
						if(skuDetails == null)
							continue;
						
						JSONObject jsonItem = new JSONObject();
						
						jsonItem.put("ProductId", skuDetails.getSku());
						jsonItem.put("ProductName", skuDetails.getTitle());
						jsonItem.put("Price", skuDetails.getPrice());
						
						String priceInCode;
						
						try
						{
							String detailsString = skuDetails.toString();
							// The first 11 characters of the details text are dropped so the rest
							// can be parsed as a JSON object. If parsing or a lookup fails, the
							// empty catch keeps the entry without Code and PriceInCode.
							detailsString = detailsString.substring(11, detailsString.length());
							
							JSONObject detailsJson = new JSONObject(detailsString);
							
							String code = detailsJson.getString("price_currency_code");
							String priceFull = detailsJson.getString("price_amount_micros");
							
							// The last six digits of the micros amount become the fraction. For
							// example, 1990000 gives 1.990000, 990000 gives 0.990000, and 5000 is
							// padded to 005000 and gives 0.005000.
							if(priceFull.length() <= 6)
							{
								String priceTemp = "";
								for(int i = 0; i < 6 - priceFull.length(); i++)
									priceTemp += "0";								
								priceFull = priceTemp + priceFull;					
								
								priceInCode = "0." + priceFull;
							}
							else
							{								
								priceInCode = priceFull.substring(0, priceFull.length() - 6);
								priceInCode += "." + priceFull.substring(priceFull.length()- 6, priceFull.length());
							}
							
							jsonItem.put("Code", code);
							jsonItem.put("PriceInCode", priceInCode);
						}
						catch(Exception ex)
						{
						}
						
						jsonArray.put(jsonItem);
					}
					
					json.put("ProductList", jsonArray);
										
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
