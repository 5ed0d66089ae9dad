/*
 * Reads productId, price and title from the store's JSON; absent keys give empty strings, and
 * malformed JSON throws JSONException. toString shows the raw JSON.
 */
package com.zalvedor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them in JSON.
 */
public class SkuDetails {
	private String mSku;
	private String mPrice;
	private String mTitle;
	private String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
