/*
 * Shows a student's training records as a paged list, filtered by a time range (today, last seven
 * days or everything) and by a review status picked from a bottom dialog. onViewCreated reads the
 * card id argument, sets the today range, then builds the list and asks for page 1; later pages
 * come from the scroll listener when the list comes to rest at its end. Every request goes through
 * getLearnInfo, which reads the shared fields mStartTime, mEndTime, mStatus and PageSize. Its
 * answer either replaces the list, when PageIndex is 1, or appends to it, and then advances
 * PageIndex. A status change resets PageIndex to 1 and asks again, and so does picking a different
 * time tab, so the next answer starts a fresh list.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MuneController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.trainstat.QueryTrainStatModel;
import com.alnevex.zbxc.cartrain.http.model.trainstat.ResponseQueryTrainStat;
import com.alnevex.zbxc.cartrain.http.model.trainstat.SendQueryTrainStat;
import com.alnevex.zbxc.cartrain.ui.adapter.learnDetailRecyclerAdapter;
import com.alnevex.zbxc.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.nutil.comm.Des;
import com.alnevex.zbxc.cartrain.utils.NetworkAPIUtil;
import com.alnevex.zbxc.cartrain.utils.ResourceUtils;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class LearnDetailFragment extends Fragment {
    private LinearLayout ll_pop;
    private TextView tv_pop_text, tv_today, tv_last7, tv_all;
    private RecyclerView ll_list;

    /**
     * Labels for the status dialog; a label's index is sent as the status code, so the order must
     * match the mapping noted on mStatus.
     */
    private List<String> btn_texts = Arrays.asList("全部", "备案成功", "初审成功", "复审成功", "终审成功");
    private learnDetailRecyclerAdapter adapter;
    private List<QueryTrainStatModel> mListData = new ArrayList<>();

    /**
     * Derived from each answer's TotalRecord; the scroll listener stops loading once PageIndex
     * passes it.
     */
    private int totalpages = 1;
    /**
     * Next page to request, not the last one received: the answer handler increments it after
     * storing a page.
     */
    private int PageIndex = 1;//当前页数
    private int PageSize = 10;//页面大小
    private int mStatus = 0;//状态类型 ，0是全部，1：备案成功，2：初审成功 3：复审成功，4：终审成功

    private String mStartTime;//查询开始时间
    private String mEndTime;//查询结束时间

    /**
     * Card id of the student being viewed, from the fragment arguments; it is sent, encrypted,
     * only when the logged-in user is not of type 0.
     */
    public String mStuCardId;

    public final int TODAY_TYPE = 0;
    public final int RECENT_7_DAYS_TYPE = 1;
    public final int WHOLE_TYPE = 2;
    /**
     * Selected time range, one of the three type constants; getDataByType compares against it to
     * skip reloading the same range.
     */
    public int mType;

    /**
     * Bounds that setTimeStr uses for WHOLE_TYPE instead of a computed day range.
     */
    public final String StartTime_Default_Str = "2011-1-1 00:00:00";
    public final String EndTime_Default_Str = "2099-12-31 23:59:59";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragamnt_learndetail, container, false);
        ll_pop = (LinearLayout) rootView.findViewById(R.id.ll_pop);
        tv_pop_text = (TextView) rootView.findViewById(R.id.tv_pop_text);
        tv_today = (TextView) rootView.findViewById(R.id.tv_today);
        tv_last7 = (TextView) rootView.findViewById(R.id.tv_last7);
        ll_list = (RecyclerView) rootView.findViewById(R.id.ll_list);
        tv_all = (TextView) rootView.findViewById(R.id.tv_all);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are set by getInstance; when they are absent, mStuCardId stays null.
        if (getArguments() != null) {
            mStuCardId = getArguments().getString("key_student_card_id");
        }
        // The time range must be set before initData, because initData sends the first request
        // with mStartTime and mEndTime.
        mType = TODAY_TYPE;
        setTimeStr(mType);
        initData();
        onclick();
    }

    /**
     * Factory that stores the card id under the same key onViewCreated reads.
     */
    public static LearnDetailFragment getInstance(String student_card_id) {
        LearnDetailFragment fragment = new LearnDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_student_card_id", student_card_id);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Asks for the page PageIndex points to; the field only moves on a successful answer, so after
     * a failed request the next scroll asks for the same page again.
     */
    public void getMoreData() {
        getLearnInfo(PageIndex, (BaseActivity) getActivity());
    }


    private void getLearnInfo(int PageIndex, final BaseActivity activity) {
        // Without a logged-in user no request can be built, so the screen is closed.
        if (GroupVarManager.getIntance().loginuser == null) {
            GciDialogManager.getInstance().showTextToast("用户数据异常", (BaseActivity) getActivity());
            getActivity().finish();
            return;
        }
        SendQueryTrainStat sendQueryTrainStat = new SendQueryTrainStat();
        sendQueryTrainStat.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendQueryTrainStat.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // Type-0 users query their own card id; others query the viewed student's id,
        // DES-encrypted with the first eight characters of their UserId as key, so UserId needs at
        // least eight characters or substring throws.
        if (GroupVarManager.getIntance().loginuser.UserType == 0) {
            sendQueryTrainStat.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        } else {
            String enkey = GroupVarManager.getIntance().loginuser.UserId.substring(0, 8);
            sendQueryTrainStat.StuCardId = Des.encrypt(mStuCardId, enkey);
        }

        sendQueryTrainStat.StartTime = mStartTime;
        sendQueryTrainStat.EndTime = mEndTime;
        sendQueryTrainStat.PageIndex = PageIndex;
        sendQueryTrainStat.PageSize = PageSize;
        sendQueryTrainStat.Status = mStatus;

        // The network check comes after the request is built; without a connection nothing is sent
        // and PageIndex is unchanged.
        if (!NetworkAPIUtil.isConnectivity(getActivity())) {
            GciDialogManager.getInstance().showTextToast("无网络连接", (BaseActivity) getActivity());
            return;
        }

        MuneController.getInstance()
                .doHttpTask("TrainDetail", sendQueryTrainStat,
                        (BaseActivity) getActivity(), new OnHttpResponse<Object>() {
                            @Override
                            public void res(Object result, Object extend) {
                                // The result arrives untyped, so it is written back to JSON and
                                // parsed as ResponseQueryTrainStat.
                                ResponseQueryTrainStat task = CommonTool.gson.fromJson(CommonTool.gson.toJson(result), ResponseQueryTrainStat.class);
                                if (task != null) {
                                    // The cast binds to TotalRecord before the division, so this
                                    // is integer division plus one: 25 records at 10 per page give
                                    // 25/10+1 = 3 pages.
                                    totalpages = ((int) task.TotalRecord / task.PageSize) + 1;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The field, not the shadowing parameter, decides
                                            // between replace and append. On page 1 the held list
                                            // is swapped for the answer's list, which reaches the
                                            // adapter through updateData below.
                                            if (LearnDetailFragment.this.PageIndex == 1) {
                                                mListData.clear();
                                                if (task.Items.size() > 0) {
                                                    mListData = task.Items;
                                                    adapter.setLoadState(4);
                                                } else {
                                                    adapter.setLoadState(3);

                                                }

                                            } else {
                                                // Later pages are appended; an empty page, here or
                                                // on page 1, sets state 3, which makes the scroll
                                                // listener ignore further scrolls.
                                                if (task.Items.size() > 0) {
                                                    mListData.addAll(task.Items);
                                                    adapter.setLoadState(4);

                                                } else {
                                                    adapter.setLoadState(3);
                                                }

                                            }
                                            // Incremented even when the page was empty, so after
                                            // pages 1 to 3 have come back PageIndex is 4.
                                            LearnDetailFragment.this.PageIndex++;
                                            adapter.updateData(mListData);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onBillError(int state, String msg, Object data) {
                                UtilErrorBack.handleUserError(state, msg);
                            }
                        }, null, "");
    }


    /**
     * Sets mStartTime and mEndTime as strings in local time, aligned to 00:00:00 on the first day
     * and 23:59:59 on the last.
     */
    public void setTimeStr(int type) {
        Calendar gc = GregorianCalendar.getInstance();
        gc.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String now = sdf.format(new Date());
        if (type == TODAY_TYPE) {
            mStartTime = now + " 00:00:00";
            mEndTime = now + " 23:59:59";
        } else if (type == RECENT_7_DAYS_TYPE) {
            // Going back six days, not seven, makes today the seventh day: on the 10th the range
            // runs from the 4th at 00:00:00 to the 10th at 23:59:59.
            gc.add(Calendar.DAY_OF_YEAR, -6);
            String sevenDayAgo = sdf.format(gc.getTime());
            mStartTime = sevenDayAgo + " 00:00:00";
            mEndTime = now + " 23:59:59";
        } else {
            mStartTime = StartTime_Default_Str;
            mEndTime = EndTime_Default_Str;
        }
    }


    private void initData() {
        // The adapter starts with the same list object the fragment holds; later lists reach it
        // through updateData.
        adapter = new learnDetailRecyclerAdapter(mListData, getContext());

        ll_list.setLayoutManager(new LinearLayoutManager(getContext()));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.setAdapter(adapter);


        ll_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 3 is set once a page comes back empty or all pages are in; from then on
                // scrolling loads nothing until a new answer with items sets state 4.
                if (adapter.getLoadState() == 3) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Loads only when the list overflows the screen (more items than attached
                    // views) and the last item is visible: with 10 items, position 9 > 8
                    // qualifies.
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition > layoutManager.getItemCount() - 2
                            && layoutManager.getItemCount() > layoutManager.getChildCount()) {

                        // With 3 pages and all 3 loaded, PageIndex is 4, so nothing more is asked.
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                        } else {
                            getMoreData();
                            // State 1 is set after the request is sent; the answer later sets it
                            // to 3 or 4.
                            adapter.setLoadState(1);
                            adapter.notifyDataSetChanged();
                        }


                    } else {
                        // When the end is not reached, the state is reset from the same page
                        // count.
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(3);
                        } else {
                            adapter.setLoadState(4);
                        }
                    }
                } else {
                    // Pages are asked for once the scroll comes to rest at the end (above): asking
                    // on every scroll state too fetched the same page two or three times.
                    adapter.setLoadState(4);
                }

            }
        });
        // First request, for page 1 with the range set in onViewCreated.
        getMoreData();
    }

    /**
     * setTimeStr runs even when the type is unchanged, but a request is sent only when the type
     * differs, so tapping the selected tab again does not reload.
     */
    private void getDataByType(int type) {
        setTimeStr(type);
        if (mType != type) {
            mType = type;
            PageIndex = 1;
            getLearnInfo(PageIndex, (BaseActivity) getActivity());
        }

    }

    private void onclick() {
        tv_pop_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picked row index becomes the status code, matching btn_texts order;
                        // PageIndex goes back to 1 so the answer replaces the list.
                        mStatus = position;
                        PageIndex = 1;
                        getLearnInfo(PageIndex, (BaseActivity) getActivity());
                        tv_pop_text.setText(btn_texts.get(position));
                    }
                }, btn_texts);
            }
        });

        // Opens the same dialog as the label above, so the whole row responds to a tap.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new BottomCirTraDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mStatus = position;
                        PageIndex = 1;
                        getLearnInfo(PageIndex, (BaseActivity) getActivity());
                        tv_pop_text.setText(btn_texts.get(position));
                    }
                }, btn_texts);
            }
        });


        // Each tab loads its range, then marks itself with the accent color and the larger size
        // while the other two go black and smaller.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByType(WHOLE_TYPE);
                tv_all.setTextColor(Color.parseColor("#3A5CE7"));
                tv_last7.setTextColor(Color.parseColor("#000000"));
                tv_today.setTextColor(Color.parseColor("#000000"));

                tv_all.setTextSize(ResourceUtils.getDimen(R.dimen.px15));
                tv_last7.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
                tv_today.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
            }
        });

        tv_last7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByType(RECENT_7_DAYS_TYPE);
                tv_last7.setTextColor(Color.parseColor("#3A5CE7"));
                tv_all.setTextColor(Color.parseColor("#000000"));
                tv_today.setTextColor(Color.parseColor("#000000"));
                tv_last7.setTextSize(ResourceUtils.getDimen(R.dimen.px15));
                tv_all.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
                tv_today.setTextSize(ResourceUtils.getDimen(R.dimen.px13));

            }
        });

        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataByType(TODAY_TYPE);

                tv_all.setTextColor(Color.parseColor("#000000"));
                tv_last7.setTextColor(Color.parseColor("#000000"));
                tv_today.setTextColor(Color.parseColor("#3A5CE7"));

                tv_today.setTextSize(ResourceUtils.getDimen(R.dimen.px15));
                tv_last7.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
                tv_all.setTextSize(ResourceUtils.getDimen(R.dimen.px13));
            }
        });
    }


    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener listener, List<String> btn_texts) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(getActivity(),
                R.style.transparentFrameWindowStyle, listener, btn_texts);
        // The dialog is shown only while the activity is not finishing; it is returned either way.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;

    }


}
