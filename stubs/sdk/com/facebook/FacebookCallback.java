// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// the outcome of a sign-in or share.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
