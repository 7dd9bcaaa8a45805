/*
 * Shows a paged list of video lessons fetched with the ValueKJVideoList request and lets the user
 * open a lesson or buy it. Pull-to-refresh and load-more on the XListView both go through
 * loadData, which fills the shared mListData list the adapter displays, then updates hasNext,
 * mPageNum and the empty layout. Tapping a paid, unbought lesson offers a trial view or a
 * purchase. A purchase runs CreateValueOrder, ConfirmValueOrderPay and CompleteValuePaySign in
 * that order, each started from the previous success callback, before the signed payload goes to
 * the wallet pay panel; a successful payment or a RESULT_OK from the lesson page reloads page 1.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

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
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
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
import com.alnevex.zbxc.cartrain.ui.adapter.IncrementListAdapter;
import com.alnevex.zbxc.cartrain.ui.xlistview.XListView;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.alnevex.zbxc.cartrain.utils.NetworkAPIUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Paging state lives in mListData, hasNext and mPageNum, and is changed only inside loadData's
 * UI-thread callback.
 */
public class IncrementListActivity  extends MybaseActiviy {

    private RelativeLayout errorLayout;

    private RelativeLayout emptyLayout;

    private XListView mListView;

    private IncrementListAdapter mAdapter;

    /**
     * The adapter is built over this same instance, so loadData changes it in place and then calls
     * notifyListViewMethod instead of handing the adapter a new list.
     */
    private ArrayList<KJVideoModel> mListData = new ArrayList<KJVideoModel>();

    /**
     * Set after each non-empty response: true when the page came back full (at least PAGE_SIZE
     * items), which keeps load-more enabled.
     */
    protected boolean hasNext = true; // 是否有下一页

    /**
     * Last page that returned data; onLoadMore asks for mPageNum + 1, and the value only changes
     * after a non-empty response, so an empty or failed page is asked for again next time.
     */
    private int mPageNum = 1;

    /**
     * Also the threshold for hasNext: a page of 200 items means another page may exist, while 150
     * items marks the list end.
     */
    private final int PAGE_SIZE = 200; // 获取时候的页大小

    /**
     * The request code forwadToWeb starts the lesson page with; onActivityResult reloads the list
     * on it.
     */
    public final static int REQUEST_PAY_OK_CODE = 123;

    /**
     * The layout is chosen by getActivityLayoutId, so the view lookups in initCotroler depend on
     * that layout defining listView, errorLayout and emptyLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        initCotroler();
    }

    /**
     * Loading does not start here directly: refreshData asks the list view to auto-refresh, and
     * the refresh listener maps that to loadData(false, 1).
     */
    @Override
    protected void initData() {
        refreshData();
    }


