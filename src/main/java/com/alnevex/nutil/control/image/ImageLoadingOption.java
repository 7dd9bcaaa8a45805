/*
 * Settings for the loading overlay drawn by ImageLoadingView: set derives radius, stroke width and
 * padding from a view size, and toRoundBitmap crops a bitmap to a circle.
 */
package com.alnevex.nutil.control.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 
 * 类作用描述 显示图片的一些配置参数
 * 
 */
public class ImageLoadingOption {

	// 数字背景颜色
	public int mCircleColor = Color.argb(200, 255, 255, 255);
	// 数字颜色
	public int mRingColor = Color.argb(200, 255, 255, 255);
	// 背景颜色
	public int mBackGroupColor = Color.argb(80, 0, 0, 0);

	// 最大半径极限值
	private int mMaxRadius = 120;
	
	// 环的半径
	public float mRadius = 60;

	// 外层白色圆圈的线大小
	public float mStrokeWidth = 8;

	// 外层白色圆圈和内层白色圆圈的距离
	public float mPadding = 15;
	
	//是否自动大小 
	public boolean isAutoSize = true;
	//最大的padd
	public float mMaxPadd = 15 ;
	public ImageLoadingOption()
	{
		
	};
	
	public ImageLoadingOption(int w,int h){
		set(w,h);
	};

	public void set(int w, int h) {
		// Works from the shorter side. For 300x400, 150 is outside 30..80, so the radius is
		// (300/3)/2=50 and the padding is 50/120*15=6.25. For a side of 120, the radius is
		// 60*0.8=48, the stroke is (int)(48/120*8)+1=4 and the padding is 6. Outside that range
		// the stroke width is left unchanged.
		if (w > h)
			w = h;
		// 默认为画布的1/3大小
		mRadius = (w/3)/2;
		// 如果画图的一半为极限值
		if (w / 2 > 30 && w / 2 < 80) {
			mRadius = (w / 2);
			mRadius =(float) (mRadius - mRadius * 0.2);
			mStrokeWidth =  (int) (mRadius / mMaxRadius * 8);
			mStrokeWidth +=1;
		}
		// 不能超过极限值
		if (mRadius > mMaxRadius)
			mRadius = mMaxRadius;
		//有同样道理设定padd
		mPadding = (mRadius / mMaxRadius) * mMaxPadd;
		// A side of 40 gives a radius of 13/2=6 by integer division and a padding of 0.75, which
		// is raised here to 3.
		if(mPadding < 3)
			mPadding = 3;
		
	}
	
	/**
	 * 
	 * 方法用途和描述: 变形圆角 <br>
	 * 实现步骤: <br>
	 * 
	 * @param bitmap
	 * @return
	 */
	public  Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		// The output is a square of the shorter side; a wide image is cut around its center, and a
		// tall one keeps its top. For 300x200, clip is 50, src spans x 50..250 and the result is
		// 200x200.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// The circle painted just before acts as a mask: SRC_IN keeps bitmap pixels only where
		// that circle is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
