// Stand-in for the MoPub ads SDK (an ad network client; ads are not rebuilt):
// told when initialising is done.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
