package com.google.android.gms.ads;

/**
 * Stands for Google Mobile Ads' AdRequest (and its Builder). Plain stand-in: no ad is ever
 * requested or loaded.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /** Stands for AdRequest.Builder. */
    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
