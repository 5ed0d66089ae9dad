/*
 * Handles mopub_disable. It clears the MopubConnect enabled flag, which makes the visibility,
 * interstitial and video commands return early, then stops banner auto-refresh and hides the
 * banner. Unlike its sibling commands, it has no catch around these calls.
 */
package com.zalvedor.command;

import android.view.View;

import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

public class MopubDisable implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "mopub_disable";
	}

	@Override
	public boolean runInUIThread()
	{
		return true;
	}

	@Override
	public void execute(JSONObject params, int callbackId)
	{
		MopubConnect.getInstance().setEnabled(false);
		MopubConnect.getInstance().getBannerView().setAutorefreshEnabled(false);
		MopubConnect.getInstance().getBannerView().setVisibility(View.INVISIBLE);
	}    
}
