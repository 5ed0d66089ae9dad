/*
 * Handles mopub_set_visibility when MopubConnect is enabled. Visibility 1, the default, shows the
 * banner and turns auto-refresh on; any other value hides it and turns refresh off. After
 * mopub_disable the command does nothing, so the banner stays hidden.
 */
package com.zalvedor.command;

import android.view.View;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

public class MopubSetVisibility implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "mopub_set_visibility";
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
			if(!MopubConnect.getInstance().getEnabled())
				return;
			
			int visibility = params.has("Visibility") ? params.getInt("Visibility") : 1;
			if(visibility == 1)
			{
				MopubConnect.getInstance().getBannerView().setAutorefreshEnabled(true);
				MopubConnect.getInstance().getBannerView().setVisibility(View.VISIBLE);
			}
			else
			{
				MopubConnect.getInstance().getBannerView().setAutorefreshEnabled(false);
				MopubConnect.getInstance().getBannerView().setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception ex)
		{
			MCDLog.error(ex.getMessage());
		}
	}
}
