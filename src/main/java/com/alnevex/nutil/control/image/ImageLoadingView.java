/*
 * ImageView that loads its picture from a URL through GciImageCacheManager. While loading, it
 * draws its own overlay instead of the image: a dim background, a ring that grows to full size,
 * then a pie sector for the percentage. setUrlPath sends the request with onImageCacheCallBack,
 * and that callback posts messages to mHandler. mHandler flips mIsStart, sets the finished bitmap
 * and triggers redraws. onDraw reads mIsStart, isBeginProgress, curAn and mProgress to decide what
 * to paint.
 */
package com.alnevex.nutil.control.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.imagecache.GciImageCacheManager;
import com.alnevex.nutil.imagecache.OnImageCacheCallBack;
import com.alnevex.until.R;

/***
 * 类工作描述：显示下载百分比的自定义view
 * 
 */
public class ImageLoadingView extends ImageView {

	private Paint mCirclePaint;// 画笔

	private Paint mRingPaint;// 画笔

	private Paint mTextPaint;// 画笔

	private int mXCenter; // 画布的中心坐标
	private int mYCenter;

	/**
	 * Amount received so far out of mTotalProgress, set by the cache callback or by setProgress.
	 */
	private int mProgress;
	private int mTotalProgress = 100; // 默认进度满100%

	private float mTxtHeight, mTxtWidth;

	private boolean mIsStart = false; // 是否在加载

	/**
	 * DOWN_PERCET_CHANGE only triggers a redraw. The animation uses it to schedule frames.
	 */
	private final static int DOWN_PERCET_CHANGE = 1;// 再次刷新
	private final static int DOWN_START = 2;// 开始绘制
	private final static int DOWN_FINSIH = 3;// 完成绘制
	private final static int INIT_BIT_MAP = 4;// 初始化图片

	private Context mContext = null;

	private ImageLoadingOption config = null;

	private String mUrlPathString = null;
	/**
	 * Starts true, is false while the ring is still growing and turns true once it reaches full
	 * size. The progress sector is drawn only while it is true, and onDraw keeps the overlay while
	 * it is false.
	 */
	private boolean isBeginProgress = true;
	private boolean mIsCacah = true;// 默认为true自动缓存
	private boolean mIsCircle = false; // 是否转换为圆角图片
	/**
	 * Current radius of the growing ring in pixels, advanced by onDraw on each frame.
	 */
	private float curAn = 0;

