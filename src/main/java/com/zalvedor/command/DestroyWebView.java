/*
 * Destroys the web view with the given index through the WebViewManager singleton, logging any
 * exception.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.WebViewManager;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - DestroyWebView
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class DestroyWebView implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
		try {
			// Without an "idx" key the index is 0, so the call targets view 0 rather than failing.
			int idx =  params.has("idx") ? params.getInt("idx") :0;
					
			WebViewManager.getInstance().destroy(idx);
		}
		catch (Exception e) {
			MCDLog.error(e.getMessage());
		}
	}
	
	@Override
	public boolean runInUIThread() { 
		return true; 
	}	

	@Override
	public String id() {
		return "webview_destroy";
	}	
	
}
