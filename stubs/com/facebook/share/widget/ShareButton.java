package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stands for Facebook's ShareButton. Plain stand-in: a Button that keeps the content it is given
 * and shares nothing.
 */
public class ShareButton extends Button {

    private ShareLinkContent shareContent;

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }
}
