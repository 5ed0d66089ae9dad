// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// the outcome of connect.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
