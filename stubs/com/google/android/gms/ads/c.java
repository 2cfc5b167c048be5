package com.google.android.gms.ads;

/**
 * Stands for the obfuscated AdRequest (com.google.android.gms.ads.c) and its builder c.a
 * (b(String) adds a test device, a() builds). Plain stand-in: no ad is ever requested.
 */
public final class c {

    private c() {
    }

    /** Stands for AdRequest.Builder. */
    public static final class a {

        public a b(String testDeviceId) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
