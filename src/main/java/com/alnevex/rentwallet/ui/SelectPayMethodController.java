/*
 * Shows a payment-channel picker as an overlay on an Activity and slides its panel up from the
 * bottom. getInstance reuses one controller per Context, and ShowInActivity attaches its view,
 * loads the rows and starts the open animation. Tapping a row hands that ChannelInfo to the
 * callback; the close and select buttons call dissView, which slides the panel down, detaches the
 * view and drops the callback. The panel height is measured once on the first show and shared by
 * both animations, so ShowInActivity must run before dissView has any effect.
 */
package com.alnevex.rentwallet.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.rentwallet.R;
import com.alnevex.rentwallet.Tool.GciTextView;
import com.alnevex.rentwallet.Tool.OnGciAdapterItemClick;
import com.alnevex.rentwallet.http.model.pay.trade.info.ChannelInfo;
import com.alnevex.rentwallet.ui.adapter.PayMethodeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/******************************************
 * 类描述： 选择支付方式选择器
 * 
 ******************************************/
public class SelectPayMethodController
{
	/**
	 * The instance of the context last given, held weakly: a call with another context inflates a
	 * new view, and a destroyed Activity's view is not kept.
	 */
	private static WeakReference<SelectPayMethodController> _my = null;
	private View mView = null;
	private LinearLayout layout_panel = null;
	private GciTextView tv_close = null;
	private ListView lv_method = null;
	private TextView tv_select_btn = null;//关闭按钮

	private PayMethodeAdapter mAdapter = null;

	/**
	 * Set on each ShowInActivity and cleared when the close animation ends, so row taps after
	 * closing reach no callback.
	 */
	private OnSelectPayMetHod mCallBack = null;

	/**
	 * Panel height in pixels, read on the first layout after showing; 0 means not yet measured,
	 * which makes ShowInActivity wait for a layout pass before animating.
	 */
	private int mViewHeight = 0;

	public SelectPayMethodController( Context mContext )
	{
		// Inflated without a root, so the layout's own root params are dropped; ShowInActivity
		// supplies MATCH_PARENT params when it attaches the view.
		mView = LayoutInflater.from( mContext )
				.inflate( R.layout.view_pay_method , null );
		layout_panel = mView.findViewById( R.id.layout_panel );
		tv_close = mView.findViewById( R.id.tv_close );
		lv_method = mView.findViewById( R.id.lv_method );
		// The adapter is bound to lv_method now, but its rows come only from ShowInActivity.
		mAdapter = new PayMethodeAdapter( lv_method , mContext );
		tv_select_btn = mView.findViewById( R.id.tv_select_btn );
		InitListenter();
	}

	/**
	 * <pre>
	 * 功能描述： 获取一个实例
	 * 参数说明： 
	 * @return 
	 * 返回值： SelectPayMethodController
	 * </pre>
	 */
	public static SelectPayMethodController getInstance( Context mContext )
	{
		SelectPayMethodController my = null == _my ? null : _my.get( );
		// Contexts are compared by identity: a second call with Activity A returns the same
		// controller, while a call with Activity B inflates a new one and replaces the weak
		// reference.
		if ( null == my || my.mView.getContext( ) != mContext )
		{
			_my = new WeakReference<>( my = new SelectPayMethodController( mContext ) );
		}
		return my;
	}

