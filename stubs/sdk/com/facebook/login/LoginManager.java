// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// starts the sign-in screen for result; RESULT_OK signs in with the asked permissions besides
// those held, less those in a "declined" extra, and the id and name of the result's extras,
// RESULT_CANCELED cancels, an "error" extra fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Both sign-in methods start the same screen. The Facebook SDK keeps read and publish requests
 * apart and rejects a publish permission in a read request.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager instance = new LoginManager();
    private final ArrayList<String> asked = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = (data != null) ? data.getStringExtra("error") : null;
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> permissions = new ArrayList<>(asked);
                if (data.hasExtra("declined")) {
                    permissions.removeAll(data.getStringArrayListExtra("declined"));
                }
                AccessToken held = AccessToken.getCurrentAccessToken();
                if (held != null) {
                    permissions.addAll(held.getPermissions());
                }
                AccessToken token = new AccessToken(permissions);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("name")));
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        // Only the latest request's permissions are kept, so a result is judged against the last
        // logIn call.
        asked.clear();
        asked.addAll(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", asked), REQUEST_CODE);
    }
}
