/*
 * Shows a paid micro-video course page in a WebView for the KJVideoModel passed in the starting
 * Intent, and lets the student buy the course from inside that page. The WebChromeClient drives
 * the progress bar, location prompts and full-screen video. For full screen it moves the custom
 * view into a black layer on the decor view, and on hide it restores portrait orientation and the
 * navigation bar. When page script calls trylookfinish, purchase runs as a chain: create the
 * order, confirm order pay, fetch the pay sign, then open the wallet pay panel. Each HTTP callback
 * hops to the UI thread before it closes the loading dialog.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.rentwallet.http.model.pay.trade.info.PayTradeInfo;
import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.GciWalletPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseWebActivity;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.OrderController;
import com.alnevex.zbxc.cartrain.http.model.increment.KJVideoModel;
import com.alnevex.zbxc.cartrain.http.model.increment.SendIncrementModel;
import com.alnevex.zbxc.cartrain.http.model.increment.SendKJListModel;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.zbxc.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.zbxc.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.zbxc.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微视频课程web展示
 */
public class KJVideoWebActivity extends MybaseWebActivity {


    /**
     * Intent extra key under which the caller passes the Serializable KJVideoModel; initwebViews
     * reads it and finishes when it is absent.
     */
    public static final String KJModel_DATA_KEY = "KJVideoModel_key";
    /**
     * Course being shown: price decides whether the purchase prompt appears, gid names the order
     * item and video_url is the page loaded. reloadData may replace it with the matching entry
     * from a fresh server list.
     */
    public KJVideoModel mKjVideoModel;
    /**
     * System UI visibility flags saved by hideNavBar, keyed by activity class name, and consumed
     * by showNavBar, so a show with no saved entry changes nothing.
     */
    private Map<String, Integer> navVisiblity = new HashMap();
    /**
     * Callback from the current full-screen request; onHideCustomView tells it the custom view is
     * gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a full-screen video is attached, which is how onShowCustomView detects a
     * second request.
     */
    private FrameLayout fullLayout; //全屏容器
    /**
     * View handed over by the WebView for full-screen playback, removed from fullLayout again on
     * hide.
     */
    private View videoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Installed by initWebView; handles page events such as progress, dialogs, geolocation, new
     * windows and full-screen video.
     */
    private WebChromeClient webchromeclient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output goes to the app log under the WEBVIEW tag, then default handling
            // continues.
            L.d("WEBVIEW", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is mirrored into the bar, and the bar is hidden from 95 onward, so it
            // disappears just before the load reports 100; nothing in this class makes it visible
            // again.
            pb_loading.setProgress(newProgress);
            if (newProgress >= 95) {
                pb_loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            // Prompt and alert calls are only logged here; the WebView's default handling still
            // decides what the user sees.
            L.d("JS", "js_prompt" + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            L.d("JS", "js_alert" + message);
            return super.onJsAlert(view, url, message, result);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // A finishing activity cannot host a dialog, so the request is denied at once instead
            // of being left unanswered.
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // The user's choice goes straight to the callback with retain false, so the WebView
            // asks again on the next request from the same origin.
            new AlertDialog.Builder(KJVideoWebActivity.this).setTitle("提示").setMessage(origin + " 请求获取您的位置信息").setCancelable(false).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            }).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                }
            }).create().show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }


        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A request for a new window is answered with this same WebView, so pages that open
            // links in a new window load them in place.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While one video is full screen, a further request is refused by telling its callback
            // the view is already hidden.
            if (fullLayout != null) {
                callback.onCustomViewHidden();
                return;
            }
            if(isFinishing()) return;

            // Kept before the layout changes so onHideCustomView can notify the WebView.
            customViewCallback = callback;
            //设置这个是全屏必须的
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The current system UI flags are saved before navigation is hidden so
            // onHideCustomView can restore them.
            hideNavBar(KJVideoWebActivity.this);
            // Hardware acceleration is turned on for the whole window while the video plays in the
            // custom view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // The decor view is a FrameLayout, so a layer added to it covers the whole window,
            // title bar and WebView included.
            FrameLayout viewGroup = (FrameLayout) getWindow().getDecorView();
            fullLayout = new FrameLayout(KJVideoWebActivity.this);
            fullLayout.setBackgroundColor(Color.BLACK);
            videoView = view;
            fullLayout.addView(videoView);
            // MATCH_PARENT in both directions makes the black layer fill the window, letterboxing
            // the video.
            viewGroup.addView(fullLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // Orientation is set back to portrait rather than to whatever it was before;
            // navigation bar flags come back from navVisiblity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showNavBar(KJVideoWebActivity.this);
            FrameLayout viewGroup = (FrameLayout) getWindow().getDecorView();
            // The null check lets a hide with no matching show, or a repeated hide, pass without
            // touching the layout.
            if (fullLayout != null) {
                fullLayout.removeView(videoView);
                viewGroup.removeView(fullLayout);
                fullLayout = null;
            }
            // The WebView is told the custom view is hidden so it can resume normal inline
            // playback.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }


    };


    public class KJJavasciptInterface {
        /**
         * Page script calls this as android.trylookfinish() when the trial part ends; a course
         * with price 0 gets no prompt. The page calls it on the WebView's own thread, so the
         * dialog is built on the UI thread.
         */
        @JavascriptInterface
        public void trylookfinish() {
            runOnUiThread(() -> {
            if (mKjVideoModel.price != 0) {
                new AlertDialog.Builder(KJVideoWebActivity.this).setTitle("提示").setMessage("你可以选择退出 ， 或者购买该课程。").setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The order is placed only when ForWardUtils.isLegal accepts this
                        // activity; otherwise the dialog just closes.
                        if (ForWardUtils.isLegal(KJVideoWebActivity.this))
                            doOrderRequest(mKjVideoModel.gid);

                    }
                }).create().show();
            }
            });
        }


    }

    @Override
    protected void initwebViews() {
        // A missing extra ends the activity at once, since the WebView setup and the purchase path
        // both read mKjVideoModel.
        mKjVideoModel = (KJVideoModel) getIntent().getSerializableExtra(KJModel_DATA_KEY);
        if (mKjVideoModel == null) {
            finish();
            return;
        }

        // webview and pb_loading are inherited fields; initWebView and the chrome client both use
        // them.
        webview = (WebView) GetControl(R.id.wv_ad_detail);
        pb_loading = (ProgressBar) GetControl(R.id.pb_loading);
        setTitle("视频教学");
    }

    @Override
    protected void initwebData() {
        initWebView();

    }

    private void initWebView() {
        // JavaScript must be on for the page to reach the android bridge, and the bridge is
        // registered before loadUrl so it exists when the page's scripts first run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(Color.parseColor("#F3F4F6"));
        webview.setWebViewClient(webclient);
        webview.setWebChromeClient(webchromeclient);
        webview.addJavascriptInterface(new KJJavasciptInterface(), "android");
        webview.loadUrl(mKjVideoModel.video_url);
    }

    @Override
    public void onBack() {
        // Back walks the WebView history first and closes the activity only when no earlier page
        // is left.
        super.onBack();
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();

        }
    }

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_kj_video_web;
    }

    /**
     * 隐藏虚拟按键
     */
    public void hideNavBar(Context context) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            View decorView = act.getWindow().getDecorView();
            // The prior flags are stored before any change so showNavBar can put back exactly the
            // earlier state.
            navVisiblity.put(act.getClass().getName(), decorView.getSystemUiVisibility());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat, immersive sticky mode lets a swipe show the bars briefly before
                // they hide again; older versions only have plain hide-navigation, which the first
                // touch undoes.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                // Android 4.0 - Android 4.3 的隐藏虚拟按键
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * 显示虚拟按键，并且恢复成原来应用的样子
     */
    public void showNavBar(Context context) {
        if (context instanceof Activity) {
            // Flags are restored only if hideNavBar saved them, and the entry is dropped
            // afterwards so a second show does nothing.
            if (navVisiblity.containsKey(context.getClass().getName())) {
                Activity act = (Activity) context;
                View decorView = act.getWindow().getDecorView();
                decorView.setSystemUiVisibility(navVisiblity.get(act.getClass().getName())); // 恢复
                navVisiblity.remove(act.getClass().getName());
            }
        }
    }

    /**
     * Creates a value-added order of the course gid for the logged-in student, then shows the
     * pay prompt; both callbacks move to the UI thread before touching dialogs.
     */
    private void doOrderRequest(String gid) {
        SendIncrementModel model = new SendIncrementModel();
        // The student's id, name and card id come from the shared logged-in user in
        // GroupVarManager, so a user must be logged in before buying.
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        model.StuName = GroupVarManager.getIntance().loginuser.Name;
        model.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        //1表示增值KJ课程商品
        model.ValueType = "1";
        model.DetailCode = gid;
        // The loading dialog stays up until one of the two callbacks calls canelLoading.
        GciDialogManager2.getInstance().showLoading("正在下单中...", this, null);
        // The reply is parsed as ResponseCreateRemoteOrder; its orderNO and stuCardId carry into
        // the confirm and sign steps of showPayInfo.
        OrderController.getInstance().doHttpTask("CreateValueOrder", model, KJVideoWebActivity.this, new OnHttpResponse<ResponseCreateRemoteOrder>() {
            @Override
            public void res(final ResponseCreateRemoteOrder response, Object extra) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        canelLoading();
                        showPayInfo(response);

                    }
                });
            }

            @Override
            public void onBillError(int errCode, final String errmessage, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                    }
                });
            }
        }, ResponseCreateRemoteOrder.class, null);
    }

    /**
     * Asks whether to pay the new order. On confirm it runs ConfirmValueOrderPay, and inside its
     * success callback runs CompleteValuePaySign; only after that does showPayPanel open. Each
     * step shows its own loading dialog, and any failure stops the chain with the server's
     * message. Cancel leaves the order unpaid and does nothing.
     */
    private void showPayInfo(final ResponseCreateRemoteOrder order) {
        GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false, new OnComfireListener() {

            @Override
            public void onClickOK() {
                SendConfirmRemotePersonalOrderPay confirmModel = new SendConfirmRemotePersonalOrderPay();
                confirmModel.orderNO = order.orderNO;
                GciDialogManager2.getInstance().showLoading("正在进行支付...", KJVideoWebActivity.this, null);
                // The confirm reply is parsed as Object and its body is ignored; reaching res is
                // what lets the sign request go ahead.
                OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", confirmModel, KJVideoWebActivity.this, new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object response, Object extra) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                canelLoading();
                                // The sign request takes orderNO and stuCardId from the created
                                // order, and only UserId from the logged-in user.
                                SendCompleteRemotePaySign model = new SendCompleteRemotePaySign();
                                model.UserId = GroupVarManager.getIntance().loginuser.UserId;
                                model.orderNO = order.orderNO;
                                model.stuCardId = order.stuCardId;
                                GciDialogManager2.getInstance().showLoading("获取支付信息...", KJVideoWebActivity.this, null);
                                OrderController.getInstance().doHttpTask("CompleteValuePaySign", model, KJVideoWebActivity.this, new OnHttpResponse<ResponseCompleteRemotePaySign>() {
                                    @Override
                                    public void res(final ResponseCompleteRemotePaySign response, Object extra) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                canelLoading();
                                                showPayPanel(response);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onBillError(int errCode, final String errmessage, Object extra) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                canelLoading();
                                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                                            }
                                        });
                                    }
                                }, ResponseCompleteRemotePaySign.class, null);
                            }
                        });
                    }

                    @Override
                    public void onBillError(int errCode, final String errmessage, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                canelLoading();
                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                            }
                        });
                    }
                }, Object.class, null);

            }

            @Override
            public void onClickCanl() {

            }
        }, this);
    }

    /**
     * pay_result is a JSON string that the shared Gson turns into PayTradeInfo; it goes with
     * pay_channel_extension to the wallet pay call, whose listener reports success, failure,
     * cancel or a pending confirm.
     */
    private void showPayPanel(ResponseCompleteRemotePaySign response) {

        PayTradeInfo tinfo = CommonTool.gson.fromJson(response.pay_result, PayTradeInfo.class);
        // The wallet app id is set on GCIPay before GciWalletPay starts the order.
        GCIPay.getInstance().setWalletAppid("YOUR_WALLET_APP_ID");
        GciWalletPay.getInstance().PayOrder(this, tinfo, response.pay_channel_extension, new GciPayListener() {

            @Override
            public void Success() {
                L.d("KJVideoPay", "success");
                GciDialogManager.getInstance().showMessageBox("支付结果", "您的订单支付成功,状态更新需要一点时间,请您稍候...", false, new OnMessageBoxClickListener() {
                    @Override
                    public void onClickOK() {
                        // RESULT_OK tells the calling screen the course was bought; the activity
                        // closes only after the user acknowledges the message.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, KJVideoWebActivity.this, null);

            }

            @Override
            public void Fail(int errcode, String msg) {
                L.d("KJVideoPay", "fail" + msg);
                String message = msg;
                // The SDK's user-cancel text is shown as 支付未完成, the same message Cancel shows, so
                // both ways of abandoning payment read alike.
                if ("用户取消".equals(msg)) {
                    message = "支付未完成";
                }
                GciDialogManager.getInstance().showMessageBox("提示", message, false, null, KJVideoWebActivity.this, null);
            }

            @Override
            public void Cancel() {
                L.d("KJVideoPay", "cancel");
                GciDialogManager.getInstance().showMessageBox("提示", "支付未完成", false, null, KJVideoWebActivity.this, null);
            }

            @Override
            public void ConfirmIng() {
                //TODO 暂时不做处理
                L.d("KJVideo", "confirming");
            }
        });

    }


    /**
     * Fetches the course list for the logged-in student. If an entry has the current gid, that
     * entry becomes mKjVideoModel and its video_url is reloaded. A null or empty list, or no
     * match, leaves the page unchanged.
     */
    private void reloadData() {
        SendKJListModel model = new SendKJListModel();
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        model.StuName = GroupVarManager.getIntance().loginuser.Name;
        model.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        // The TypeToken keeps the generic ArrayList<KJVideoModel> type at runtime, so Gson can
        // build model objects from the JSON array instead of plain maps.
        Type type = (new TypeToken<ArrayList<KJVideoModel>>() {
        }).getType();
        OrderController.getInstance().doHttpTask("ValueKJVideoList", model, KJVideoWebActivity.this, new OnHttpResponse<List<KJVideoModel>>() {
            @Override
            public void res(final List<KJVideoModel> response, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && !response.isEmpty()) {
                            for (KJVideoModel kv : response
                                    ) {
                                // Only the first entry with a matching gid is used.
                                if (mKjVideoModel.gid.equals(kv.gid)) {
                                    mKjVideoModel = kv;
                                    webview.loadUrl(mKjVideoModel.video_url);
                                    break;
                                }

                            }
                        }
                    }
                });
            }

            @Override
            public void onBillError(int errCode, final String errMessage, Object extra) {
                // Code 401 means the login has expired: after the user taps OK, LoginActivity is
                // started while this activity stays open underneath.
                if (errCode == 401) {
                    GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
                        @Override
                        public void onClickOK() {
                            Intent intent = new Intent(KJVideoWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }, KJVideoWebActivity.this, null);

                } else {
                    GciDialogManager.getInstance().showMessageBox("提示", errMessage, false, null, KJVideoWebActivity.this, null);

                }
            }
        }, type, "");
    }


}