    private void initCotroler() {
        setTitle("视频教学");

        mListView = (XListView) findViewById(R.id.listView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 拉动不出现阴影效果
        mListView.setFadingEdgeLength(0);
        // The list starts marked as ended, so load-more stays off until a full page turns hasNext
        // on in loadData.
        mListView.setXListViewListEnd(true);
        mListView.resetFooterView();

        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);

        // 是否数据不全，可用下拉加载下一页
        if (!mListData.isEmpty()) {
            mListView.setXListViewListEnd(!hasNext);
        }
        mListView.setXListViewListener(mIXListViewListener);

        // Created only once and tied to mListData, so the list view always shows the list that
        // loadData updates.
        if (mAdapter == null) {
            mAdapter = new IncrementListAdapter(this, mListData);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final KJVideoModel kjVideoModel = (KJVideoModel) parent.getItemAtPosition(position);
                // Bought lessons and free ones (price 0) open directly; any other lesson gets a
                // dialog where the negative button opens the same page as a trial and the positive
                // button starts an order.
                if(kjVideoModel.isPay() || kjVideoModel.price==0){
                    forwadToWeb(kjVideoModel);
                }else{
                    new AlertDialog.Builder(IncrementListActivity.this)
                            .setTitle("提示")
                            .setMessage("你可以选择试看， 或者购买该课程。")
                            .setNegativeButton("试看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                forwadToWeb(kjVideoModel);
                                }
                            })
                            .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                // The order chain starts only when ForWardUtils.isLegal returns
                                // true; otherwise the tap on "buy" has no effect here.
                                if(ForWardUtils.isLegal(IncrementListActivity.this)){
                                    doOrderRequest(kjVideoModel.gid);
                                }
                                }
                            })
                            .create().show();
                }
            }
        });
    }

    private void initListener() {
    }

    /**
     * These four hooks toggle the layouts found in initCotroler; they dereference those fields, so
     * they must not run before initCotroler.
     */
    @Override
    protected void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideErrorLayout() {
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_increment_list;
    }

    /**
     * Does nothing until initCotroler has set mListView. Scrolls to the top first, then posts
     * autoRefresh so it runs on the list view's message queue after the current UI work finishes.
     */
    public void refreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            });
        }
    }

    /**
     * Uses request code REQUEST_PAY_OK_CODE, so a RESULT_OK from the web page reloads page 1.
     */
    private void forwadToWeb(KJVideoModel kjVideoModel){
        Intent intent = new Intent(IncrementListActivity.this, KJVideoWebActivity.class);
        intent.putExtra(KJVideoWebActivity.KJModel_DATA_KEY, kjVideoModel);
        startActivityForResult(intent, REQUEST_PAY_OK_CODE);
    }

    /**
     * Returns true without touching the views when the activity is finishing; otherwise ends both
     * the load-more footer and the refresh header, whichever is running, and returns false.
     */
    public boolean stopLoading() {
        if (isFinishing()) {
            return true;
        }
        if (mListView != null) {

            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
        return false;
    }

    /**
     * Posts the notify to the list view's queue, so the adapter is told of changes after the
     * current UI work instead of in the middle of it.
     */
    public void notifyListViewMethod() {
        if (mListView != null) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Refresh always asks for page 1 and replaces the list; load-more asks for the next page and
     * appends to it.
     */
    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // 下拉刷新
            loadData(false, 1);
        }

        @Override
        public void onLoadMore() {
            // 加载下一页
            loadData(true, mPageNum + 1);
        }
    };

    /**
     * Builds a request with the logged-in user's details and the page window, then either sends it
     * or, when offline, shows the error layout and a toast. Example: after page 1 returned 200
     * items, load-more asks for page 2; if that returns 50 items the list holds 250, hasNext
     * becomes false and the list end is set.
     */
    private void loadData(final boolean isLoadNext, final int pageNum) {

        this.hideErrorLayout();
        this.hideEmptyLayout();

        SendKJListModel sendModel = new SendKJListModel();
        // With no logged-in user the user fields are left unset and only the paging fields are
        // sent.
        if (GroupVarManager.getIntance().loginuser != null) {
            sendModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
            sendModel.StuName = GroupVarManager.getIntance().loginuser.Name;
            sendModel.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        }
        sendModel.PageIndex = pageNum;
        sendModel.PageSize = PAGE_SIZE;


        // TypeToken<XXX>{}.getType()要实例化具体的参数类型
        final Type reponseType = new TypeToken<ArrayList<KJVideoModel>>() {
        }.getType();


        if (NetworkAPIUtil.isConnectivity(this)) {

            OrderController.getInstance().doHttpTask("ValueKJVideoList", sendModel, this, new OnHttpResponse<List<KJVideoModel>>() {
                @Override
                public void res(final List<KJVideoModel> response, Object extrainfo) {
                    // The list and the views are only changed on the UI thread, because the
                    // adapter reads mListData from there.
                    IncrementListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a null or empty response only the indicators stop: the list,
                            // mPageNum, hasNext and the empty layout keep their previous state.
                            if(response==null || response.isEmpty()){
                                stopLoading();
                                return;
                            }
                            stopLoading();
                            if (response != null) {
                                // A refresh (isLoadNext false) clears old rows before adding the
                                // new page; a load-more keeps them and appends.
                                if (!isLoadNext) {
                                    mListData.clear();
                                }

                                if (response != null) {
                                    mListData.addAll(response);
                                    hasNext = (response != null && response.size() >= PAGE_SIZE) ? true
                                            : false;
                                }
                            }

                            if (mListView != null) {
                                if (mListData.isEmpty()) {
                                    showEmptyLayout();
                                } else {
                                    hideEmptyLayout();
                                    mListView.setXListViewListEnd(!hasNext);// 是否数据不全，可用下拉加载下一页
                                }
                            }
                            // Saved only here, after data arrived, so the next load-more goes on
                            // from the page that actually loaded.
                            mPageNum = pageNum;
                            notifyListViewMethod();
                        }
                    });

                }

                @Override
                public void onBillError(int errorcode, final String errmessage, Object extrainfo) {
                    // The indicators are stopped on the UI thread, while the message box below is
                    // requested straight from the callback.
                    IncrementListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                        }
                    });
                    // Error code 401 tells the user the login has expired and opens LoginActivity
                    // when they tap OK; any other code shows the server's message with nothing
                    // done on OK.
                    if (errorcode == 401) {
                        GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
                            @Override
                            public void onClickOK() {
                                Intent intent = new Intent(IncrementListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }, IncrementListActivity.this, null);
                    }else{
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener() {
                            @Override
                            public void onClickOK() {

                            }
                        }, IncrementListActivity.this, null);
                    }
                }
            }, reponseType, "");
        } else {
            // The offline branch stops the indicators itself, since no request callback will ever
            // run.
            this.showErrorLayout();
            GciDialogManager.getInstance().showTextToast("无网络连接", IncrementListActivity.this);
            stopLoading();
        }
    }

    /**
     * First step of the purchase chain. The loading dialog shown here is closed by canelLoading in
     * either callback, and on success showPayInfo asks whether to pay for the new order.
     */
    private void doOrderRequest(String detailCode){
        final SendIncrementModel model = new SendIncrementModel();
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        model.StuName = GroupVarManager.getIntance().loginuser.Name;
        model.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        model.ValueType = "1";
        model.DetailCode = detailCode;

        GciDialogManager2.getInstance().showLoading("正在下单中...", IncrementListActivity.this, null);

        OrderController.getInstance().doHttpTask("CreateValueOrder", model, this, new OnHttpResponse<ResponseCreateRemoteOrder>() {
            @Override
            public void res(final ResponseCreateRemoteOrder result, Object extrainfo) {
                IncrementListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                        showPayInfo(result);
                    }
                });

            }

            @Override
            public void onBillError(int errorcode, final String errmessage, Object extrainfo) {
                IncrementListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canelLoading();
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null,
                                IncrementListActivity.this, null);
                    }
                });
            }
        }, ResponseCreateRemoteOrder.class, null);

    }


    /**
     * Shows a confirm dialog for the created order; "pay" sends ConfirmValueOrderPay with the
     * order number, and cancel does nothing, leaving the order unpaid.
     */
    private void showPayInfo( final ResponseCreateRemoteOrder order) {
        GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false,
                new OnComfireListener() {
                    @Override
                    public void onClickOK() {
                        SendConfirmRemotePersonalOrderPay sendConfirmRemotePersonalOrderPay = new SendConfirmRemotePersonalOrderPay();
                        sendConfirmRemotePersonalOrderPay.orderNO = order.orderNO;

                        // Each step shows its own loading dialog and closes it in both callbacks
                        // before the next step opens a new one, so only one is on screen at a
                        // time.
                        GciDialogManager2.getInstance().showLoading("正在进行支付...", IncrementListActivity.this, null);
                        OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", sendConfirmRemotePersonalOrderPay, IncrementListActivity.this, new OnHttpResponse<Object>() {

                            @Override
                            public void res(Object result, Object extrainfo) {
                                IncrementListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        canelLoading();
                                        // Second step on success: asks for the payment signature
                                        // using the order number and student card id returned by
                                        // CreateValueOrder plus the current user id.
                                        SendCompleteRemotePaySign sendCompleteRemotePaySign = new SendCompleteRemotePaySign();
                                        sendCompleteRemotePaySign.UserId = GroupVarManager.getIntance().loginuser.UserId;
                                        sendCompleteRemotePaySign.orderNO = order.orderNO;
                                        sendCompleteRemotePaySign.stuCardId = order.stuCardId;
                                        GciDialogManager2.getInstance().showLoading("获取支付信息...", IncrementListActivity.this, null);
                                        OrderController.getInstance().doHttpTask("CompleteValuePaySign", sendCompleteRemotePaySign, IncrementListActivity.this, new OnHttpResponse<ResponseCompleteRemotePaySign>() {

                                            @Override
                                            public void res(final ResponseCompleteRemotePaySign result, Object extrainfo) {
                                                IncrementListActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        canelLoading();
                                                        // The signed result goes to showPayPanel only after
                                                        // the loading dialog is closed, so the pay panel is
                                                        // not covered by it.
                                                        showPayPanel(result);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onBillError(int errorcode, final String errmessage, Object extrainfo) {
                                                IncrementListActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        canelLoading();
                                                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null,
                                                                IncrementListActivity.this, null);
                                                    }
                                                });

                                            }

                                        }, ResponseCompleteRemotePaySign.class, null);
                                    }
                                });

                            }

                            @Override
                            public void onBillError(int errorcode, final String errmessage, Object extrainfo) {
                                IncrementListActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        canelLoading();
                                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null,
                                                IncrementListActivity.this, null);
                                    }
                                });

                            }
                        }, Object.class, null);
                    }

                    @Override
                    public void onClickCanl() {

                    }
                }, IncrementListActivity.this);
    }

    /**
     * Parses the server's pay_result JSON string with the shared Gson into a PayTradeInfo, then
     * opens the wallet pay panel with it and the channel extension from the same response.
     */
    private void showPayPanel(ResponseCompleteRemotePaySign result) {
        PayTradeInfo mPayTradeInfo = CommonTool.gson.fromJson(result.pay_result, PayTradeInfo.class);
        GCIPay.getInstance().setWalletAppid("WALLET_APP_ID");//在显示支付面板之前设置appid
        GciWalletPay.getInstance().PayOrder(IncrementListActivity.this, mPayTradeInfo, result.pay_channel_extension, new GciPayListener() {
            @Override
            public void Success() {
                L.d("KJVideoPay", "success");
                // After a successful payment the list is reloaded from page 1 only once the user
                // taps OK on the notice, giving the server time to record the purchase.
                GciDialogManager.getInstance().showMessageBox("支付结果", "您的订单支付成功,状态更新需要一点时间,请您稍候...", false, new OnMessageBoxClickListener() {
                    @Override
                    public void onClickOK() {
                        loadData(false, 1);
                    }
                }, IncrementListActivity.this, null);
            }

            @Override
            public void Fail(int errorcode, String message) {
                L.d("KJVideoPay", "fail" + message);
                // A failure whose message is "用户取消" is shown as "支付未完成", the same text Cancel
                // uses; any other message is shown unchanged.
                String tip = "用户取消".equals(message) ? "支付未完成" : message;
                GciDialogManager.getInstance().showMessageBox("提示", tip, false, null,
                        IncrementListActivity.this, null);
            }

            /**
             * 支付取消
             */
            @Override
            public void Cancel() {
                L.d("KJVideoPay", "cancel");
                GciDialogManager.getInstance().showMessageBox("提示", "支付未完成", false, null,
                        IncrementListActivity.this, null);
            }

            // The confirming state is only logged; no dialog is shown and the list is not
            // reloaded.
            @Override
            public void ConfirmIng() {
                L.d("KJVideo", "confirming");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_PAY_OK_CODE reloads page 1; other results and request codes
        // leave the list as it is.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_PAY_OK_CODE:
                    loadData(false, 1);
                    break;
            }
        }
    }
}
