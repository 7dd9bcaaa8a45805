package com.alnevex.zbxc.cartrain.utils;

import android.content.Context;
import android.content.Intent;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.check.GciCheckManager;
import com.alnevex.nutil.check.OnGciCheckCallBack;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.comm.AdsFuncDefine;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.HtmlManager;
import com.alnevex.zbxc.cartrain.config.AppConfig;
import com.alnevex.zbxc.cartrain.http.model.main.AdsListModel;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.ZbxcOrderController;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseQueryCourseModel;
import com.alnevex.zbxc.cartrain.http.model.user.SendPersonInfo;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;
import com.alnevex.zbxc.cartrain.ui.MainActivity;

/**
 * Where the home grid, the banners and the learn tab's items lead. Screens are named by class
 * name, as the learn tab's items name theirs.
 */
public class ForWardUtils {
    private static final String UI = "com.alnevex.zbxc.cartrain.ui.";

    private static Intent screen(Context context, String className) {
        return new Intent().setClassName(context, UI + className);
    }

    /**
     * The tuition escrow of the logged-in student, by the state of the enrolment: to confirm
     * (EnrollSureActivity), its order to pay (PendingPayActivity), or paid (the training hours
     * with the escrowed funds). Without an enrolment the server answers 604. finish: the calling
     * screen closes once the next one opens.
     */
    public static void doQueryCourseStatus(final BaseActivity activity, final boolean finish) {
        if (!isLegal(activity)) {
            return;
        }
        SendPersonInfo send = new SendPersonInfo();
        send.UserId = GroupVarManager.getIntance().loginuser.UserId;
        send.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        ZbxcOrderController.getInstance().doHttpTask("QueryCourseStatus", send, activity, new OnHttpResponse<ResponseQueryCourseModel>() {
            @Override
            public void res(final ResponseQueryCourseModel course, Object param) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (course.Status == 2) {
                            forwardToClassRecord(activity);
                        } else {
                            activity.startActivity(screen(activity, course.Status == 0 ? "EnrollSureActivity" : "PendingPayActivity")
                                    .putExtra("KEY_QueryCourseStatus", course));
                        }
                        if (finish) {
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onBillError(final int code, final String message, Object param) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilErrorBack.handleUserError(code, message);
                    }
                });
            }
        }, ResponseQueryCourseModel.class, "");
    }

    /** Opens a web page under the app's title bar. */
    public static void getToWebView(Context context, String url, String title) {
        context.startActivity(screen(context, "WebviewActivity").putExtra("Url", url).putExtra("Adstitle", title));
    }

    /** Whether a user is logged in; if not, the login screen opens. */
    public static boolean isLegal(Context context) {
        if (GroupVarManager.getIntance().isLogin()) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /** A banner or ad: its page, or the function its type names. */
    public static void handleBannerForward(AdsListModel model, BaseActivity activity) {
        if (model.AdsType == AdsFuncDefine.URL_FORWARD) {
            getToWebView(activity, model.AdsUrl, model.AdsTitle);
        } else {
            handleGridForward(model.AdsType, activity);
        }
    }

    /** A home grid function (an AdsFuncDefine type; 11 is "more", the learn tab's full grid). */
    public static void handleGridForward(int type, BaseActivity activity) {
        switch (type) {
            case AdsFuncDefine.REMOTE_LEARN_FORWARD:
                forwardToRemoteLearn(activity);
                break;
            case AdsFuncDefine.KJ_VIDEO_FORWARD:
                forwardToKJVideo(activity);
                break;
            case AdsFuncDefine.CLASS_RECORD_FORWARD:
                forwardToClassRecord(activity);
                break;
            case AdsFuncDefine.LEARN_CAR_FORWARD:
                forwardToYYLC(activity);
                break;
            case AdsFuncDefine.SCAN_LEARN_CAR_FORWARD:
                startScan(activity);
                break;
            case AdsFuncDefine.FUND_CUSTODY_FORWARD:
                doQueryCourseStatus(activity, false);
                break;
            case AdsFuncDefine.LEARN_PROCESS_FORWARD:
                forwardToXCLC(activity);
                break;
            case AdsFuncDefine.REGIST_CONSULT_FORWARD:
                forwardToBMZX(activity);
                break;
            case AdsFuncDefine.TIKU_LEARN_FORWARD:
                forwardToTiKu(activity);
                break;
            case 11:
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showLearnTab();
                }
                break;
            default:
                break;
        }
    }

    /** The exam-hall video lessons. */
    public static void forwardToKJVideo(Context context) {
        context.startActivity(screen(context, "IncrementListActivity"));
    }

    /** The training hours of the logged-in student. */
    public static void forwardToClassRecord(Context context) {
        if (isLegal(context)) {
            context.startActivity(screen(context, "LearnTimesActivity")
                    .putExtra("key_student_card_id", GroupVarManager.getIntance().loginuser.CardId));
        }
    }

    /** The remote theory course, where the server's carrier type for the student leads. */
    public static void forwardToRemoteLearn(BaseActivity activity) {
        RemoteUtils.toRemoteFragment(activity);
    }

    /** Booking a practice slot. */
    public static void forwardToYYLC(Context context) {
        if (isLegal(context)) {
            context.startActivity(screen(context, "BookingLearnCarActivity"));
        }
    }

    /** The learning flow. */
    public static void forwardToXCLC(Context context) {
        getToWebView(context, HtmlManager.xclc, "学车流程");
    }

    /** Enrolment consultation. */
    public static void forwardToBMZX(Context context) {
        getToWebView(context, HtmlManager.bmzx, "报名咨询");
    }

    /** The question bank. */
    public static void forwardToTiKu(Context context) {
        getToWebView(context, HtmlManager.tkfu, "学车刷题");
    }

    /** Scan-to-practise: the library's scan check reads a code; its result page opens. */
    public static void startScan(final BaseActivity activity) {
        AppConfig config = AppConfig.getInstance();
        GciCheckManager.getInstace().Init(config.getScanAppId(), config.getScanAppSecret(),
                config.getScanSignKey(), config.getScanIv()).BeginScanCar(activity, new OnGciCheckCallBack() {
            @Override
            public void OnInitIng() {
            }

            @Override
            public void OnInitSuccess() {
            }

            @Override
            public void OnInitError(int errcode, String errmsg) {
                GciDialogManager.getInstance().showTextToast(errmsg, activity);
            }

            @Override
            public void OnCheckSuccess(String url) {
                getToWebView(activity, url, "扫码练车");
            }
        });
    }
}
