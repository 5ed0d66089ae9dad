// Stand-in for the MoPub ads SDK (an ad network client; ads are not rebuilt):
// log levels.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { NONE, INFO, DEBUG }
}
