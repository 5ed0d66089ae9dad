package com.zalvedor.command;

import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

/**
 * Command "adwhirl_set_alignment". params and callbackId are not read. Banner position comes from
 * Align in mopub_init.
 */
public class MopubSetAlignment implements MCDPlatformHelper.Command
{
        @Override
        public String id()
        {
                return "adwhirl_set_alignment";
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
                        MopubConnect.getInstance().getActivity();

						// TODO: Set banner alignment here!
                }
                catch(Exception ex)
                {
                        MCDLog.error(ex.getMessage());
                }
        }
}
