/*
 * Draws twelve spokes around the centre, each fainter than the last. Each frame shifts the fade by
 * one spoke and schedules a redraw 80 ms later, so the brightest spoke appears to circle.
 */
package com.alnevex.nutil.control.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A turning wheel of twelve spokes; each spoke is spokeWidth dp wide.
 */
public class SpinView extends android.view.View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public SpinView(Context context, int spokeWidth) {
        super(context);
        paint.setColor(0xFF888888);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // spokeWidth is converted from dp to pixels by the screen density: 2 dp at density 3 gives
        // a 6 px stroke.
        paint.setStrokeWidth(spokeWidth * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        for (int i = 0; i < 12; i++) {
            // (i + step) % 12 runs from 0 to 11, so alpha runs from 255 down to 255 - 11*18 = 57.
            paint.setAlpha(255 - ((i + step) % 12) * 18);
            canvas.save();
            canvas.rotate(i * 30, cx, cy);
            canvas.drawLine(cx, cy - r * 0.5f, cx, cy - r * 0.9f, paint);
            canvas.restore();
        }
        step = (step + 1) % 12;
        postInvalidateDelayed(80);
    }
}
