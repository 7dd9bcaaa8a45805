package com.alnevex.nutil.control.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Twelve spokes around the centre, the bright one going round once a second; spokes are lineWidth
 * dp wide.
 */
public class SpinView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpinView(Context context, int lineWidth) {
        super(context);
        mPaint.setStrokeWidth(lineWidth * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float outer = Math.min(cx, cy) - mPaint.getStrokeWidth(), inner = outer / 2;
        int lead = (int) (SystemClock.uptimeMillis() % 1000 * 12 / 1000);
        for (int i = 0; i < 12; i++) {
            int age = (lead - i + 12) % 12;
            mPaint.setColor(((255 - age * 18) << 24) | 0x808080);
            canvas.save();
            canvas.rotate(i * 30, cx, cy);
            canvas.drawLine(cx, cy - inner, cx, cy - outer, mPaint);
            canvas.restore();
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(1000 / 12);
        }
    }
}
