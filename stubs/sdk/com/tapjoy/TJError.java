// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// why a request failed.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
