// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// an Open Graph story: an action and the property shown in its preview.
package com.facebook.share.model;

import android.os.Bundle;

public class ShareOpenGraphContent extends ShareContent {
    private ShareOpenGraphContent(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setPreviewPropertyName(String name) {
            values.putString("previewPropertyName", name);
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            values.putBundle("action", action.getValues());
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(values);
        }
    }
}
