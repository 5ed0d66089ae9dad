/*
 * Handles mopub_load_videoad by loading the video ad that mopub_init created, without showing it,
 * so a later mopub_show_videoad can show it at once. Nothing happens when MopubConnect is disabled
 * or no video ad exists, as when VideoAdKey was empty. Errors are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

public class MopubLoadVideoAd implements MCDPlatformHelper.Command
{
        @Override
        public String id()
        {
                return "mopub_load_videoad";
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

                    if(MopubConnect.getInstance().getVideoAdView() != null)
                    {
						// Apenas carrega o anúncio. Não exibe
                        MopubConnect.getInstance().getVideoAdView().load();
                    }
            }
            catch(Exception ex)
            {
                MCDLog.error(ex.getMessage());
            }
		}
}
