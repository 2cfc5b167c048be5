package com.google.android.gms.common.internal;

/**
 * Stands for the obfuscated Preconditions (com.google.android.gms.common.internal.c):
 * a(Object, message) is checkNotNull.
 */
public final class c {

    private c() {
    }

    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
