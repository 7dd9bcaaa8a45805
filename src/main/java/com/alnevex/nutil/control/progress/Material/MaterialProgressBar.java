package com.alnevex.nutil.control.progress.Material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.widget.ProgressBar;

/**
 * A turning ring arc in the progress tint colour (grey without one), paint width in dp.
 */
public class MaterialProgressBar extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public MaterialProgressBar(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setPaintWidth(3);
    }

    public void setPaintWidth(int widthDp) {
        mPaint.setStrokeWidth(widthDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        ColorStateList tint = getProgressTintList();
        mPaint.setColor(tint != null ? tint.getColorForState(getDrawableState(), tint.getDefaultColor()) : 0xFFB4B4B4);
        float inset = mPaint.getStrokeWidth() / 2 + 1;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // One turn a second, the arc growing and shrinking between 30 and 270 degrees.
        long t = SystemClock.uptimeMillis() % 2000;
        float start = t * 360f / 1000f;
        float sweep = 30 + 240 * (t < 1000 ? t / 1000f : (2000 - t) / 1000f);
        canvas.drawArc(mOval, start, sweep, false, mPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
