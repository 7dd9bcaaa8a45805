/*
 * Shows a bottom payment panel over an Activity, lets the user pick a channel and starts the
 * payment. ShowPayView or ShowDepositView stores the order, channel list and listener, adds the
 * inflated view to the Activity's content and slides the panel up, and InitData picks the initial
 * channel. The pay button builds a create_pay or do_deposit request from the stored order and
 * sends it through AcquirerController. On a response it hands the listener to GCIPay, launches the
 * WeChat, Alipay or UnionPay flow matching the selected inst_code, and closes the panel.
 * getInstance reuses the cached instance only while it is alive and was built for the same
 * Context.
 */
package com.alnevex.rentwallet.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.rentwallet.R;
import com.alnevex.rentwallet.Tool.GciTextView;
import com.alnevex.rentwallet.http.OnHttpResponse;
import com.alnevex.rentwallet.http.controller.AcquirerController;
import com.alnevex.rentwallet.http.model.BaseSendModel;
import com.alnevex.rentwallet.http.model.pay.trade.ResponsePayTrade;
import com.alnevex.rentwallet.http.model.pay.trade.SendPayTrade;
import com.alnevex.rentwallet.http.model.pay.trade.info.ChannelInfo;
import com.alnevex.rentwallet.http.model.pay.trade.info.PayTradeInfo;
import com.alnevex.rentwallet.http.model.pay.trade.info.QueryTradeInfo;
import com.alnevex.rentwallet.http.model.pay.user.SendDepositTrade;
import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 选择支付方式处理
 */

public class PayViewController
{
    /**
     * Full-screen root inflated from view_pay. Its Context supplies resources and toasts and is
     * what getInstance compares, and its height is the base for both panel animations.
     */
    private View mView = null;
    /**
     * The instance of the Context last given, held weakly: a call with another Context inflates a
     * new one, and a destroyed Activity's view is not kept.
     */
    private static WeakReference<PayViewController> _my = null;
    private LinearLayout layout_panel = null;  // 背景层
    private GciTextView tv_close = null;    // 关闭UI
    private LinearLayout layout_select_pay = null; // 选择支付方式layout
    private GciTextView tv_icon = null;     // 字体icon
    private TextView tv_pay_desc = null;    // 名称
    private TextView tv_pay_btn = null;     // 执行支付
    private TextView tv_pay_subject = null; // 账单标题
    private TextView tv_amount = null;      // 金额

    private ChannelInfo mCurSelectInfo = null;  // 当前选择支付实体类
    /**
     * Panel height measured on the first show; 0 means not yet measured, so ShowInActivity waits
     * for a layout pass before animating, and later shows reuse the stored value.
     */
    private int mViewHeight = 0;             // 视图高度

    /**
     * Set by ShowInActivity and held weakly; it stays null until the first show, and until then
     * the channel selector click does nothing.
     */
    WeakReference<Activity> mActivity = null;
    /**
     * ShowInActivity replaces this with the caller's list, and InitData writes icon_str and color
     * into its entries.
     */
    ArrayList<ChannelInfo> mLstChannel = new ArrayList<>();
    private QueryTradeInfo tradeInfo = null; // 交易信息
    private PayTradeInfo parOrder = null;   // 支付订单通知信息
    private String mPayExtensionInfo = null;   // 支付渠道扩展信息

    /**
     * Listener for the current payment; it is handed to GCIPay only after the server responds, and
     * dissView clears it.
     */
    private GciPayListener mCallback = null;
    private final static int TYPE_NOMAL_PAY = 0x00000001; //普通支付创建
    private final static int TYPE_DEPOSIT_PAY = 0x00000002; //充值支付创建
    /**
     * Any value other than TYPE_DEPOSIT_PAY makes the pay button send create_pay.
     */
    private int mCurPayType = TYPE_NOMAL_PAY;

    public PayViewController(Context mContext)
    {
        // Inflated without a parent, so the XML root's layout params are dropped; ShowInActivity
        // supplies MATCH_PARENT params when adding the view.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_pay,null);
        layout_panel = (LinearLayout) mView.findViewById(R.id.layout_panel);
        tv_pay_desc = (TextView) mView.findViewById(R.id.tv_pay_desc);
        tv_close = (GciTextView) mView.findViewById(R.id.tv_close);
        layout_select_pay = (LinearLayout) mView.findViewById(R.id.layout_select_pay);
        tv_icon = (GciTextView) mView.findViewById(R.id.tv_icon);
        tv_pay_btn = (TextView) mView.findViewById(R.id.tv_pay_btn);
        tv_pay_subject = (TextView) mView.findViewById(R.id.tv_pay_subject);
        tv_amount = (TextView) mView.findViewById(R.id.tv_amount);
        // Listeners are attached once per instance and read the fields at click time, so later
        // shows reuse them with fresh data.
        InitListenter();
    }

