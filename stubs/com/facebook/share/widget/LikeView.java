package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands for Facebook's LikeView. Plain stand-in: a View that draws nothing.
 */
public class LikeView extends View {

    public enum ObjectType {
        PAGE
    }

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores both arguments, whereas the SDK's LikeView uses them to choose what to like.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
