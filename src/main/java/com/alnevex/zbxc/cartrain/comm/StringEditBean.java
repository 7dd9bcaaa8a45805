package com.alnevex.zbxc.cartrain.comm;

import android.text.style.ClickableSpan;

/**
 * A piece of a text shown as a link: its text, colour and what a tap does.
 */
public class StringEditBean {
    public String text;
    public int color;
    public ClickableSpan span;

    public StringEditBean(String text, int color, ClickableSpan span) {
        this.text = text;
        this.color = color;
        this.span = span;
    }
}
