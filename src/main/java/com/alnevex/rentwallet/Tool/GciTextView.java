/*
 * Text view that draws with a typeface loaded from app assets and shared statically by all
 * instances. The first view constructed loads wallet/iconfont.ttf unless setTtfConfig has already
 * set a typeface, and later views reuse it.
 */
package com.alnevex.rentwallet.Tool;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GciTextView extends TextView {
    private static Typeface mTTF = null;
    public GciTextView(Context context) {
        this(context, null);
    }

    public GciTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GciTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mTTF != null) {
            setTypeface(mTTF);
        } else {
            mTTF = Typeface.createFromAsset(context.getAssets(),
                   "wallet/iconfont.ttf");
            setTypeface(mTTF);
        }


    }

    /**
     * Replaces the shared typeface for views created afterwards; views that already exist keep the
     * one they were given.
     */
    public static void setTtfConfig(Context mcontent, String path) {
        mTTF = Typeface.createFromAsset(mcontent.getAssets(),
               path);
    }

    public static Typeface getTtfConfig() {
        return mTTF;
    }
}
