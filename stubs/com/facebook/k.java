package com.facebook;

import android.content.Context;

/**
 * Stands for the obfuscated Facebook SDK entry (com.facebook.k): a(Context) is sdkInitialize.
 * Plain stand-in: does nothing.
 */
public final class k {

    private k() {
    }

    public static void a(Context context) {
    }
}
