package com.facebook;

import android.content.Context;

/**
 * Stands for the Facebook SDK's FacebookSdk. Plain stand-in: initialising does nothing.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
