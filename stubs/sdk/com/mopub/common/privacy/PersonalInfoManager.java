// Stand-in for the MoPub ads SDK (an ad network client; ads are not rebuilt):
// no consent is asked for.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {
    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
    }

    public boolean showConsentDialog() {
        return false;
    }
}
