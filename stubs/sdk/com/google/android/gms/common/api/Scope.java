// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// names an OAuth scope that a client asks for.
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
