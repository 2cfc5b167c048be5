package com.a.a;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stands for the obfuscated Glide entry point com.a.a.e (here e_2): e_2.a(Fragment)
 * .a(Integer resId).a(ImageView), which shows a (possibly animated GIF) resource. Hands every
 * call on to Glide 3.7.0.
 */
public class e_2 {

    private final RequestManager manager;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(fragment). */
    public static e_2 a(Fragment fragment) {
        return new e_2(Glide.with(fragment));
    }

    /** load(resourceId). */
    public Request a(Integer resourceId) {
        return new Request(manager.load(resourceId));
    }

    /** Stands for the request builder (Glide's DrawableTypeRequest). */
    public static class Request {

        private final DrawableTypeRequest<Integer> request;

        Request(DrawableTypeRequest<Integer> request) {
            this.request = request;
        }

        /** into(target). */
        public void a(ImageView target) {
            request.into(target);
        }
    }
}
