/*
 * ImageView whose measured height is forced to equal its measured width, so it is always laid out
 * as a square sized by its width.
 */
package com.bradelin.volumebasebooster.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class SquareImageView extends ImageView {
	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument ImageView constructor only exists from Lollipop onward.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Super runs first so the width is worked out from the spec and drawable, and then the
		// height is replaced: a width of 300 px gives a 300×300 view whatever the height spec.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();

		// Square
		setMeasuredDimension(width, width);


	}
}