	/**
	 * Bound to the Looper of the thread that constructs the view. Cache callbacks post here, so
	 * setImageBitmap and invalidate run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWN_PERCET_CHANGE:// 下载百分比变化
				invalidate();
				break;
			case DOWN_START:// 已经开始了通知onDraw开始监听完成
				mIsStart = true;
				invalidate();
				break;
			case DOWN_FINSIH:// 下载完成
				// Ends the overlay, so onDraw falls back to super.onDraw once the ring is at full
				// size. A null obj, as sent by onError, clears the image.
				mIsStart = false;
					// 如果需要变形圆角
					if (mIsCircle && msg.obj != null){
						setImageBitmap(new ImageLoadingOption().toRoundBitmap((Bitmap)msg.obj));
					}
					else{
						 setImageBitmap((Bitmap)msg.obj);
					}
					invalidate();
					mHandler.sendEmptyMessageDelayed(DOWN_PERCET_CHANGE, 100);
					mHandler.sendEmptyMessageDelayed(DOWN_PERCET_CHANGE, 200);
				
				break;
				
			case INIT_BIT_MAP:
				break;
			}
		}
	};

	private OnImageCacheCallBack onImageCacheCallBack = new OnImageCacheCallBack() {

		// 开始下载
		public void onStartDown(String reqUrl, String filePath) {
			// Keeps DOWN_START from being posted again while a load is already marked as started.
			if (!mIsStart)
				mHandler.sendEmptyMessage(DOWN_START);
		}

		@Override
		public void onDownPercentChange(int persent) {

			mProgress = persent;
			mHandler.sendEmptyMessage(DOWN_PERCET_CHANGE);

		}

		@Override
		public void onError(String url, String error) {
			mIsStart = false;

			// Three DOWN_FINSIH messages with no bitmap, sent now and after 200 and 500 ms, each
			// set a null image and stop the overlay; a toast then reports the failure.
			mHandler.sendEmptyMessage(DOWN_FINSIH);
			mHandler.sendEmptyMessageDelayed(DOWN_FINSIH, 200);
			mHandler.sendEmptyMessageDelayed(DOWN_FINSIH, 500);

			GciDialogManager.getInstance().showTextToast(
					"图片下载失败",
					GciActivityManager.getInstance().getLastActivity());

		}

		// 必须返回布局的高度
		@Override
		public int getViewHeight() {
			return getViewWidthOrParam(ImageLoadingView.this, false);
		}

		// 必须返回布局的宽度
		@Override
		public int getViewWidth() {
			return getViewWidthOrParam(ImageLoadingView.this, true);
		}

		@Override
		public void onGetBitMap(Bitmap bitmap, String url) {
			// Results for any URL other than the one last passed to setUrlPath are dropped, so an
			// earlier request that finishes late does not replace the current image.
			if (url.equals(mUrlPathString)) {
				Message msg = new Message();
				msg.what = DOWN_FINSIH;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			}
		}

	};

	public ImageLoadingView(Context context) {
		this(context, null);
	}

	public ImageLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageLoadingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		mContext = context;

	}

	public ImageLoadingView(Context context, ImageLoadingOption gciConfig,
			String paramString) {
		super(context);

		config = gciConfig;
		mContext = context;
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		ImageLoadingOption gciConfig = new ImageLoadingOption();
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(

		attrs, R.styleable.ImageLoadingView, 0, 0

		);
		gciConfig.mRadius = typedArray.getDimension(
				R.styleable.ImageLoadingView_img_ringradius, gciConfig.mRadius);
		gciConfig.mStrokeWidth = typedArray.getDimension(
				R.styleable.ImageLoadingView_img_strokeWidth,
				gciConfig.mStrokeWidth);
		gciConfig.mCircleColor = typedArray.getColor(
				R.styleable.ImageLoadingView_img_circleColor,
				gciConfig.mCircleColor);
		gciConfig.mRingColor = typedArray.getColor(
				R.styleable.ImageLoadingView_img_ringColor,
				gciConfig.mRingColor);
		gciConfig.mBackGroupColor = typedArray.getColor(
				R.styleable.ImageLoadingView_img_backgroupColor,
				gciConfig.mBackGroupColor);
		gciConfig.isAutoSize = typedArray.getBoolean(R.styleable.ImageLoadingView_img_autosize,
				gciConfig.isAutoSize);
		config = gciConfig;
		initVariable();

	}

	/**
	 * 
	 * 方法用途和描述: 设定下载的url <br>
	 * 实现步骤: <br>
	 * 
	 * @param url
	 */
	public void setUrlPath(String url) {
		// The URL is stored before the request starts, since onGetBitMap compares results against
		// it.
		mUrlPathString = url;
		// When CommonTool.isNullOrSpace accepts the url, the image is cleared and no request is
		// made.
		if (CommonTool.isNullOrSpace(url)) {
			setImageBitmap(null);
			return;
		}
		startDownFile(mContext, url);
	}

	/**
	 * 方法用途和描述: <br>
	 * 实现步骤: <br>
	 * 
	 * @param isCacah
	 */
	public void setUrlPath(String url, boolean isCacah) {
		// The cache flag must be set first, because startDownFile reads mIsCacah when the request
		// starts.
		setCache(isCacah);
		setUrlPath(url);
	}

	/**
	 * 方法用途和描述: 设置是否缓存 <br>
	 * 实现步骤: <br>
	 * 
	 * @param isCacah
	 */
	public void setCache(boolean isCacah) {
		mIsCacah = isCacah;
	}

	/**
	 * 方法用途和描述: 设置是否圆角 <br>
	 * 实现步骤: <br>
	 * 
	 * @param isCircle
	 */
	public void setCircle(boolean isCircle) {
		mIsCircle = isCircle;
	}

	/**
	 * 
	 * 方法用途和描述: 设置是否post请求 <br>
	 * 实现步骤: <br>
	 * 
	 * @param isPost
	 */
	public void setPost(boolean isPost) {
		// The flag is kept on the shared callback object, which GciImageCacheManager receives with
		// each request.
		onImageCacheCallBack.setIsPostMetHod(isPost);
	}

	/**
	 * 
	 * 方法用途和描述: 获得当前路径 <br>
	 * 实现步骤: <br>
	 * 
	 * @return
	 */
	public String getUrlPath() {
		return mUrlPathString;
	}

