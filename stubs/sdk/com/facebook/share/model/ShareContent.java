// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// what is shared: the values set on its builder.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    protected final Bundle values;

    protected ShareContent(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
