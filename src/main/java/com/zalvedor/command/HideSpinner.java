/*
 * Handles spinner_hide by asking the SpinnerManager singleton to hide the spinner. Parameters and
 * callback id are ignored, no response is sent, and errors are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.SpinnerManager;

import org.json.JSONObject;

public class HideSpinner implements MCDPlatformHelper.Command
{
	@Override
	public String id()
	{
		return "spinner_hide";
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
			SpinnerManager.getInstance().hide();
		}
		catch(Exception ex)
		{
			MCDLog.error(ex.getMessage());
		}
	}
}
