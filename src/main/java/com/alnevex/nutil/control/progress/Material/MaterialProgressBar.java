/*
 * Draws an endless turning arc. Each onDraw paints a 270-degree arc starting at the current angle,
 * moves the angle on by 10 degrees and asks for another frame, so the ring keeps turning while the
 * view is drawn. The stroke width from setPaintWidth also insets the arc's bounds.
 */
package com.alnevex.nutil.control.progress.Material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ProgressBar;

/**
 * An endless progress ring drawn in the progress tint, paintWidth pixels wide.
 */
public class MaterialProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public MaterialProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The colour is read again on every frame, so a tint change shows on the next frame; with
        // no tint list a fixed default colour is used.
        paint.setColor(getProgressTintList() != null ? getProgressTintList().getDefaultColor() : 0xFF1E88E5);
        float inset = paint.getStrokeWidth();
        // Insetting by the full stroke width keeps the stroke inside the view: width 2 on a
        // 100×100 view gives an oval from 2 to 98.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        // The modulo keeps the angle between 0 and 350, so one full turn takes 36 frames.
        angle = (angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
