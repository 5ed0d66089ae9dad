// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// the signed-in user's profile; a change is told to every ProfileTracker that is tracking.
package com.facebook;

public class Profile {
    private static Profile current = null;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // This compares by identity, where the SDK skips a profile equal to the old one.
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
