/*
 * Creates a web view through the WebViewManager singleton from an index, a position, a size and an
 * optional script.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.WebViewManager;

import org.json.JSONObject;

///---------------------------------------------------------------------------------------
/// System command - CreateWebView
/// 
/// @note For the list of all system commands see MCDPlatformHelper.
///
///---------------------------------------------------------------------------------------
public class CreateWebView implements MCDPlatformHelper.Command
{
	@Override
	public void execute(JSONObject params , int cachedCallbackId) {
		try {
			// Missing numeric keys default to 0, so a call with only "idx" gives a view at 0,0
			// with zero width and height; a missing "js" passes null.
			int idx =  params.has("idx") ? params.getInt("idx") :0;
			int left =  params.has("left") ? params.getInt("left") :0;
			int top =  params.has("top") ? params.getInt("top") :0;
			int width =  params.has("width") ? params.getInt("width") :0;
			int height =  params.has("height") ? params.getInt("height") :0;
			String js =  params.has("js") ? params.getString("js") :null;
			// Any exception, including a value getInt cannot convert, is only logged.
			WebViewManager.getInstance().createWebView(idx, left, top, width,height,js);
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
		return "webview_create";
	}
}
