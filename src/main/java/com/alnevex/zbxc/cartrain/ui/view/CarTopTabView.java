package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The learn tab's progress: hours done of hours required for the theory (subjects one and four),
 * subject two on the car, subject three on the car, and the simulator (subjects two and three).
 */
public class CarTopTabView extends LinearLayout {
    private static final String[] LABELS = {"理论学时", "科目二实车", "科目三实车", "模拟学时"};
    private final TextView[] values = new TextView[LABELS.length];

    public CarTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            values[i] = text(context, 18, Color.parseColor("#3A5CE7"));
            cell.addView(values[i]);
            TextView label = text(context, 12, Color.parseColor("#666666"));
            label.setText(LABELS[i]);
            cell.addView(label);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    /** Four pairs of hours done and required, in the order of the labels. */
    public void setDate(int done1, int total1, int done2, int total2, int done3, int total3, int done4, int total4) {
        int[] pairs = {done1, total1, done2, total2, done3, total3, done4, total4};
        for (int i = 0; i < values.length; i++) {
            values[i].setText(pairs[2 * i] + "/" + pairs[2 * i + 1]);
        }
    }
}
