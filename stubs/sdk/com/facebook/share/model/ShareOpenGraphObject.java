// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// an Open Graph object's properties.
package com.facebook.share.model;

import android.os.Bundle;

public class ShareOpenGraphObject extends ShareContent {
    private ShareOpenGraphObject(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder putString(String key, String value) {
            values.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(values);
        }
    }
}
