/*
 * Draws a translucent white track arc, a blue progress arc over it and a white thumb at the
 * progress end, and turns touches into progress. The arc's bounding square is set in onSizeChanged
 * and read by both onDraw and progressAt, so drawing is skipped until the view has a size. Every
 * progress change, from code or from a drag, passes through one clamping setter that repaints and
 * notifies the single listener.
 */
package com.bradelin.volumebasebooster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar laid out on a ring: a 270 degree arc that opens at 135 degrees (lower left) and runs
 * clockwise to 45 degrees (lower right), as the knobs beside it turn. A touch sets the progress
 * from its angle around the centre. The maximum comes from the layout's android:max (default
 * 100).
 */
public class CircularSeekBar extends View {

    /**
     * onDraw and progressAt both read these two values, so changing either moves the drawn arc and
     * the touch mapping together.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar circularSeekBar);

        void onStopTrackingTouch(CircularSeekBar circularSeekBar);
    }

    /**
     * It adds no methods, so an implementation of either interface can be passed to
     * setOnSeekBarChangeListener.
     */
    public interface OnSeekBarChangeListener extends OnCircularSeekBarChangeListener {}

    private int max = 100;
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float strokeWidth;
    private float thumbRadius;

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null)
            max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null)
            max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        thumbRadius = 7 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.argb(90, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0, 170, 255));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
        listener = l;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A negative max becomes 0, and progress is pulled down to fit, but the listener is not
        // called for that change.
        this.max = max > 0 ? max : 0;
        if (progress > this.max)
            progress = this.max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        if (value < 0)
            value = 0;
        if (value > max)
            value = max;
        // An unchanged value returns early, so repeated touches at one angle neither repaint nor
        // notify.
        if (value == progress)
            return;
        progress = value;
        invalidate();
        if (listener != null)
            listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Insetting by thumbRadius keeps the thumb inside the view; a 200 by 300 view with no
        // padding and a 14 px thumb gives radius 86, centre (100, 150) and a square from (14, 64)
        // to (186, 236).
        float radius = size / 2 - thumbRadius;
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is empty before the first size change and inverted when padding leaves no
        // room, so nothing is drawn then.
        if (ringRect.width() <= 0)
            return;
        // Progress 50 of 100 gives a 135 degree sweep, which puts the thumb at 270 degrees,
        // straight above the centre; checking max avoids dividing by zero.
        float sweep = max > 0 ? SWEEP_ANGLE * progress / max : 0;
        canvas.drawArc(ringRect, START_ANGLE, SWEEP_ANGLE, false, ringPaint);
        canvas.drawArc(ringRect, START_ANGLE, sweep, false, progressPaint);
        double thumbAngle = Math.toRadians(START_ANGLE + sweep);
        float radius = ringRect.width() / 2;
        canvas.drawCircle(ringRect.centerX() + (float) (radius * Math.cos(thumbAngle)),
                ringRect.centerY() + (float) (radius * Math.sin(thumbAngle)), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ring sits inside view pagers, which would otherwise take the drag.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                // The start callback fires before the drag's first progress change.
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                setProgress(progressAt(event.getX(), event.getY()), true);
                // Returning true on down claims the gesture, so the move and up events reach this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            // Up and cancel set no progress, so the value stays at the one from the latest down or
            // move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The progress for a touch at (x, y): its clockwise angle from the arc's start, scaled to max.
     * A touch in the gap below the centre goes to the nearer end.
     */
    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - ringRect.centerY(), x - ringRect.centerX()));
        // With y pointing down, atan2 gives angles clockwise from +x, and adding 720 keeps the
        // operand positive before the modulo; a touch straight above gives -90, then (-90 - 135 +
        // 720) % 360 = 135, which maps to 50 of 100.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE)
            fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        return (int) Math.round(fromStart / SWEEP_ANGLE * max);
    }
}
