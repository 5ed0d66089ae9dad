/*
 * Shows the shared SpinnerManager spinner on the UI thread with the optional Message; when the key
 * is absent, null is passed as the message. Failures are only logged, and no response goes to
 * cbId.
 */
package com.zalvedor.command;

import android.content.Context;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.SpinnerManager;

import org.json.JSONObject;

/*
 *  Show a native spinner screen with custom message.
 */
public class ShowSpinner implements MCDPlatformHelper.Command {
	@Override
	public String id() {
		return "spinner_show";
	}

	@Override
	public boolean runInUIThread() {
		return true;
	}
	
	@Override
	public void execute(JSONObject jsonObj, int cbId) {
		try {
			String message = (jsonObj.has("Message")) ? jsonObj.getString("Message") : null;
			Context context = MCDPlatformHelper.context();
			SpinnerManager.getInstance().show(context, message);
		} catch (Exception e)
		{
			MCDLog.error(e.getMessage());
		}
	}
}
