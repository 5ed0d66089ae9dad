/*
 * Handles mopub_show_videoad when MopubConnect is enabled and mopub_init created a video ad from a
 * non-empty VideoAdKey. A ready ad is shown; otherwise a load starts and nothing appears. A later
 * call is then needed to show the ad, and errors are only logged.
 */
package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

public class MopubShowVideoAd implements MCDPlatformHelper.Command
{
        @Override
        public String id()
        {
                return "mopub_show_videoad";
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
                        // Because an unready ad is only loaded, the first call after init may show
                        // nothing; mopub_load_videoad can preload the ad before this command runs.
                        if(MopubConnect.getInstance().getVideoAdView().isReady())
                        {
							// Exibe o anúncio em vídeo. Se o anúncio estiver pronto
                            MopubConnect.getInstance().getVideoAdView().show();
							
                        }
						else
						{
							// Carrega o anúncio em vídeo
                            MopubConnect.getInstance().getVideoAdView().load();
						}
                    }
            }
            catch(Exception ex)
            {
                MCDLog.error(ex.getMessage());
            }
		}
}
