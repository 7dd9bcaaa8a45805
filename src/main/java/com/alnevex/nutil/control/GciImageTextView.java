/*
 * Text view that shows one image beside its text. The image comes from the drawable_src attribute,
 * can be resized to drawable_width by drawable_height pixels, and sits on the side chosen by
 * drawable_location. The constructor reads these attributes, recycles the TypedArray and then
 * calls drawDrawable. drawDrawable builds a resized BitmapDrawable and hands it to
 * setCompoundDrawablesWithIntrinsicBounds.
 */
package com.alnevex.nutil.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnevex.until.R;

/**
 * 上图下文自定义控件
 * 
 * 使用xml的drawable属性设定图片来源， 支持画图大小缩放 支持画图位置分别为上，右，下，左
 * 
 * 
 */
public class GciImageTextView extends AppCompatTextView {

	/**
	 * These match the integer values of the drawable_location attribute. The default is LEFT.
	 */
	public final static int LEFT = 1;
	public final static int TOP = 2;
	public final static int RIGHT = 3;
	public final static int BOTTOM = 4;

	private Drawable mDrawable;

	/**
	 * Target size in pixels, 0 when not set, and the side constant read from the attributes.
	 */
	private int mWidth, mHeight, mLocation;

	public GciImageTextView(Context context) {
		this(context, null);
	}

	public GciImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTextView);
		mDrawable = ta.getDrawable(R.styleable.ImageTextView_drawable_src);
		mWidth = ta.getDimensionPixelSize(
				R.styleable.ImageTextView_drawable_width, 0);
		mHeight = ta.getDimensionPixelSize(
				R.styleable.ImageTextView_drawable_height, 0);
		mLocation = ta.getInt(R.styleable.ImageTextView_drawable_location, LEFT);

		ta.recycle();

		drawDrawable();
	}

	/**
	 * 
	 * 方法用途: 设定图片. <br>
	 * 实现步骤: <br>
	 */
	public void drawDrawable() {
		if (mDrawable != null) {
			// The source must be a BitmapDrawable; any other drawable type makes this cast throw
			// ClassCastException.
			Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
			Drawable drawable;

			// 如果设置了宽，高值，则把图片的长和宽缩放至设置提大小
			if (mWidth != 0 && mHeight != 0) {
				drawable = new BitmapDrawable(this.getResources(), getBitmap(
						bitmap, mWidth, mHeight));
			} else {
				// Reached when either size is 0, so setting only one of width or height leaves the
				// image at its own pixel size.
				drawable = new BitmapDrawable(getResources(),
						Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
								bitmap.getHeight(), true));
			}
			// A location other than the four constants leaves the compound drawables untouched.
			switch (mLocation) {
			case LEFT:
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);
				break;
			case TOP:
				setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
						null);
				break;
			case RIGHT:
				setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
						null);
				break;
			case BOTTOM:
				setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						drawable);
				break;
			}
		}
	}

	/**
	 * 
	 * 方法用途: 设定图片. <br>
	 * 实现步骤: <br>
	 * 
	 * @param bitmap
	 *            原始图片
	 * @param width
	 *            要缩放的图片宽度
	 * @param height
	 *            要缩放的图片高度
	 * @return
	 */
	public Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap asked
		// for 50x50 gets factors 0.25 and 0.5 and comes out 50x50.
		int vWidth = bitmap.getWidth();
		int vHeight = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) width) / vWidth;
		float scaleHeight = ((float) height) / vHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, vWidth, vHeight,
				matrix, true);
	}

}
