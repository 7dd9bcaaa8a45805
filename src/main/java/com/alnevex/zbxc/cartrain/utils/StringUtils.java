/*
 * Text helpers: a guard that turns null into "" for building strings, and a builder that marks
 * chosen substrings of a TextView's text with a bean's span and colour.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.comm.StringEditBean;

import java.util.ArrayList;

/**
 * Text helpers.
 */
public class StringUtils {

    /** The text, or "" for null. */
    public static String isEmptyforNull(String str) {
        return str == null ? "" : str;
    }

    /** Shows the text with each bean's piece of it as a link in the bean's colour. */
    public static void setTextOnTextView(TextView textView, String text, ArrayList<StringEditBean> beans) {
        SpannableString spannable = new SpannableString(text);
        for (StringEditBean bean : beans) {
            // Only the first occurrence of each bean's text is marked, and a text that does not
            // occur is skipped.
            int start = text.indexOf(bean.text);
            if (start >= 0) {
                int end = start + bean.text.length();
                spannable.setSpan(bean.span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(bean.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        // A clickable span among the beans' spans only receives taps once this movement method is
        // set; without it the colour shows but taps do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
