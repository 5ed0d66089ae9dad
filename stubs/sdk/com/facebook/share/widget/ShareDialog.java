// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// starts the share screen for result; RESULT_OK posts, RESULT_CANCELED cancels, an "error" extra
// fails.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 1;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true for any content type, whereas the SDK checks whether the device can show a
     * dialog for that type.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = (data != null) ? data.getStringExtra("error") : null;
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra("content", content.toString()), REQUEST_CODE);
    }
}
