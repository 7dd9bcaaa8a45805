/*
 * Builds the row in code rather than from a layout. The constructor reads the two XML attributes,
 * creates the label and a single-line EditText, and lets the box fill the width left after the
 * label. The label's first colours are saved before anything changes them, so showErrorTip and
 * hideErrorTip can switch to red and back in any order. Subclasses reach the EditText through the
 * protected input field.
 */
package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A labelled input row: the label (android:text) on the left, the box (android:hint as its hint)
 * on the right. The label turns red to point at a wrong entry.
 */
public class LabelInputLayout extends LinearLayout {
    /**
     * Read back by index in this order: 0 is the label text, 1 is the hint.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};
    private final TextView label;
    private final ColorStateList labelColors;
    protected final EditText input;

    public LabelInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        label = new TextView(context);
        label.setText(a.getText(0));
        // 90 dp turned into pixels (e.g. 270 px at density 3), so labels of different lengths
        // still line up their boxes.
        label.setMinWidth((int) (90 * getResources().getDisplayMetrics().density));
        labelColors = label.getTextColors();
        input = new EditText(context);
        input.setHint(a.getText(1));
        input.setSingleLine();
        a.recycle();
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getInputContent() {
        // Trimmed, so a field holding only spaces reads as empty.
        return input.getText().toString().trim();
    }

    public void setInputContent(String content) {
        input.setText(content);
    }

    public void setPassWordType() {
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void showErrorTip() {
        label.setTextColor(Color.RED);
    }

    public void hideErrorTip() {
        label.setTextColor(labelColors);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The EditText is a separate child, and disabling this row alone would leave it editable.
        input.setEnabled(enabled);
    }
}
