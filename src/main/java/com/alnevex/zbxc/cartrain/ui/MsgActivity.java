/*
 * Shows the logged-in user's messages as a RecyclerView list that is fetched ten at a time.
 * initData asks for the first page and sets up the adapter and a scroll listener. When scrolling
 * stops on the last row, the listener asks for the next page. Each response is merged into datas
 * on the UI thread, and then PageIndex moves on. PageIndex, totalpages and the adapter's load
 * state are shared between the listener and the response callback, and state 3 makes the listener
 * stop asking. With no user logged in, the login screen is opened and onActivityResult retries the
 * fetch.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MsgController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.msg.MsgModel;
import com.alnevex.zbxc.cartrain.http.model.msg.ResponseGetMsgs;
import com.alnevex.zbxc.cartrain.http.model.msg.SendGetMsgsModel;
import com.alnevex.zbxc.cartrain.ui.adapter.MsgListRecyclerAdapter;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MsgActivity extends MybaseActiviy {

    /**
     * Request code for the login screen; onActivityResult matches it before retrying.
     */
    public static int REQUEST_CODE = 1000;
    private RecyclerView ll_list;
    private MsgListRecyclerAdapter adapter;
    /**
     * The adapter is given this list. The first page replaces the reference and later pages append
     * to it, so updateData is called after each change.
     */
    private List<MsgModel> datas = new ArrayList<>();
    /**
     * Sent as the message-kind filter of every request.
     */
    private int MsgKind = 0;
    private int totalpages = 1;//总共页数
    /**
     * Number of the next page to request. It starts at 1 and goes up after the response for that
     * page, even an empty one.
     */
    private int PageIndex = 1;
    /**
     * Rows asked for per request; it is also sent to the server as the page size.
     */
    private int PageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initViews() {
        ll_list = (RecyclerView) GetControl(R.id.ll_list);
        setTitle("消息通知");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the login screen retries the fetch once a user is logged in; backing out
        // of it leaves this screen as it is, so the user can leave.
        if (requestCode == REQUEST_CODE && GroupVarManager.getIntance().loginuser != null) {
            getMoreData();
        }
    }

    /**
     * Requests one page for the current user and merges it into the list. pageIndex is captured so
     * the callback can drop an answer that no longer matches PageIndex.
     */
    private void getMyMsgs(final int pageIndex) {

        // With no login, no request is made: the login screen opens for a result and a toast
        // explains why.
        if (GroupVarManager.getIntance().loginuser == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE);
            GciDialogManager.getInstance().showTextToast("暂未登录，请先登录", this);
            return;
        }

        SendGetMsgsModel model = new SendGetMsgsModel();
        model.Source = 0;
        model.UserId = GroupVarManager.getIntance().loginuser.UserId;
        model.CardId = GroupVarManager.getIntance().loginuser == null ? "" : GroupVarManager.getIntance().loginuser.CardId;
        model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        model.MsgKind = MsgKind;

        model.PageIndex = pageIndex;
        model.PageSize = PageSize;

        MsgController.getInstance().doHttpTask("MyMsgs", model, this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object response, Object obj) {

                // The response comes as an untyped object, so it is serialized back to JSON and
                // parsed as ResponseGetMsgs.
                final ResponseGetMsgs task = CommonTool.gson.fromJson(CommonTool.gson.toJson(response),
                        ResponseGetMsgs.class);

                // Integer division plus one: 25 records at 10 per page give 25 / 10 + 1 = 3 pages.
                totalpages = task.TotalRecord / task.PageSize + 1;

                // List and adapter changes are made on the UI thread, where RecyclerView adapters
                // must be changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page asked for again while its answer was on the way is added once.
                        if (pageIndex != PageIndex) {
                            return;
                        }
                        // The first page replaces the whole list. If it is empty, the list is
                        // cleared, the empty layout is shown and state 3 stops further scroll
                        // requests.
                        if (PageIndex == 1) {
                            //第一页
                            if (task.Items.size() > 0) {
                                datas = task.Items;
                                adapter.setLoadState(4);
                            } else {
                                datas.clear();
                                adapter.setLoadState(3);
                                showEmptyLayout();
                            }

                        } else {
                            //下一页
                            if (task.Items.size() > 0) {
                                // A later page is appended. An empty later page only sets state 3,
                                // so scrolling stops asking.
                                datas.addAll(task.Items);
                                adapter.setLoadState(4);
                            } else {
                                adapter.setLoadState(3);
                            }
                        }

                        // This runs even after an empty page, so the next request asks for the
                        // following page number.
                        PageIndex++;
                        adapter.updateData(datas);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            // Errors go to the shared handler. PageIndex is not advanced, so the next request asks
            // for the same page again.
            @Override
            public void onBillError(int errCode, String errMsg, Object obj) {
                UtilErrorBack.handleUserError(errCode, errMsg);
            }
        }, null, "");
    }

    /**
     * Fetches the page that PageIndex points at; it is called at start, after login and by the
     * scroll listener.
     */
    public void getMoreData() {
        getMyMsgs(PageIndex);
    }


    @Override
    protected void initData() {
        getMoreData();
        adapter = new MsgListRecyclerAdapter(datas, this);
        ll_list.setLayoutManager(new LinearLayoutManager(this));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(adapter);

        // Adds an elastic bounce at the top and bottom ends of the list.
        OverScrollDecoratorHelper.setUpOverScroll(ll_list, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        ll_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 3 is set when the end is reached or the first page is empty, and the
                // listener then ignores scrolling.
                if (adapter.getLoadState() == 3) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //是否最后一个可见item
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // This holds when the final item is visible and the list has more items than
                    // it shows at once. For example, 12 items with 8 on screen and position 11
                    // visible give 11 > 10.
                    if (manager.getChildCount() > 0
                            && lastVisibleItemPosition > manager.getItemCount() - 2
                            && manager.getItemCount() > manager.getChildCount()) {
                        // PageIndex past totalpages means every page has been fetched: with 3
                        // pages, PageIndex 4 stops here.
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                            return;
                        }
                        getMoreData();
                        // Shows loading state 1 while the request is out.
                        adapter.setLoadState(1);
                        adapter.notifyDataSetChanged();
                    } else if (PageIndex > totalpages) {
                        adapter.setLoadState(3);
                    } else {
                        adapter.setLoadState(4);
                    }
                } else {
                    // Any scroll that is not idle resets the state to 4.
                    adapter.setLoadState(4);
                }
            }
        });
    }

}
