/*
 * Shows a pending order and lets the user either pay for it or cancel the enrollment. initViews
 * takes the order model from the launching intent and fills the labels, initData starts an
 * hour-based countdown when the order has a time limit, and the two buttons lead to
 * cancelRegRequest or to the payment popup. A channel picked in the popup goes to
 * createConfirmSubmitPay; a confirmed server result, like a success reported through the GCIPay
 * callback, opens FunPaySuccessActivity and closes this page. The order model mResponse is read by
 * every one of these steps, so it must be set before any of them run.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.ZbxcOrderController;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseConfirmSubmitPay;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.zbxc.cartrain.http.model.order.SendConfirmSubmitPay;
import com.alnevex.zbxc.cartrain.http.model.order.SendUnRegCourseModel;
import com.alnevex.zbxc.cartrain.ui.view.PayPopWindows;
import com.alnevex.zbxc.cartrain.utils.NetworkAPIUtil;

public class PendingPayActivity extends MybaseActiviy {

    private ViewGroup layoutTime;
    private TextView tvCountDown, tvPay,tvCancel,tvSchoolName,tvTrainPlace,tvClassType;
    private PayPopWindows mPayPopWindow;
    /**
     * Order being paid or cancelled, read from the intent extra "KEY_QueryCourseStatus"; it
     * supplies the labels, the countdown length, the popup contents and the ids sent in both
     * requests.
     */
    private ResponseQueryCourseModel mResponse ;
    /**
     * Created on the first initData call and reused after that; onDestroy cancels it so ticks stop
     * once the page is gone.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("学费托管");
        if (getIntent() != null) {
            // The caller must supply this extra: the labels below and every later step read
            // mResponse directly.
            mResponse = (ResponseQueryCourseModel) getIntent().getSerializableExtra("KEY_QueryCourseStatus");

            layoutTime = (ViewGroup) GetControl(R.id.layoutTime);
            tvCountDown = (TextView) GetControl(R.id.tvCountDown);
            tvPay = (TextView) GetControl(R.id.tvPay);
            tvCancel = (TextView) GetControl(R.id.tvCancel);
            tvSchoolName = (TextView) GetControl(R.id.tvSchoolName);
            tvTrainPlace = (TextView) GetControl(R.id.tvTrainPlace);
            tvClassType = (TextView) GetControl(R.id.tvClassType);

            tvSchoolName.setText(mResponse.CorpName);
            tvTrainPlace.setText(mResponse.EfenceName);
            tvClassType.setText(mResponse.Name);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GciDialogManager.getInstance().showComfire("取消订报名", "确定取消报名吗？", new String[]{"确定", "取消"}, false, new OnComfireListener() {
                        @Override
                        public void onClickOK() {
                            cancelRegRequest();
                        }

                        @Override
                        public void onClickCanl() {

                        }
                    }, PendingPayActivity.this);

                }
            });

            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showPayDialog();

                }
            });

        } else {

            // Without an intent there is no order to show, so the page closes.
            finish();
        }
    }

    @Override
    protected void initData() {


        // INVISIBLE rather than GONE keeps the countdown row's space in the layout when the order
        // has no time limit.
        layoutTime.setVisibility(mResponse.OrderLimit > 0 ? View.VISIBLE : View.INVISIBLE);

        if(mResponse.OrderLimit > 0) {

            // Inside this branch OrderLimit is positive, so hours equals OrderLimit and is treated
            // as hours: 2 gives a 7,200,000 ms timer that ticks every 1000 ms.
            final int hours = mResponse.OrderLimit > 0 ? mResponse.OrderLimit : 1;

            // An existing timer is reused, so a repeated initData starts the same timer again
            // instead of creating a second one.
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimer(hours * 60 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Skips the update once the activity is finishing, so no text is set on a
                        // page being torn down.
                        if (isFinishing()) {

                            return;
                        }

                        long temp = millisUntilFinished;

                        long hour = 0;
                        long minute = 0;
                        long second = 0;
                        long day = 0;
                        // Splits the remaining milliseconds by division and subtraction: 3,725,000
                        // gives day 0, hour 1 (3,600,000 removed), minute 2 (120,000 removed) and
                        // second 5. Days are subtracted before hours, so hour stays below 24.
                        day =  temp / (60 * 60 * 1000 *24);
                        temp -= day * (24  *  60 * 60 * 1000) ;
                        hour = temp / (60 * 60 * 1000 );
                        temp -= hour * (60 * 60 * 1000) ;
                        minute = temp / (60 * 1000);
                        temp -= minute * (60 * 1000);
                        second = temp / 1000 ;


                        // Only hours, minutes and seconds are shown, so the trace above reads as 1
                        // hour, 2 minutes and 5 seconds in the on-screen units.
                        tvCountDown.setText( hour + "小时" + minute + "分钟" + second + "秒" );


                    }
                    @Override
                    public void onFinish() {

                    }
                };
            }

            mCountDownTimer.start();
        }

    }


    private void showPayDialog() {

        // The popup is built once with the order and reused on later taps; the listeners and
        // callbacks below are set again on each call.
        if (mPayPopWindow == null) {

            mPayPopWindow = new PayPopWindows(this, mResponse);
        }

        // Restores full window brightness when the popup closes, undoing the dim applied just
        // before it is shown.
        mPayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });

        // Registers this page as the receiver of GCIPay results: success opens the success page
        // and closes this one, failure shows the returned message, a cancel shows a notice, and
        // the in-progress state does nothing.
        GCIPay.getInstance().SetCallBack(new GciPayListener() {
            @Override
            public void Success() {

                startActivity(new Intent(PendingPayActivity.this, FunPaySuccessActivity.class));

                finish();
            }

            @Override
            public void Fail(int code, String msg) {

                GciDialogManager.getInstance().showMessageBox("提示", msg, false, null, PendingPayActivity.this, null);

            }

            @Override
            public void Cancel() {

                GciDialogManager.getInstance().showMessageBox("提示", "您已取消支付", false, null, PendingPayActivity.this, null);

            }

            @Override
            public void ConfirmIng() {

            }
        });

        // Each channel button sends the order number with the matching channel constant from
        // EnrollSureActivity.
        mPayPopWindow.setBtnClickCallBack(new PayPopWindows.BtnClickCallBack() {
            @Override
            public void wetchatClick() {

                createConfirmSubmitPay(EnrollSureActivity.WeChat_Channel);
            }

            @Override
            public void aliPayClick() {

                createConfirmSubmitPay(EnrollSureActivity.AliPay_Channel);
            }
        });

        // Dims the window to half brightness while the popup sits at the bottom of the decor view.
        backgroundAlpha(0.5f);
        mPayPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //取消报名
    private void cancelRegRequest() {

        // Without connectivity only a toast is shown and no request is sent.
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendUnRegCourseModel rep = new SendUnRegCourseModel();
            // The request carries the logged-in user's id and session key plus Courseid and
            // EfenceId from the order.
            rep.UserId = GroupVarManager.getIntance().loginuser.UserId;
            rep.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            rep.Courseid = mResponse.Courseid;
            rep.EfenceId = mResponse.EfenceId;

            ZbxcOrderController.getInstance().doHttpTask("UnRegCourse", rep, PendingPayActivity.this, new OnHttpResponse<Object>() {
                @Override
                public void res(final Object response, Object param) {

                    // The result is handled through runOnUiThread, so the toast and finish run on
                    // the UI thread whatever thread delivers the response.
                    PendingPayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Any non-null response counts as a successful cancellation and closes
                            // the page; a null one leaves it open with no message.
                            if (response != null) {
                                GciDialogManager.getInstance().showTextToast("取消报名成功", PendingPayActivity.this);

                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onBillError(int ret, String errorMsg, Object param) {
                    GciDialogManager.getInstance().showTextToast(errorMsg, PendingPayActivity.this);
                }
            }, null, null);
        }else{

            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    //创建付款信息
    private void createConfirmSubmitPay(int payChannel)
    {
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendConfirmSubmitPay rep = new SendConfirmSubmitPay();
            rep.UserId = GroupVarManager.getIntance().loginuser.UserId;
            rep.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;

            // Payment is confirmed by order number and channel only; no course fields are sent
            // here.
            rep.OrderNO = mResponse.OrderNO;
            rep.Paychannel = payChannel;

            ZbxcOrderController.getInstance().doHttpTask("ConfirmSubmitPay", rep, this, new OnHttpResponse<ResponseConfirmSubmitPay>() {
                @Override
                public void res(final ResponseConfirmSubmitPay response, Object param) {

                    PendingPayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // PayCode 0 means confirmed: the server's PayResult text is toasted
                            // and the success page replaces this one. Any other code leaves the
                            // page open without a message.
                            if (response.PayCode == 0) {

                                GciDialogManager.getInstance().showTextToast(response.PayResult, PendingPayActivity.this);

                                Intent i = new Intent(PendingPayActivity.this, FunPaySuccessActivity.class);
                                startActivity(i);

                                finish();

                            }
                        }
                    });
                }

                @Override
                public void onBillError(int ret, String errorMsg, Object param) {

                }
            }, ResponseConfirmSubmitPay.class, null);
        }else{

            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if the order had a time limit, hence the null check.
        if(mCountDownTimer!=null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_pending_pay;
    }
}
