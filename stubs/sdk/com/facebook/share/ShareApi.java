// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// shares without a screen: a new post when signed in with publish_actions, else an error.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareApi {
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // This answers at once with a random post id, where the SDK posts first.
        if (token != null && token.getPermissions().contains("publish_actions")) {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        } else {
            callback.onError(new FacebookException("publish_actions permission is needed"));
        }
    }
}
