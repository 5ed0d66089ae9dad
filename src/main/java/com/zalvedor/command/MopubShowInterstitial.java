/*
 * Handles mopub_show_interstitial when MopubConnect is enabled and mopub_init created an
 * interstitial. The ad is shown only if it is already loaded; otherwise a load starts and nothing
 * appears. A later call to this command is then needed to show the loaded ad, and errors are only
 * logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

// ====================================================================
// MopUB
// ====================================================================

public class MopubShowInterstitial implements MCDPlatformHelper.Command
{
        @Override
        public String id()
        {
                return "mopub_show_interstitial";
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

                    if(MopubConnect.getInstance().getInterstitialView() != null)
                    {
                            if(MopubConnect.getInstance().getInterstitialView().isReady())
                            {
                                    MopubConnect.getInstance().getInterstitialView().show();
                            }
							else
							{	
								// The ad is not ready yet, so a load starts, letting a repeat of
								// this command show it.
								MopubConnect.getInstance().getInterstitialView().load();
							}
                    }
            }
            catch(Exception ex)
            {
                MCDLog.error(ex.getMessage());
            }
		}       
}
