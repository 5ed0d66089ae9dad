// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// a call's result, here already there when await() asks for it.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
