/*
 * Requests and shows the Tapjoy placement named Offerwall, with the command itself acting as the
 * placement listener. execute stores cbId, then requests content only when Tapjoy reports it is
 * connected; otherwise it logs an error and never replies. onContentReady shows the content, and
 * onContentDismiss sends the single response, Type 0, to the stored id. The other callbacks do
 * nothing, so a failed request sends no reply.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;

public class TapjoyShowOfferwall implements MCDPlatformHelper.Command, TJPlacementListener {
	@Override
	public String id() {
		return "tapjoy_show_offer";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}

	/**
	 * Set by each execute and read later by onContentDismiss, so a dismiss reports to the id of
	 * the latest call on this instance.
	 */
	private int mCallbackId;
	
	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		mCallbackId = cbId;
		
		  // Initialize the Tapjoy ad content.
		  TJPlacement offerwall = Tapjoy.getPlacement("Offerwall", this);
		  if (Tapjoy.isConnected()) {
		      offerwall.requestContent();
		  } else {
		      MCDLog.error("Tapjoy SDK must finish connecting before requesting content.");
		  }
	}

	@Override
	public void onContentReady(TJPlacement placement) {
		placement.showContent();
	}

	@Override
	public void onRequestSuccess(TJPlacement placement) {
		
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		// A dismiss is reported only as closed, with Type 0 and no reward or purchase details.
		JSONObject jsonObj = new JSONObject();
		try { 
			jsonObj.put("Response", id() + "_response");
			jsonObj.put("Type", 0);
			MCDNativeCallbacks.appHandleSystemEvent(mCallbackId, "jni_cmd_response", jsonObj.toString(0), "");
		} catch (Exception e) {
			MCDLog.error(e.getMessage());
		}

	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
		
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
	
	}

	@Override
	public void onClick(TJPlacement placement) {
		
	}
}