	private void startDownFile(Context context, String url) {
		// mIsCacah is copied onto the callback just before each request, so setCache affects only
		// requests started afterwards.
		onImageCacheCallBack.setCache(mIsCacah);
		// 用这个监听接口会自动检测是否已经有缓存，做出相关操作
		GciImageCacheManager.getInstance(context).addGetImageCacheTask(url,
				onImageCacheCallBack);
	}

	/**
	 * A positive measured width or height, or one equal to WRAP_CONTENT, is returned for that
	 * dimension. Otherwise the layout params give width or height. Returns 0 when there are no params.
	 */
	private int getViewWidthOrParam(View view, boolean isWidth) {
		ViewGroup.LayoutParams layGroup = view.getLayoutParams();
		int size = isWidth ? view.getWidth() : view.getHeight();
		if (isSizeValid(size))
			return size;
		if (layGroup != null)
			return isWidth ? layGroup.width : layGroup.height;
		return 0;
	}

	/**
	 * Requires config to be set. Colors, stroke width and text size are copied into the paints
	 * here, so later changes to config, including set() called from onDraw, do not reach the
	 * paints.
	 */
	private void initVariable() {
		mCirclePaint = new Paint();

		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(config.mCircleColor);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(config.mStrokeWidth);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(config.mRingColor);
		mRingPaint.setStyle(Paint.Style.FILL);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setARGB(255, 255, 255, 255);
		mTextPaint.setTextSize(config.mRadius / 2);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The overlay replaces normal image drawing while a load is started or while the ring is
		// still growing.
		if (mIsStart || !isBeginProgress) {
			if (config == null)
				config = new ImageLoadingOption();
			if (config.isAutoSize) {
				// With autosize on, radius, padding and stroke are recomputed from the current
				// size on every frame.
				config.set(getWidth(), getHeight());
			}
			mXCenter = getWidth() / 2;
			mYCenter = getHeight() / 2;
			// 先画一下背景
			canvas.drawColor(config.mBackGroupColor);

			// 开始创建动画
			if (mIsStart || !isBeginProgress) {
				// Each frame grows the ring by totalRadius/18 and schedules the next frame 25 ms
				// later. With radius 50 and padding 6.25, totalRadius is 56.25 and the step is
				// 3.125, so the ring is full after 18 frames.
				float totalRadius = config.mRadius + config.mPadding;
				// 外层白色渐变圆,速度直接用半径除以一个数
				curAn += totalRadius / 18;
				if (curAn <= totalRadius) {
					canvas.drawCircle(mXCenter, mYCenter, curAn, mCirclePaint);
					isBeginProgress = false;
					mHandler.sendEmptyMessageDelayed(DOWN_PERCET_CHANGE, 25);
				} else {
					curAn = totalRadius;
					canvas.drawCircle(mXCenter, mYCenter, totalRadius,
							mCirclePaint);
					// Redraws keep being scheduled every 25 ms while mIsStart stays true, so the
					// overlay refreshes as the download proceeds.
					isBeginProgress = true;
					
					mHandler.sendEmptyMessageDelayed(DOWN_PERCET_CHANGE, 25);
				}
			}

			if (mProgress > 0 && isBeginProgress) {
				// The sector runs clockwise from 12 o'clock: 25 out of 100 gives 90 degrees. It
				// appears only after the ring is full.
				float sweepAngle = (float) mProgress / mTotalProgress * 360;
				RectF rectf = new RectF(mXCenter - config.mRadius, mYCenter
						- config.mRadius, mXCenter + config.mRadius, mYCenter
						+ config.mRadius);
				// 再画数字背景
				canvas.drawArc(rectf, -90, sweepAngle, true, mRingPaint);
			}
		}

		else
			super.onDraw(canvas);
	}

	/**
	 * 设置进度，通过Handler刷新界面
	 */
	public void setProgress(int progress) {
		// Same path as the download callback: store the value, then post a redraw.
		mProgress = progress;
		mHandler.sendEmptyMessage(DOWN_PERCET_CHANGE);
	}

	private boolean isSizeValid(int param) {
		// MATCH_PARENT (-1) and zero fail this test, so the caller falls back to the layout
		// params.
		return param > 0 || param == ViewGroup.LayoutParams.WRAP_CONTENT; // 如果是指定了大小或者是自己适应
	}

}