	private void InitListenter()
	{
		tv_close.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				dissView();
			}
		} );

		mAdapter.addItemClickListenter( new OnGciAdapterItemClick<ChannelInfo>( )
		{

			@Override
			public void onClickItm( int pos , ChannelInfo mObj )
			{
				// A tap reports the choice but leaves the panel open; closing is left to tv_close
				// or tv_select_btn.
				if ( null != mCallBack )
				{
					mCallBack.OnSelect( mObj );
				}
			}

			@Override
			public void onLongCickItm( int pos , ChannelInfo mObj )
			{

			}
		} );
		// The choice has already been reported by the row tap, so this button only dismisses.
		tv_select_btn.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				dissView();
			}
		} );
	}

	/**
	 * <pre>
	 * 功能描述： 在当前界面显示
	 * 参数说明： 
	 * @param mContext
	 * @param mListData
	 * @param mCallBack 
	 * 返回值： void
	 * </pre>
	 */
	public void ShowInActivity( Activity mContext , ArrayList<ChannelInfo> mListData ,
			OnSelectPayMetHod mCallBack )
	{
		this.mCallBack = mCallBack;
		if ( 0 == mViewHeight )
		{
			// The panel has no height until the view is laid out, so the open animation waits for
			// the first global layout after addContentView below.
			layout_panel.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener()
					{

						@Override
						public void onGlobalLayout()
						{
							// The listener removes itself first, so later layouts do not restart
							// the animation.
							layout_panel.getViewTreeObserver()
									.removeGlobalOnLayoutListener( this );
							mViewHeight = layout_panel.getHeight();
							startOPenAnimation();
						}
					} );
		} else
		{
			// This runs before the view is added again at addContentView, so mView.getHeight()
			// gives the size left from its previous layout.
			startOPenAnimation();
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT ,
				LinearLayout.LayoutParams.MATCH_PARENT );
		// A view cannot be added twice: while still shown or closing it is detached first.
		if ( null != mView.getParent( ) )
		{
			( (ViewGroup) mView.getParent( ) ).removeView( mView );
		}
		mContext.addContentView( mView , lp );
		mAdapter.updateListData( mListData );
	}

	private void startOPenAnimation()
	{
		// The panel moves from viewHeight, just below the overlay, to viewHeight - mViewHeight,
		// measured from its zero-margin position. For an overlay of 1920 and a panel of 600, it
		// slides from 1920 to 1320.
		int viewHeight = mView.getHeight( );
		setLayoutMaginTop( 0 );
		AnimationSet mSet = new AnimationSet( true );
		TranslateAnimation mAnim = new TranslateAnimation( Animation.ABSOLUTE , 0 ,
				Animation.ABSOLUTE , 0 , Animation.ABSOLUTE , viewHeight ,
				Animation.ABSOLUTE , viewHeight - mViewHeight );
		mAnim.setDuration( 150 );
		// Fill-after keeps the panel drawn at its end offset until onAnimationEnd moves it there
		// by layout.
		mSet.setFillAfter( true );
		mSet.setAnimationListener( new Animation.AnimationListener( )
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
			@Override
			public void onAnimationEnd( Animation animation )
			{
				layout_panel.clearAnimation( );
				// A view animation moves only the drawing, so the real top margin is set to the
				// end offset. This puts the panel's touch area where it is shown.
				setLayoutMaginTop( viewHeight - mViewHeight );
			}
		} );
		mSet.addAnimation( mAnim );
		layout_panel.startAnimation( mSet );
	}

	/**
	 * Only RelativeLayout and LinearLayout params get the margin; with any other params,
	 * setLayoutParams still requests a layout but nothing moves.
	 */
	private void setLayoutMaginTop( int top )
	{
		if( layout_panel.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams )
		{
			( (android.widget.RelativeLayout.LayoutParams ) layout_panel.getLayoutParams() ).topMargin = top;
		}else if( layout_panel.getLayoutParams() instanceof LinearLayout.LayoutParams)
		{
			( (LinearLayout.LayoutParams ) layout_panel.getLayoutParams() ).topMargin = top;
		}
		layout_panel.setLayoutParams( layout_panel.getLayoutParams() );
	}

	private void startCloseAnimation()
	{
		// This reverses the open animation, from viewHeight - mViewHeight down to viewHeight, with the
		// margin reset so the start matches the panel's visible position.
		int viewHeight = mView.getHeight( );
		setLayoutMaginTop( 0 );
		AnimationSet mSet = new AnimationSet( true );
		TranslateAnimation mAnim = new TranslateAnimation( Animation.ABSOLUTE , 0 ,
				Animation.ABSOLUTE , 0 , Animation.ABSOLUTE , viewHeight - mViewHeight ,
				Animation.ABSOLUTE , viewHeight );
		mAnim.setDuration( 150 );
		mSet.setFillAfter( true );
		mSet.addAnimation( mAnim );
		mSet.setAnimationListener( new Animation.AnimationListener( )
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
			@Override
			public void onAnimationEnd( Animation animation )
			{
				layout_panel.clearAnimation( );
				// The view is detached only when the animation finishes, so it stays on screen
				// while the panel slides out.
				ViewGroup parent = (ViewGroup) mView.getParent( );
				if ( null != parent )
				{
					parent.removeView( mView );
				}
				mCallBack = null;
			}
		} );
		layout_panel.startAnimation( mSet );
	}

	/**
	 * <pre>
	 * 功能描述： 关闭
	 * 参数说明： void
	 * 返回值： void
	 * </pre>
	 */
	public void dissView()
	{
		try
		{
			// The view stays attached until the close animation ends, so another call during
			// closing starts the close animation again. Any exception is swallowed.
			ViewGroup parent = (ViewGroup) mView.getParent( );
			if ( null != parent )
			{
				// 执行关闭动画.
				startCloseAnimation( );
			}
		} catch ( Exception e )
		{
		}
	}

	public interface OnSelectPayMetHod
	{
		/**
		 * Receives the ChannelInfo of the tapped row.
		 */
		public void OnSelect( ChannelInfo mPayInfo );
	}
}
