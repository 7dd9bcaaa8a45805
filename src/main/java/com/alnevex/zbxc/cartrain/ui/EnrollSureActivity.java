/*
 * Shows an enrollment confirmation screen built from a course record passed in the launching
 * Intent, and sends cancel or payment requests for it through the order controller. initViews
 * reads that record and wires the buttons and agreement links, and initData copies its fields into
 * the labels. Submit creates a pay order, and its response opens a bottom popup. Picking WeChat or
 * Alipay there sends ConfirmSubmitPay with the order number and the matching channel constant.
 * Either the GCIPay Success callback or a PayCode of 0 opens FunPaySuccessActivity and finishes
 * this screen, and the network callbacks post their UI work through runOnUiThread.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.StringEditBean;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.ZbxcOrderController;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseConfirmSubmitPay;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseCreatePayOrder;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.zbxc.cartrain.http.model.order.SendConfirmSubmitPay;
import com.alnevex.zbxc.cartrain.http.model.order.SendCreatePayOrder;
import com.alnevex.zbxc.cartrain.http.model.order.SendUnRegCourseModel;
import com.alnevex.zbxc.cartrain.http.model.order.SupplementInfoModel;
import com.alnevex.zbxc.cartrain.ui.view.EnrollLabelInputLayout;
import com.alnevex.zbxc.cartrain.ui.view.PayPopWindows;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.alnevex.zbxc.cartrain.utils.NetworkAPIUtil;
import com.alnevex.zbxc.cartrain.utils.StringUtils;

import java.util.ArrayList;

public class EnrollSureActivity extends MybaseActiviy {
    private TextView mTvSchoolName, mTvPrice, tvPrice02, tvfristPrice, tvsecondPrice, tvthirdPrice, tvAllow, tvSubmit, tvCancel;
    private EnrollLabelInputLayout layoutName, layoutClass, layoutPayTime, layoutPayWay;
    /**
     * Holds the school, user, price and deposit data read from the Intent extra, plus the course
     * and fence ids that every request here sends.
     */
    public ResponseQueryCourseModel mResponseQueryCourseModel;

    /**
     * Holds one clickable span per supplement agreement, which is applied to tvAllow once
     * initViews has rebuilt its text.
     */
    private ArrayList<StringEditBean> mStringEdirBeans = new ArrayList<StringEditBean>();

    /**
     * Created on the first pay dialog and then reused, so later dialogs show the same window with
     * freshly set listeners.
     */
    private PayPopWindows mPayPopWindow;

    /**
     * The channel codes are sent as Paychannel in ConfirmSubmitPay, with 1 for the WeChat button
     * and 2 for the Alipay button.
     */
    public static final int WeChat_Channel = 1;
    public static final int AliPay_Channel = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("报名");
        // Without an Intent there is no course record to read, so the screen closes before any
        // view is bound.
        if (getIntent() == null) {
            finish();
            return;
        }
        // The key must match the extra name used by whoever starts this activity.
        mResponseQueryCourseModel = (ResponseQueryCourseModel) getIntent().getSerializableExtra("KEY_QueryCourseStatus");
        mTvSchoolName = (TextView) GetControl(R.id.tvSchoolName);
        mTvPrice = (TextView) GetControl(R.id.tvPrice);
        layoutName = (EnrollLabelInputLayout) GetControl(R.id.layoutName);
        layoutClass = (EnrollLabelInputLayout) GetControl(R.id.layoutClass);
        layoutPayTime = (EnrollLabelInputLayout) GetControl(R.id.layoutPayTime);
        layoutPayWay = (EnrollLabelInputLayout) GetControl(R.id.layoutPayWay);
        tvPrice02 = (TextView) GetControl(R.id.tvPrice02);
        tvfristPrice = (TextView) GetControl(R.id.tvfristPrice);
        tvsecondPrice = (TextView) GetControl(R.id.tvsecondPrice);
        tvthirdPrice = (TextView) GetControl(R.id.tvthirdPrice);
        tvAllow = (TextView) GetControl(R.id.tvAllow);
        tvSubmit = (TextView) GetControl(R.id.tvSubmit);
        tvCancel = (TextView) GetControl(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
        // Starts from the layout's existing tvAllow text and appends each supplement name in 《》
        // with commas between them. For example, names A and B add "《A》,《B》", and an empty list
        // leaves the text unchanged.
        StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append(tvAllow.getText().toString());
        int i = 0;
        for (i = 0; i < mResponseQueryCourseModel.SupplementInfo.size(); i++) {
            mStringBuffer.append("《" + mResponseQueryCourseModel.SupplementInfo.get(i).SupplementName + "》");
            if (i < mResponseQueryCourseModel.SupplementInfo.size() - 1) {
                mStringBuffer.append(",");
            }
        }
        tvAllow.setText(mStringBuffer.toString());

        if (mResponseQueryCourseModel.SupplementInfo.size() > 0) {
            // Each span's text is the same bracketed name appended above, and clicking it opens
            // that supplement's SupplementURL in a web view.
            for (final SupplementInfoModel supplementInfoModel : mResponseQueryCourseModel.SupplementInfo) {
                StringEditBean mStringEditBean = new StringEditBean("《" + supplementInfoModel.SupplementName + "》",
                        Color.parseColor("#3A5CE7"), new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        ForWardUtils.getToWebView(EnrollSureActivity.this, supplementInfoModel.SupplementURL, "用户协议");
                    }
                });
                mStringEdirBeans.add(mStringEditBean);
            }
        }
        // Skips span styling when there are no supplements, so tvAllow keeps its plain text.
        if (mStringEdirBeans.size() > 0) {
            StringUtils.setTextOnTextView(tvAllow, tvAllow.getText().toString(), mStringEdirBeans);
        }
    }

    private void showCancelDialog() {
        // Only the OK button leads to the unregister request, and the cancel button just closes
        // the dialog.
        GciDialogManager.getInstance().showComfire("取消订报名", "确定取消报名吗？", new String[]{"确定", "取消"}, false,
                new OnComfireListener() {

                    @Override
                    public void onClickOK() {
                        cancelRegRequest();
                    }

                    @Override
                    public void onClickCanl() {

                    }
                }, this);
    }

    private void cancelRegRequest() {
        // Sends UnRegCourse with the logged-in user's id and session key plus the course and fence
        // ids. A null response class is passed, so the reply body is not used.
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendUnRegCourseModel mSendUnRegCourseModel = new SendUnRegCourseModel();
            mSendUnRegCourseModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
            mSendUnRegCourseModel.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            mSendUnRegCourseModel.Courseid = mResponseQueryCourseModel.Courseid;
            mSendUnRegCourseModel.EfenceId = mResponseQueryCourseModel.EfenceId;

            ZbxcOrderController.getInstance().doHttpTask("UnRegCourse", mSendUnRegCourseModel,
                    this, new OnHttpResponse<Object>() {

                        @Override
                        public void res(Object response, Object tag) {
                            // On success it shows a toast and then calls finishAll with the search
                            // and main screens' class names as its skip list.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    GciDialogManager.getInstance().showTextToast("取消报名成功", EnrollSureActivity.this);
                                    ArrayList<String> skipActivities = new ArrayList<String>();
                                    skipActivities.add("com.alnevex.zbxc.cartrain.ui.SearchDriverSchoolActivity");
                                    skipActivities.add("com.alnevex.zbxc.cartrain.ui.MainActivity");
                                    GciActivityManager.getInstance().finishAll(skipActivities);
                                }
                            });
                        }

                        // Unregister errors are not shown to the user.
                        @Override
                        public void onBillError(int error_code, String error_desc, Object tag) {

                        }
                    }, null, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    private void createOrder() {
        // Sends CreatePayOrder with the same user and course fields. The OrderNO in the reply is
        // what the later payment confirmation submits.
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendCreatePayOrder mSendCreatePayOrder = new SendCreatePayOrder();
            mSendCreatePayOrder.UserId = GroupVarManager.getIntance().loginuser.UserId;
            mSendCreatePayOrder.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            mSendCreatePayOrder.Courseid = mResponseQueryCourseModel.Courseid;
            mSendCreatePayOrder.EfenceId = mResponseQueryCourseModel.EfenceId;

            ZbxcOrderController.getInstance().doHttpTask("CreatePayOrder", mSendCreatePayOrder,
                    this, new OnHttpResponse<ResponseCreatePayOrder>() {

                        @Override
                        public void res(final ResponseCreatePayOrder response, Object tag) {
                            // The popup is built and shown on the UI thread because this callback
                            // may arrive on another thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showPayDialog(response);
                                }
                            });
                        }

                        @Override
                        public void onBillError(int error_code, String error_desc, Object tag) {
                            // Shows the server's error text as a toast and does not open the pay
                            // dialog.
                            GciDialogManager.getInstance().showTextToast(error_desc, EnrollSureActivity.this);
                        }
                    }, ResponseCreatePayOrder.class, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    private void showPayDialog(final ResponseCreatePayOrder mResponseCreatePayOrder) {
        // The dismiss listener set next restores the window alpha to 1 whenever the popup closes.
        if (mPayPopWindow == null) {
            mPayPopWindow = new PayPopWindows(this, mResponseQueryCourseModel);
        }
        // 窗口关闭时恢复背景透明度
        mPayPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // GCIPay holds one listener, which is replaced each time this dialog opens. Success opens
        // the success screen and finishes this one, Fail and Cancel show a message box, and
        // ConfirmIng does nothing.
        GCIPay.getInstance().SetCallBack(new GciPayListener() {

            @Override
            public void Success() {
                startActivity(new Intent(EnrollSureActivity.this, FunPaySuccessActivity.class));
                finish();
            }

            @Override
            public void ConfirmIng() {

            }

            @Override
            public void Fail(int code, String sInfo) {
                GciDialogManager.getInstance().showMessageBox("提示", sInfo, false, null,
                        EnrollSureActivity.this, null);
            }

            @Override
            public void Cancel() {
                GciDialogManager.getInstance().showMessageBox("提示", "您已取消支付", false, null,
                        EnrollSureActivity.this, null);
            }
        });

        // Both buttons capture the response passed to this call, so each new dialog confirms
        // payment for the order created most recently.
        mPayPopWindow.setBtnClickCallBack(new PayPopWindows.BtnClickCallBack() {

            @Override
            public void wetchatClick() {

                createConfirmSubmitPay(WeChat_Channel, mResponseCreatePayOrder);
            }

            @Override
            public void aliPayClick() {

                createConfirmSubmitPay(AliPay_Channel, mResponseCreatePayOrder);
            }
        });
        // 设置背景颜色变暗
        backgroundAlpha(0.5f);

        // 显示窗口
        mPayPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void createConfirmSubmitPay(int payChanel, ResponseCreatePayOrder mResponseCreatePayOrder) {
        // Sends ConfirmSubmitPay with the order number and chosen channel, and a reply of
        // ResponseConfirmSubmitPay carries PayCode and PayResult.
        if (NetworkAPIUtil.isConnectivity(this)) {
            SendConfirmSubmitPay mSendConfirmSubmitPay = new SendConfirmSubmitPay();
            mSendConfirmSubmitPay.UserId = GroupVarManager.getIntance().loginuser.UserId;
            mSendConfirmSubmitPay.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            mSendConfirmSubmitPay.OrderNO = mResponseCreatePayOrder.OrderNO;
            mSendConfirmSubmitPay.Paychannel = payChanel;
            ZbxcOrderController.getInstance().doHttpTask("ConfirmSubmitPay",
                    mSendConfirmSubmitPay, this, new OnHttpResponse<ResponseConfirmSubmitPay>() {

                        @Override
                        public void res(final ResponseConfirmSubmitPay response, Object tag) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Only PayCode 0 shows PayResult and moves on. Any other code
                                    // leaves the screen as it is, with no message.
                                    if (response.PayCode == 0) {
                                        GciDialogManager.getInstance().showTextToast(response.PayResult, EnrollSureActivity.this);
                                        Intent intent = new Intent(EnrollSureActivity.this,
                                                FunPaySuccessActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                }
                            });
                        }

                        @Override
                        public void onBillError(int error_code, String error_desc, Object tag) {
                            // Network or server errors during confirmation are shown as a toast of
                            // error_desc.
                            GciDialogManager.getInstance().showTextToast(error_desc, EnrollSureActivity.this);
                        }
                    }, ResponseConfirmSubmitPay.class, null);
        } else {
            GciDialogManager.getInstance().showTextToast("无网络连接", this);
        }
    }

    //屏幕透明度处理 
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Setting alpha on the window attributes fades the whole activity window, taking 0.5 while
        // the popup is open and 1 after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0 
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void initData() {
        // Reads the record stored by initViews, so it needs mResponseQueryCourseModel to be set
        // before it runs.
        mTvSchoolName.setText(mResponseQueryCourseModel.EfenceName);


        layoutName.setInputContent(mResponseQueryCourseModel.UserName);
        layoutClass.setInputContent(mResponseQueryCourseModel.Name);
        // The installment count and payment method are fixed text here and are not taken from the
        // course record.
        layoutPayTime.setInputContent("3期");
        layoutPayWay.setInputContent("工行资金托管付款");

        // All four rows are made read-only because they show server data that the user confirms
        // rather than edits.
        layoutName.setUnEdit();
        layoutClass.setUnEdit();
        layoutPayTime.setUnEdit();
        layoutPayWay.setUnEdit();
        // Appending an empty string turns the numeric price fields into text. For example,
        // DepositPart1 of 1000 shows as "1期¥1000".
        mTvPrice.setText(mResponseQueryCourseModel.Price + "");
        tvPrice02.setText(mResponseQueryCourseModel.DepositTotal + "");
        tvfristPrice.setText(1 + "期¥" + mResponseQueryCourseModel.DepositPart1 + "");
        tvsecondPrice.setText(2 + "期¥" + mResponseQueryCourseModel.DepositPart2 + "");
        tvthirdPrice.setText(3 + "期¥" + mResponseQueryCourseModel.DepositPart3 + "");

    }

    @Override
    protected int getActivityLayoutId() {
        // The layout id is passed to setContentView in onCreate, and the ids bound in initViews
        // must exist in this layout.
        return R.layout.activity_enroll_sure;
    }
}
