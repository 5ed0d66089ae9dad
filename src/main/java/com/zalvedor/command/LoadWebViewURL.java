/*
 * Handles webview_load_url by passing idx and Path to the WebViewManager singleton, which loads
 * that URL into the web view at that index. A missing idx defaults to 0 and a missing Path to an
 * empty string; errors are only logged and no response is sent.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.WebViewManager;

import org.json.JSONObject;

public class LoadWebViewURL implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "webview_load_url";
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
			int index = params.has("idx") ? params.getInt("idx") : 0;					
			String url = params.has("Path") ? params.getString("Path") : "";
		
			WebViewManager.getInstance().loadUrl(index, url);
		}
		catch(Exception ex)
		{
			MCDLog.error(ex.getMessage());
		}
	}
}
