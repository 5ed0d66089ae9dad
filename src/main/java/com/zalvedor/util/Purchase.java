/*
 * Parses a purchase's JSON and keeps that JSON and its signature unchanged for verification.
 * Absent keys become empty strings through optString. The token is read from token, with
 * purchaseToken as a fallback. Malformed JSON makes the constructor throw JSONException.
 */
package com.zalvedor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and the signature over that JSON.
 */
public class Purchase {
	private String mOrderId;
	private String mSku;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
