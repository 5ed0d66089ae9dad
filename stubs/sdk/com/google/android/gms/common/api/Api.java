// Stand-in for Google Play services (the client of Google's sign-in, game-save and push services and of the device's Play services app; not rebuilt):
// names an API that a client asks for.
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
