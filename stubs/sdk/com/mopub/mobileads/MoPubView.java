// Stand-in for the MoPub ads SDK (an ad network client; ads are not rebuilt):
// a banner: an empty view that keeps its ad unit and refresh setting.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private String adUnitId = null;
    private boolean autorefresh = true;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Shows nothing, unlike the real banner.
     */
    public void loadAd() {
    }

    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
    }

    public boolean getAutorefreshEnabled() {
        return autorefresh;
    }

    public void destroy() {
        removeAllViews();
    }
}
