// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// an Open Graph action with its type and objects.
package com.facebook.share.model;

import android.os.Bundle;

public class ShareOpenGraphAction extends ShareContent {
    private ShareOpenGraphAction(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setActionType(String actionType) {
            values.putString("og:type", actionType);
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            values.putBundle(key, object.getValues());
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(values);
        }
    }
}
