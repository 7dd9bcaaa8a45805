/*
 * Plain View that carries one object of type T, set and read through setViewHoder and
 * getViewHoder; it adds no drawing or layout of its own.
 */
package com.alnevex.nutil.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GciViewHoderBaseView<T> extends View {

	
	private T _obj = null;

	public T getViewHoder(){
		return _obj;
	}
	
	public void setViewHoder(T obj)
	{
		_obj =obj;
	};
	public GciViewHoderBaseView(Context context) {
		super(context);
	}

	public GciViewHoderBaseView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public GciViewHoderBaseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
