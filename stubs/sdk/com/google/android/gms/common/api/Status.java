// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// a call's status code (0 is success).
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
