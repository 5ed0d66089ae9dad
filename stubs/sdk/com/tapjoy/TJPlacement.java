// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// a placement: its content is there once requested while connected, and closes as soon as it
// is shown.
package com.tapjoy;

public class TJPlacement {
    private final TJPlacementListener listener;
    private boolean ready = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
            return;
        }
        ready = true;
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        if (ready) {
            ready = false;
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        }
    }
}
