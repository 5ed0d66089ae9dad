/*
 * Sets up in-app billing for the iab_init command. It rebuilds the public key from two string
 * resources, creates the billing helper, stores it in the GooglePlayIABConnect singleton and
 * starts asynchronous setup. SetupListener reports the setup outcome to native code under the
 * given callback id. On success it also starts an inventory query whose InventoryListener sends a
 * second response with the number of owned purchases. The other IAB commands read the helper from
 * the same singleton, so they depend on this command having run first.
 */
package com.zalvedor.command;

import android.content.pm.ApplicationInfo;

import com.zalvedor.GooglePlayIABConnect;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.util.Base64;
import com.zalvedor.util.IabHelper;
import com.zalvedor.util.IabResult;
import com.zalvedor.util.Inventory;

import org.json.JSONObject;

public class GooglePlayIABInit implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "iab_init";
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
			final MCDActivity activity = GooglePlayIABConnect.getInstance().getActivity();

			String packageName = activity.getPackageName();
			// Resource ids are looked up by name at run time. getIdentifier returns 0 when no
			// string named key or code exists, and getString then throws; the catch below only
			// logs that.
			int keyId = activity.getResources().getIdentifier("key", "string", packageName);
			int codeId = activity.getResources().getIdentifier("code", "string", packageName);

			String keyString = activity.getString(keyId);
			String codeString = activity.getString(codeId);
		
			byte[] keyBytes = Base64.decode(keyString);
			// The public key is the base64-decoded key bytes XORed with the reversed code string,
			// giving one character per decoded byte.
			String publicKey = encryptDecrypt(new StringBuilder(codeString).reverse().toString(), keyBytes);
			
			IabHelper helper = new IabHelper(activity, publicKey);
			// The helper is stored before setup starts, so the listeners below and the other IAB
			// commands all read this same instance from the singleton.
			GooglePlayIABConnect.getInstance().setHelper(helper);

			// enable debug logging for debuggable builds
			if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0)
			{
				helper.enableDebugLogging(true);
			}

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			helper.startSetup(new SetupListener(callbackId));        
		}
		catch(Exception ex)
		{
			// When anything above throws, no setup listener is registered, so no response ever
			// reaches this callback id; only a log line is written.
			MCDLog.error(ex.getMessage());
		}
	}

	// XORs the content with the repeated key
	private static String encryptDecrypt(String key, byte[] content)
	{
		StringBuilder result = new StringBuilder();
		for(int index = 0; index < content.length; index++)
		{
			// Key characters cycle by index modulo key length: with a 3-character key, byte 4
			// pairs with key.charAt(1). The byte is sign-extended to int before the XOR, and the
			// cast keeps the low 16 bits.
			result.append((char) (content[index] ^ key.charAt(index % key.length())));
		}
		return result.toString();
	}

	/**
	 * Carries the caller's callback id into the asynchronous setup callback, so the response
	 * answers the right native request.
	 */
	private class SetupListener implements IabHelper.OnIabSetupFinishedListener
	{
		private int mCallbackId;

		public SetupListener(int callbackId)
		{						
			mCallbackId = callbackId;
		}

		@Override
		public void onIabSetupFinished(IabResult result)
		{
			if (result.isFailure())
			{
				try
				{
					JSONObject json = new JSONObject();

					// Every jni_cmd_response in this file uses Type 1 for failure and 0 for
					// success. id() resolves to the outer command, so this one is named
					// iab_init_response.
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
					JSONObject json = new JSONObject();

					json.put("Response", id() + "_response");
					json.put("Type", 0);
		
					MCDNativeCallbacks.appHandleSystemEvent(mCallbackId, "jni_cmd_response", json.toString(0), "");
					
					IabHelper helper = GooglePlayIABConnect.getInstance().getHelper();
					// After success is reported, an inventory query without SKU details (false, no
					// SKU list) runs. Its result goes out as a separate response on the same
					// callback id.
					helper.queryInventoryAsync(false, null, new InventoryListener(mCallbackId));
				}
				catch(Exception ex)
				{
					MCDLog.error(ex.getMessage());
				}
			}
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
					
					// This second response is named iab_pending_products_response rather than
					// after iab_init, so native code treats it as a pending-products answer.
					json.put("Response", "iab_pending_products_response");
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
					// Trigger success callback...
					JSONObject json = new JSONObject();
					
					json.put("Response", "iab_pending_products_response");
					json.put("Type", 0);
					// count is the number of purchases in the inventory; 0 means no owned
					// purchases were found.
					json.put("count", inv.getAllPurchases().size());
										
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
