package com.b.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Stands for the obfuscated image loader com.b.a.t (Picasso): t.a(Context).a(String|Uri)
 * .a(int placeholder).a(ImageView). Hands every call on to Picasso 2.5.2.
 */
public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(context). */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(path). */
    public Request a(String path) {
        return new Request(picasso.load(path));
    }

    /** load(uri). */
    public Request a(Uri uri) {
        return new Request(picasso.load(uri));
    }

    /** Stands for the request builder (Picasso's RequestCreator). */
    public static class Request {

        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** placeholder(resId). */
        public Request a(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        /** into(target). */
        public void a(ImageView target) {
            creator.into(target);
        }
    }
}
