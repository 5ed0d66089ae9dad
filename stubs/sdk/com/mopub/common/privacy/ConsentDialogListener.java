// Stand-in for the MoPub ads SDK (an ad network client; ads are not rebuilt):
// told when the consent dialog has loaded or failed to.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode errorCode);
}
