/*
 * Draws every one of these text views with a single Typeface kept in a static field. The first
 * view built while the field is empty loads it from the asset path in the font_path resource.
 */
package com.alnevex.nutil.fonticon;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnevex.until.R;

public class GciTextView extends TextView {
	private static Typeface mTTF = null;
	public GciTextView(Context context) {
		this(context,null);
	}

	public GciTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public GciTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(mTTF != null){
			this.setTypeface(mTTF);
		}else{
			mTTF  = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path));
			this.setTypeface(mTTF);
		}
	}
	/**
	 * Replaces the shared typeface for views created afterwards, and views already built keep
	 * theirs.
	 */
	public static void setTtfConfig(Context cxt,String path){
		mTTF  = Typeface.createFromAsset(cxt.getAssets(), path);
	}
	public static Typeface getTtfConfig(){
		return mTTF;
	}
}