    static public PayViewController getInstance(Context mContext)
    {
        // Returns the cached instance only if it is still reachable and its view was inflated with
        // this exact Context object. For example, showing from Activity A and then from Activity B
        // builds a new controller for B and replaces the cache, so A's instance is no longer
        // returned.
        PayViewController my = _my==null ? null : _my.get();
        if(my==null||my.mView.getContext()!=mContext)
            _my = new WeakReference<>(my = new PayViewController(mContext));
        return my;
    }

    /**
     * 初始化，图标信息
     */
    private void InitData()
    {
        // Clears the previous show's choice, so the selection is rebuilt from this channel list.
        mCurSelectInfo = null;
        for (ChannelInfo mInfo:mLstChannel)
        {
            // Codes other than these three keep whatever icon_str and color the entry already had.
            switch (mInfo.inst_code)
            {
                case "WXPAY":
                    mInfo.icon_str = mView.getContext().getResources().getString(R.string.icon_wechatpay);
                    mInfo.color = Color.parseColor("#56be4d");
                    break;
                case "ALIPAY":
                    mInfo.icon_str = mView.getContext().getResources().getString(R.string.icon_alipay);
                    mInfo.color = Color.parseColor("#1cabe8");
                    break;
                case "UPOP":
                    mInfo.icon_str = mView.getContext().getResources().getString(R.string.icon_unionpay);
                    mInfo.color = Color.argb(0xff,0x00,0x9E,0xA2);
                    break;
            }
            // Each entry marked "1" is selected in turn, so with several defaults the last one in
            // the list wins.
            if("1".equals(mInfo.is_default))
                setSelectChannel(mInfo);
        }
        // Without a default channel in this list the first one is selected. With an empty list,
        // get(0) throws IndexOutOfBoundsException.
        if(mCurSelectInfo==null)
            setSelectChannel(mLstChannel.get(0));
    }

