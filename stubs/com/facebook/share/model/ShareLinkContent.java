/*
 * Has no getters, unlike the Facebook SDK class, so nothing set here can be read back.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stands for Facebook's ShareLinkContent and its Builder. Plain stand-in: it only holds the
 * values.
 */
public final class ShareLinkContent {

    private final String title;
    private final String description;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.contentUrl = builder.contentUrl;
    }

    /** Stands for ShareLinkContent.Builder. */
    public static final class Builder {

        private String title;
        private String description;
        private Uri contentUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
