// Stand-in for the MoPub ads SDK (an ad network client; ads are not rebuilt):
// why an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL, MISSING_AD_UNIT_ID }
