/*
 * Talks to the Play Store's billing service over a bound AIDL interface. startSetup binds and
 * reports isBillingSupported. Every later call dereferences mService, which is set only once
 * onServiceConnected has run and is cleared by disconnection or dispose. A purchase spans two
 * calls: launchPurchaseFlow stores the request code and listener and starts the store screen, then
 * handleActivityResult, fed the activity's result, verifies the signature and calls the stored
 * listener. queryInventoryAsync and consumeAsync make their service calls on the calling thread
 * and post only the listener call to the main looper.
 */
package com.zalvedor.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Speaks version 3 of the Play Store's in-app billing API through its bound service. A purchase
 * counts only when its signature verifies against the app's public key. Listeners are called on
 * the main thread.
 */
public class IabHelper {
	public static final int API_VERSION = 3;
	public static final String ITEM_TYPE_INAPP = "inapp";

	// Response codes of the billing service
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * This code is also the helper's answer when the service cannot be bound or asInterface
	 * returns null.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * Helper codes are negative, so IabResult.isSuccess, which accepts only 0, reports each of
	 * them as a failure.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	// Keys of the service's bundles and intents
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context mContext;
	private String mSignatureBase64;
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * The handler is bound to the main looper whatever thread builds the helper, so posted
	 * listeners run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;

	/**
	 * Only one purchase is pending at a time: a second launchPurchaseFlow replaces the request
	 * code and listener of the first.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the service binding holds no reference to an
		// activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// The response stays at billing-unavailable when asInterface yields null; a
				// RemoteException from the check becomes the helper's remote-exception code.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Billing setup: " + response);
				listener.onIabSetupFinished(new IabResult(response, "Setup"));
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the store's package makes the intent explicit, which bindService requires for
		// service intents.
		serviceIntent.setPackage("com.android.vending");
		// When binding is refused, onServiceConnected never runs, so the listener is told here,
		// synchronously, on the caller's thread.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	public void dispose() {
		// Unbinding happens only when startSetup created a connection. The fields are cleared
		// either way, so handleActivityResult no longer claims a pending purchase result.
		if (mServiceConn != null && mContext != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		try {
			// Before setup has connected, mService is null; the resulting exception is caught
			// below and reported as a send-intent failure.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// These are stored before the store screen starts, so handleActivityResult can
				// match the result when it comes back with this request code.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (Exception e) {
			// Cleared so that an activity result with the same request code cannot complete a flow
			// that never started.
			mPurchaseListener = null;
			result = new IabResult(e instanceof RemoteException ? IABHELPER_REMOTE_EXCEPTION : IABHELPER_SEND_INTENT_FAILED, "Failed to send intent");
		}
		// Every failure path ends here, calling the listener synchronously with a null purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Finishes a purchase flow with the store screen's result; false when the result is not the
	 * flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results with other request codes and when no flow is pending, leaving
		// the caller free to route them elsewhere.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so each flow completes at most once.
		mPurchaseListener = null;

		Purchase purchase = null;
		IabResult result;
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result");
		} else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			try {
				// The purchase is parsed before verification so the failure message can name the
				// SKU; a parse error becomes a bad-response result.
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
				if (verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} else {
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
				}
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// The activity returned OK but the billing code is nonzero, so that code is passed
			// through as the result's code.
			result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
		} else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
		}
		logDebug(result.toString());
		// When the signature fails to verify, the listener receives null instead of the parsed
		// purchase.
		listener.onIabPurchaseFinished(result, result.isSuccess() ? purchase : null);
		return true;
	}

	/**
	 * The billing calls run on the calling thread, and only the listener call is posted to the
	 * main looper. A RemoteException or JSONException becomes a helper code, while other
	 * exceptions propagate to the caller.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		int response;
		try {
			response = queryPurchases(inv);
			// SKU details are fetched only when listing purchases succeeded, so a verification
			// failure also skips them.
			if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
				response = querySkuDetails(inv, moreSkus);
			}
		} catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
		} catch (JSONException e) {
			response = IABHELPER_BAD_RESPONSE;
		}
		final IabResult result = new IabResult(response, "Inventory");
		// inv is handed over even on failure, and may then hold purchases from pages read before
		// the error.
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// An empty or missing token never reaches the service and yields the missing-token code.
		int response = IABHELPER_MISSING_TOKEN;
		try {
			if (!TextUtils.isEmpty(purchase.getToken())) {
				response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			}
		} catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
		}
		final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * Pages through owned purchases: each response may carry a continuation token, and the loop
	 * ends when the token is null or empty. A page with an error code ends the query at once with
	 * that code.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		boolean verificationFailed = false;
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			if (purchaseDataList == null || signatureList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			// Entry i of the data list and entry i of the signature list describe the same
			// purchase.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				if (verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
				} else {
					logDebug("Purchase signature verification failed: " + purchaseDataList.get(i));
					// An unverified purchase is left out of inv, but the remaining ones are still
					// read. The call then reports verification failure even though inv holds the
					// verified purchases.
					verificationFailed = true;
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// The list takes owned SKUs first, then each extra SKU not already listed: owned [a] with
		// extras [a, b] gives [a, b].
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) {
					skuList.add(sku);
				}
			}
		}
		// With nothing to ask for, no service call is made.
		if (skuList.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		if (responseList == null) {
			int response = getResponseCode(skuDetails);
			// If the details list is missing and the code is an error, that code is returned; an
			// OK code counts as a bad response.
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : responseList) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private static int getResponseCode(Bundle b) {
		// A null bundle or a missing key counts as OK. The code may arrive as Long or Integer; a
		// Long 3 becomes the int 3, and any other type becomes a bad response.
		Object o = (b != null) ? b.get(RESPONSE_CODE) : null;
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return (o instanceof Long) ? (int) ((Long) o).longValue() : (o instanceof Integer) ? (Integer) o : IABHELPER_BAD_RESPONSE;
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData under the public key.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Null or empty input of any kind fails verification without reaching the crypto calls.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is read as an X.509 SubjectPublicKeyInfo encoding; a malformed key or
			// signature throws, and the method then returns false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which on Android is UTF-8.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
