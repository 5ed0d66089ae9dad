// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// a link to share.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle values) {
        super(values);
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setContentUrl(Uri url) {
            values.putParcelable("link", url);
            return this;
        }

        public Builder setContentTitle(String title) {
            values.putString("name", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            values.putString("description", description);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            values.putParcelable("picture", url);
            return this;
        }

        /**
         * Built content shares the builder's Bundle, so later setters change it; the SDK's built
         * content stays fixed.
         */
        public ShareLinkContent build() {
            return new ShareLinkContent(values);
        }
    }
}
