package com.facebook.share.b;

import android.net.Uri;

/**
 * Stands for Facebook's obfuscated ShareLinkContent (com.facebook.share.b.b) and its builder
 * (b.a_2: b(String) title, a(String) description, a(Uri) content URL, a() build). Plain stand-in:
 * it only holds the values.
 */
public final class b {

    private final String title;
    private final String description;
    private final Uri contentUrl;

    private b(a_2 builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.contentUrl = builder.contentUrl;
    }

    /** Stands for ShareLinkContent.Builder. */
    public static final class a_2 {

        private String title;
        private String description;
        private Uri contentUrl;

        public a_2 b(String title) {
            this.title = title;
            return this;
        }

        public a_2 a(String description) {
            this.description = description;
            return this;
        }

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