    /**
     * 初始化监听器
     */
    private void InitListenter()
    {
        tv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dissView();
            }
        });
        layout_select_pay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(mActivity!=null&&mActivity.get()!=null)
                {
                    // The selector reports the chosen entry back through OnSelect.
                    // setSelectChannel then updates the shown icon and name, and the channel the
                    // next pay click will use.
                    SelectPayMethodController.getInstance(mActivity.get())
                            .ShowInActivity(mActivity.get(), mLstChannel, new SelectPayMethodController.OnSelectPayMetHod()
                            {
                                @Override
                                public void OnSelect(ChannelInfo mInfo) {
                                    setSelectChannel(mInfo);
                                }
                    });
                }
            }
        });
        tv_pay_btn.setOnClickListener(onPayBtnClick);
    }

    private View.OnClickListener onPayBtnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The selector layout's enabled state doubles as an in-flight flag. A second tap while
            // a request is pending returns here, and onComplete re-enables the layout.
            if(!layout_select_pay.isEnabled())return;
            layout_select_pay.setEnabled(false);

            String action= null;
            BaseSendModel mSendData =null;
            if(mCurPayType!=TYPE_DEPOSIT_PAY)
            {
                action="create_pay";
                mSendData=new SendPayTrade();
                ((SendPayTrade) mSendData).app_id= GCIPay.getInstance().getWalletAppId();
                ((SendPayTrade) mSendData).outer_trade_no_list=parOrder.outer_trade_no_list;
                ((SendPayTrade) mSendData).sign_type=parOrder.sign_type;
                ((SendPayTrade) mSendData).sign=parOrder.sign;

                // InitData sets mCurSelectInfo during every show, so both branches can read its
                // channel here.
                mSendData.setPayMethod(mCurSelectInfo, tradeInfo.amount);
                // The extension string is sent only for WeChat; other channels omit it.
                if ("WXPAY".equals(mCurSelectInfo.inst_code))  // 微信支付
                {
                    ((SendPayTrade) mSendData).pay_channel_extension=mPayExtensionInfo;
                }
            }
            else
            {
                action="do_deposit";

                mSendData = new SendDepositTrade();
                ((SendDepositTrade) mSendData).app_id = GCIPay.getInstance().getWalletAppId();
                ((SendDepositTrade) mSendData).token = GCIPay.getInstance().getUserToken();
                ((SendDepositTrade) mSendData).device_id = GCIPay.getInstance().getDeviceId();
                ((SendDepositTrade) mSendData).outer_trade_no = parOrder.outer_trade_no_list;
                ((SendDepositTrade) mSendData).sign_type = parOrder.sign_type;
                ((SendDepositTrade) mSendData).sign = parOrder.sign;
                ((SendDepositTrade) mSendData).amount = tradeInfo.amount;
                mSendData.setPayMethod(mCurSelectInfo, tradeInfo.amount);
                if ("WXPAY".equals(mCurSelectInfo.inst_code))  // 微信支付
                {
                    ((SendDepositTrade) mSendData).pay_channel_extension=mPayExtensionInfo;
                }
            }

            // The response handler reads mActivity, mCurSelectInfo and mCallback when it runs, not
            // when the request is sent.
            AcquirerController.getInstance().doHttpTaskMain(action, mSendData,
                    new OnHttpResponse<ResponsePayTrade>(ResponsePayTrade.class) {
                        @Override
                        public void res(ResponsePayTrade resInfo, Object extra)
                        {

                            // If the Activity has been collected, no payment is launched, no
                            // listener is set and the panel is left as it is.
                            if (mActivity.get() == null) return;
                            //设置支付回调
                            GCIPay.getInstance().SetCallBack(mCallback);
                            // mCurSelectInfo still matches the request here, because the disabled
                            // selector layout can't be opened until onComplete. An unlisted
                            // inst_code launches nothing but still closes the panel.
                            switch (mCurSelectInfo.inst_code)
                            {
                                case "WXPAY":  // 微信支付
                                    GCIPay.getInstance().WxPay(resInfo.getWxPayValue(),mActivity.get());
                                    break;
                                case "ALIPAY":
                                    GCIPay.getInstance().AliPay(resInfo.getAliPayValue(),mActivity.get());
                                    break;
                                case "UPOP":
                                    GCIPay.getInstance().UnionPay(mActivity.get(), resInfo.getUPPayTN());
                                    break;
                            }
                            // Runs after SetCallBack, so GCIPay has already received the listener
                            // before dissView clears this controller's field.
                            dissView();
                        }

                        @Override
                        public boolean onError(int error, Exception e)
                        {
                            // Transport errors get a fixed toast, and the base class decides the
                            // return value.
                            Toast.makeText(mView.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
                            return super.onError(error, e);
                        }

                        @Override
                        public boolean onComplete()
                        {
                            layout_select_pay.setEnabled(true);
                            return super.onComplete();
                        }

                        @Override
                        public void onBillError(int error, String desc, Object extra)
                        {
                            // Server-side rejections show the server's description, and the base
                            // implementation is not called.
                            Toast.makeText(mView.getContext(),desc, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    /**
     *  设置选择信息的支付类型
     * @param mInfo
     */
    private void setSelectChannel(ChannelInfo mInfo)
    {
        // Only updates the selection and its icon, name and color; no request is made until the
        // pay button is tapped.
        mCurSelectInfo=mInfo;
        tv_icon.setText(mInfo.icon_str);
        tv_pay_desc.setText(mInfo.inst_name);
        tv_icon.setTextColor(mInfo.color);
    }


    /**
     * The two public entries differ only in the type passed on, which decides whether the pay
     * button sends create_pay or do_deposit.
     */
    public void ShowPayView(Activity mAc, PayTradeInfo parOrder, ArrayList<ChannelInfo> mLstChannel
            ,String payChannelExtension, QueryTradeInfo tradeInfo, GciPayListener mCallback)
    {
        ShowInActivity(TYPE_NOMAL_PAY,mAc,parOrder,mLstChannel,payChannelExtension,tradeInfo,mCallback);
    }

    public void ShowDepositView(Activity mAc, PayTradeInfo parOrder, ArrayList<ChannelInfo> mLstChannel
            ,String payChannelExtension, QueryTradeInfo tradeInfo, GciPayListener mCallback)
    {
        ShowInActivity(TYPE_DEPOSIT_PAY,mAc,parOrder,mLstChannel,payChannelExtension,tradeInfo,mCallback);
    }

    private void ShowInActivity(int mType,Activity mAc, PayTradeInfo parOrder, ArrayList<ChannelInfo> mLstChannel
            ,String payChannelExtension, QueryTradeInfo tradeInfo, GciPayListener mCallback)
    {
        //设置activity
        this.mActivity=new WeakReference<>(mAc);
        this.mLstChannel = mLstChannel;
        this.parOrder = parOrder;
        this.mPayExtensionInfo = payChannelExtension;
        this.mCallback = mCallback;
        this.tradeInfo = tradeInfo;
        mCurPayType = mType;

        // The pattern always shows two decimals: an amount of 12.5 reads "12.50" and 3 reads
        // "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        tv_amount.setText("" + df.format(tradeInfo.amount));
        tv_pay_subject.setText(tradeInfo.subject);

        //已经添加了，先删除
        if(mView.getParent()!=null)
            ((ViewGroup)mView.getParent()).removeView(mView);

        //没有产生过动画，获取高度等信息，执行动画
        if(mViewHeight==0)
        {
            // On the first show the panel has no height yet, so the animation waits for the first
            // layout pass. The listener removes itself so it fires once, then stores the height.
            layout_panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    layout_panel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mViewHeight=layout_panel.getHeight();
                    startOPenAnimation();
                }
            });
        }
        else startOPenAnimation();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view was detached above because adding a view that still has a parent throws
        // IllegalStateException; this lets one instance be shown repeatedly. The layout listener
        // fires once this addition is laid out.
        mAc.addContentView(mView, params);
        // The selection is rebuilt on every show from the list just stored.
        InitData();
    }

    /**
     * 添加到页面后回显拉窗口动画
     */
    private void startOPenAnimation()
    {
        // Slides the panel from just below the overlay's bottom up to rest against it. With an
        // overlay 1920 high and a panel 600 high, topMargin is set to 0 and the panel is drawn
        // moving from 1920 to 1320.
        final int viewHeight = mView.getHeight();
        setLayoutMaginTop(0);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, viewHeight, viewHeight - mViewHeight);
        translateAnimation.setDuration(250);
        // Fill-after keeps the last frame drawn until the end listener replaces the drawing offset
        // with a real top margin.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                layout_panel.clearAnimation();
                // After the animation is cleared, a topMargin of viewHeight minus the panel height
                // (1320 in the example) holds the panel in the same place in layout, so touches
                // land where it is drawn.
                setLayoutMaginTop(viewHeight-mViewHeight);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        animationSet.addAnimation(translateAnimation);
        layout_panel.startAnimation(animationSet);
    }

    /**
     * 设置LinearLayout和RelativeLayout
     */
    private void setLayoutMaginTop(int height)
    {
        // Only RelativeLayout and LinearLayout params are changed; any other type keeps its
        // margin, though setLayoutParams below still requests a new layout.
        if (layout_panel.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            ((RelativeLayout.LayoutParams) layout_panel.getLayoutParams()).topMargin = height;
        else if(layout_panel.getLayoutParams() instanceof LinearLayout.LayoutParams)
            ((LinearLayout.LayoutParams) layout_panel.getLayoutParams()).topMargin = height;
        layout_panel.setLayoutParams(layout_panel.getLayoutParams());
    }

    /**
     * 关闭动画
     */
    private void startCloseAnimation()
    {
        // Reverses the opening slide. The margin goes back to 0 and the panel slides from
        // viewHeight minus its height down to viewHeight, for example 1320 to 1920, and then the
        // whole overlay is removed.
        int viewHeight = mView.getHeight();
        setLayoutMaginTop(0);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, viewHeight - mViewHeight, viewHeight);
        translateAnimation.setDuration(250);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                layout_panel.clearAnimation();
                ViewGroup mRootView =(ViewGroup)PayViewController.this.mView.getParent();
                // The parent is looked up again at the end of the animation, because the view may
                // already be detached by then.
                if(mRootView!=null)
                    mRootView.removeView(PayViewController.this.mView);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        layout_panel.startAnimation(animationSet);
    }

    public void dissView()
    {
        //捕获异常，避免界面已被回收时崩溃
        try
        {
            // The listener is cleared first, whether or not the panel is attached; a panel that
            // isn't attached is not animated.
            mCallback =null;
            ViewGroup mRootView =(ViewGroup)PayViewController.this.mView.getParent();
            if(mRootView!=null)
            {
                startCloseAnimation();

            }
        }
        catch (Exception e)
        {

        }
    }
}
