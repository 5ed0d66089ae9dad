/*
 * Repositions the stored MoPub banner by editing the rules on its existing RelativeLayout
 * parameters and applying them again.
 */
package com.zalvedor.command;

import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;

import org.json.JSONObject;

/**
 * Command "adwhirl_set_alignment": moves the banner as Align in mopub_init places it, -2 at the
 * bottom and anything else at the top, centred horizontally.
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

						int align = params.has ("Align") ? params.getInt("Align") : 1;
						MoPubView bannerView = MopubConnect.getInstance().getBannerView();
						// The cast relies on the banner sitting in a RelativeLayout, as mopub_init
						// arranges. Reusing its parameters keeps the full width and height set
						// there.
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						// A rule value of 0 removes bottom alignment, so going from -2 back to any
						// other value returns the banner to the top.
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (align == -2) ? RelativeLayout.TRUE : 0);
						// Setting the parameters again makes the changed rules take effect in the
						// next layout pass.
						bannerView.setLayoutParams(layoutParams);
                }
                catch(Exception ex)
                {
                        MCDLog.error(ex.getMessage());
                }
        }
}
