/*
 * Drives the home screen: one HomeRefresh request fills five shared lists (banner ads, small ads,
 * notices, schools or training grounds, hot news), and the handler redraws each section from those
 * lists. The school section shows at most three entries at a time, rotating through corpList by
 * updateIndex. updateCropdate either rotates locally or, when updateIndex is 0 or the list is
 * empty, refetches with GetHotCorp. Sticky EventBus events from logout, profile load, menu
 * permissions and menu saving reset that rotation or rebuild the function grid. The hot-news list
 * loads further pages through getTopsList using PageIndex and totalpages, and the views must be
 * bound in onCreateView before data loading, click wiring and event registration touch them.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.L;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MyBaseFragment;
import com.alnevex.zbxc.cartrain.comm.FunCodeModel;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.HtmlManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.controller.MainController;
import com.alnevex.zbxc.cartrain.controller.MainCropController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.event.GetPersonFinishEvent;
import com.alnevex.zbxc.cartrain.event.LoginOutEvent;
import com.alnevex.zbxc.cartrain.event.SaveMenuEvent;
import com.alnevex.zbxc.cartrain.eventbus.MessageEvent;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.http.model.main.AdsListModel;
import com.alnevex.zbxc.cartrain.http.model.main.HomeRefreshModel;
import com.alnevex.zbxc.cartrain.http.model.main.NewsListModel;
import com.alnevex.zbxc.cartrain.http.model.main.ResponseGetTops;
import com.alnevex.zbxc.cartrain.http.model.main.SendGetTopsModel;
import com.alnevex.zbxc.cartrain.http.model.main.SendHomeModel;
import com.alnevex.zbxc.cartrain.http.model.main.TopsListModel;
import com.alnevex.zbxc.cartrain.ui.HomeGridAdapter;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;
import com.alnevex.zbxc.cartrain.ui.MainActivity;
import com.alnevex.zbxc.cartrain.ui.MsgActivity;
import com.alnevex.zbxc.cartrain.ui.SearchActivity;
import com.alnevex.zbxc.cartrain.ui.SearchDriverSchoolActivity;
import com.alnevex.zbxc.cartrain.ui.VideoActivity;
import com.alnevex.zbxc.cartrain.ui.WebVideoActivity;
import com.alnevex.zbxc.cartrain.ui.WebviewActivity;
import com.alnevex.zbxc.cartrain.ui.adapter.NewsRecyclerAdapter;
import com.alnevex.zbxc.cartrain.ui.dialog.TestPayDialog;
import com.alnevex.zbxc.cartrain.ui.view.MainTabView;
import com.alnevex.zbxc.cartrain.ui.view.MainTrainingGrounds;
import com.alnevex.zbxc.cartrain.ui.view.NoScrollGridView;
import com.alnevex.zbxc.cartrain.ui.view.mainMsgView.UpRollView;
import com.alnevex.zbxc.cartrain.ui.view.mainMsgView.mainMsgView;
import com.alnevex.zbxc.cartrain.ui.xbanner.XBanner;
import com.alnevex.zbxc.cartrain.utils.ClickUtils;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.alnevex.zbxc.cartrain.utils.FunCodeUtils;
import com.alnevex.zbxc.cartrain.utils.GaodeLocationUtil;
import com.alnevex.zbxc.cartrain.utils.OnceClickListener;
import com.alnevex.zbxc.cartrain.utils.PermissionPageManagement;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends MyBaseFragment {
    private EditText edittext;
    private ImageView im_scan;
    private ImageView im_msg;
    private LinearLayout ll_location;
    private XBanner mBanner;
    private UpRollView mViewFlipper;
    private NoScrollGridView mGridView;
    private HomeGridAdapter mGridAdapter;
    /**
     * Backing list for the function grid; the adapter is built over this same list, so the event
     * handlers clear and refill it in place before redrawing.
     */
    private ArrayList<FunCodeModel> mGirdModels = new ArrayList<>();
    private ImageView iv_location;
    private mainMsgView mainMsgView;
    private MainTabView main_tabview;

    private TextView tv_maintaball;
    private TextView driver_title;
    private LinearLayout ll_bzwd;
    private LinearLayout ll_ksrm;
    private LinearLayout ll_spjc;


    private RecyclerView ll_newslist;

    /**
     * Request code matched in onActivityResult to pick out scan results that carry a "result"
     * extra.
     */
    public static final int REQUEST_SCAN = 100;
    private ScrollView _scollview;
    /**
     * Paging state for hot news: totalpages comes from the last GetTopsList reply, PageIndex is
     * the next page to request, and once PageIndex exceeds totalpages a scroll to the end marks
     * the list as fully loaded.
     */
    private int totalpages = 1;
    private int PageIndex = 1;
    private int PageSize = 10;
    private NewsRecyclerAdapter adapter;
    /**
     * getdate fills all five lists together from one HomeRefresh reply; corpList is also replaced
     * by updateCropdate, and topsList grows page by page in getTopsList. The handler reads them to
     * draw each section.
     */
    public List<AdsListModel> adsList = new ArrayList<>();
    public List<AdsListModel> minAdsList = new ArrayList<>();
    public List<NewsListModel> newsList = new ArrayList<>();
    public List<CorpInfoModel> corpList = new ArrayList<>();
    public List<TopsListModel> topsList = new ArrayList<>();

    private LinearLayout ll_trainingground;//: 最适合您的驾校
    /**
     * Handler message codes: UPDATE_ALL redraws every section and then queues UPDATE_TRAIN, which
     * redraws only the school or training-ground rows.
     */
    private final int UPDATE_ALL = 1000;
    private final int UPDATE_TRAIN = 1001;
    /**
     * Index in corpList where the next group of up to three shown entries starts; a value of 0
     * also tells updateCropdate to fetch fresh data instead of rotating.
     */
    private int updateIndex = 0;

    private boolean isShowGuide = false;


    /**
     * Location permission checked before opening the school list; without it a dialog sends the
     * user to the system settings.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * Built with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; every section redraw is queued here after the data lists have been filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ALL:
                    /*广告*/
                    mBanner.setVisibility(adsList.isEmpty() ? View.GONE : View.VISIBLE);
                    mBanner.setBannerData(adsList);
                    /*小广告*/
                    if (minAdsList.isEmpty()) {
                        mViewFlipper.setVisibility(View.GONE);
                    } else {
                        mViewFlipper.setVisibility(View.VISIBLE);
                        mViewFlipper.setdate(minAdsList);
                    }
                    /*平台公告*/
                    mainMsgView.setdate(newsList);
                    /*热门资讯*/
                    adapter.updateData(topsList);
                    // Schools are drawn in a separate message queued behind this one, so the same
                    // branch serves both the full refresh and the lighter rotation from
                    // updateCropdate.
                    Message trainMsg = handler.obtainMessage();
                    trainMsg.what = UPDATE_TRAIN;
                    handler.sendMessage(trainMsg);
                    break;
                /* 训练场  随机更新 避免接口更新*/
                case UPDATE_TRAIN:
                    if (GroupVarManager.getIntance().hasSchoolRol()) {
                        driver_title.setText("离您最近的训练场");
                    } else {
                        driver_title.setText("最适合您的驾校");
                    }
                    // With no data the old rows are removed, so the previous group does not stay
                    // on screen.
                    if (corpList == null || corpList.size() == 0) {
                        ll_trainingground.removeAllViews();
                    } else {
                        if (ll_trainingground.getChildCount() > 0) {
                            ll_trainingground.removeAllViews();
                        }
                        /*每次轮流取最多三个*/
                        ArrayList<CorpInfoModel> corpInfoModels = new ArrayList<>();
                        // Worked example: with 5 entries and updateIndex 0, one pass takes 0, 1, 2
                        // and leaves updateIndex at 3; the next pass takes 3, 4, wraps to 0 and
                        // leaves it at 1. With 2 entries datacout is 2, so each pass shows both.
                        int datasize = corpList.size();
                        int datacout = 3;
                        if (datasize < 3) {
                            datacout = datasize;
                        }
                        // datacout never exceeds datasize, so the loop ends after datacout adds
                        // and never repeats an entry within one pass; the wrap check before each
                        // get keeps the index in range.
                        while (corpInfoModels.size() < datacout) {
                            if (updateIndex >= datasize) {
                                updateIndex = 0;
                            }
                            corpInfoModels.add(corpList.get(updateIndex));
                            updateIndex = updateIndex + 1;
                        }
                        try {
                            for (int i = 0; i < corpInfoModels.size(); i++) {
                                int drawable = 0;
                                // Users with the school role see one shared icon on every row;
                                // others get rank icons by row position. At most three rows are
                                // built, so i stays within cases 0 to 2.
                                if (GroupVarManager.getIntance().hasSchoolRol()) {
                                    drawable = R.mipmap.vector;
                                } else {
                                    switch (i) {
                                        case 0:
                                            drawable = R.mipmap.corp_icon_first;
                                            break;
                                        case 1:
                                            drawable = R.mipmap.corp_icon_second;
                                            break;
                                        case 2:
                                            drawable = R.mipmap.corp_icon_three;
                                            break;
                                    }
                                }

                                // Each row is a new view created for this pass; earlier rows were
                                // removed above, so the container holds only the current group.
                                MainTrainingGrounds view = new MainTrainingGrounds(getActivity(), corpInfoModels.get(i), drawable);
                                ll_trainingground.addView(view);
                            }
                        } catch (Exception e) {
                        }
                        // showguide runs only once the scroll view has been bound in onCreateView.
                        if (_scollview != null) {
                            showguide();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /* 退出登录后 刷新训练场/驾校列表*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(LoginOutEvent event) {
        // Resetting updateIndex makes updateCropdate refetch from the server instead of rotating
        // the old list; after logout the request carries an empty UserId, and the title depends on
        // the current role.
        updateIndex = 0;
        Log.e("zcj:receive", "carfragment");
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        iv_location.startAnimation(operatingAnim);
        updateCropdate();
    }


    /* 获取个人信息后 刷新训练场/驾校列表*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(GetPersonFinishEvent event) {
        // Same reset as after logout: new profile data means the school list is fetched again with
        // the current user's id.
        updateIndex = 0;
        Log.e("zcj:receive", "mainfragment");

        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        iv_location.startAnimation(operatingAnim);
        updateCropdate();
    }

    /* 获取登录成功后的个人信息的权限 刷新菜单*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        L.d("zcj:receive", "获取从菜单权限EVENBUS");
        // Casts the host to MainActivity; while its menu is still null, the grid is left as it is.
        if (((MainActivity) getActivity()).menu == null) {
            return;
        }
        L.d("zcj:receive mainfragment", ((MainActivity) getActivity()).menu.HomeCode);
        mGirdModels.clear();
        // Only entries flagged isShow from the HomeCode-based list go into the grid, in the order
        // FunCodeUtils returns them.
        for (FunCodeModel model : FunCodeUtils.getShowByHomeCode(getActivity(), ((MainActivity) getActivity()).menu.HomeCode)) {
            if (model.isShow) {
                mGirdModels.add(model);
            }
        }
        // Builds and attaches the adapter if there is none yet; otherwise hands it the refilled
        // list and redraws.
        if (mGridAdapter == null) {
            mGridAdapter = new HomeGridAdapter(getContext(), mGirdModels);
            mGridView.setAdapter(mGridAdapter);
        } else {
            mGridAdapter.setmListData(mGirdModels);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /* 获取保存菜单后的个人信息的权限 刷新菜单*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(SaveMenuEvent event) {
        // Takes the user's saved menu from preferences rather than from the activity's menu and
        // keeps only visible entries. mGridAdapter is used without a check, which relies on events
        // arriving only after onCreateView has created it.
        mGirdModels.clear();
        for (FunCodeModel model : JPSharePreference.getInstance(getContext()).getUserMenu()) {
            if (model.isShow) {
                mGirdModels.add(model);
            }
        }
        mGridAdapter.setmListData(mGirdModels);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SCAN) {
            // The scanned text is only shown as a toast.
            String result = data.getStringExtra("result");
            GciDialogManager.getInstance().showTextToast(result, ((BaseActivity) getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragamnt_main, container, false);
        ll_newslist = (RecyclerView) view.findViewById(R.id.ll_newslist);
        _scollview = (ScrollView) view.findViewById(R.id._scollview);
        edittext = (EditText) view.findViewById(R.id.edittext);
        im_scan = (ImageView) view.findViewById(R.id.im_scan);
        im_msg = (ImageView) view.findViewById(R.id.im_msg);
        ll_location = view.findViewById(R.id.ll_location);
        mBanner = view.findViewById(R.id.xbanner);
        // Banner images load from adsList by position, not from the model argument, so adsList
        // must match the data last given to setBannerData; UPDATE_ALL keeps them in step by
        // passing that same list.
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                RequestOptions options = new RequestOptions();
                ImageView iamge = (ImageView) view;
                iamge.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide
                        .with(getActivity())
                        .load(adsList.get(position).AdsImgUrl)
                        .apply(new RequestOptions().placeholder(R.mipmap.adminlogo))
                        .into(iamge);

            }
        });
        mViewFlipper = view.findViewById(R.id.viewFlipper);

        mGridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        // The adapter outlives view recreation, so a new grid view reattaches the existing adapter
        // with its current menu list.
        if (mGridAdapter == null) {
            mGridAdapter = new HomeGridAdapter(getContext(), mGirdModels);
        }
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //判断双击或快速点击 避免弹出两层栈
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                // The item comes from the adapter, so the click acts on whatever menu list was
                // last set there; its type code picks the target screen.
                FunCodeModel item = (FunCodeModel) adapterView.getAdapter().getItem(position);
                ForWardUtils.handleGridForward(item.type, ((BaseActivity) getActivity()));
            }
        });
        iv_location = view.findViewById(R.id.iv_location);
        mainMsgView = view.findViewById(R.id.test1);
        main_tabview = view.findViewById(R.id.main_tabview);
        tv_maintaball = view.findViewById(R.id.tv_maintaball);
        driver_title = view.findViewById(R.id.driver_title);

        ll_bzwd = view.findViewById(R.id.ll_bzwd);
        ll_ksrm = view.findViewById(R.id.ll_ksrm);
        ll_spjc = view.findViewById(R.id.ll_spjc);
        ll_trainingground = view.findViewById(R.id.ll_trainingground);
        // initData and onclick must follow the lookups above, because both use the bound views;
        // initData also starts the HomeRefresh request whose reply draws into them.
        initData();
        onclick();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sticky events are delivered as soon as this registers, and the handlers touch
        // iv_location, mGridView and mGridAdapter. So registering must come after onCreateView has
        // set them. This runs again each time the view is made anew, but registers once; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showWaringDialog(String permissionstr) {
        // Cancel only closes the dialog; confirm opens the app's permission settings through
        // PermissionPageManagement.
        new AlertDialog.Builder(getActivity())
                .setTitle("权限申请")
                .setMessage("为确保获取附近更精准的驾校信息，在设置-应用-智邦学车-权限中,开启" + permissionstr + "权限， 以正常使用功能")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionPageManagement.goToSettingPermission(getActivity());
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /*重新开始轮播*/
    @Override
    public void onResume() {
        super.onResume();
        // mBanner stays null until onCreateView has run, so these lifecycle calls check it first.
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
    }

    /*停止轮播*/
    @Override
    public void onStop() {
        super.onStop();
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    private void initData() {
        // The recycler setup comes before getdate so that the news adapter exists when the reply's
        // UPDATE_ALL calls updateData on it.
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        initRecyclerView();
        getdate();
    }

    private void onclick() {
        // Tapping the location row spins the icon and refreshes the schools, which rotates locally
        // unless updateIndex is 0 or corpList is empty.
        ll_location.setOnClickListener(new OnceClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                iv_location.startAnimation(operatingAnim);
                updateCropdate();
            }
        });


        edittext.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
        im_scan.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startScan(getActivity());
            }
        });
        im_msg.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Messages need a logged-in user; without one, the login screen opens instead.
                if (GroupVarManager.getIntance().loginuser == null) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MsgActivity.class));
                }
            }
        });
        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The cast to AdsListModel holds because the banner was given adsList as its data.
                AdsListModel adsListModel = (AdsListModel) model;
                ForWardUtils.handleBannerForward(adsListModel, ((BaseActivity) getActivity()));

            }
        });
        /*帮助文档*/
        ll_bzwd.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("Url", HtmlManager.bz);
                intent.putExtra("Adstitle", "帮助文档");
                startActivity(intent);
            }
        });
        /* 快速入门 */
        ll_ksrm.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), WebVideoActivity.class);
                intent.putExtra("Url", HtmlManager.ksrm);
                intent.putExtra("Adstitle", "快速入门");
                startActivity(intent);

            }
        });
        /*视频教程*/
        ll_spjc.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The video URL travels in a Bundle under "videourl", while the two web pages
                // above pass "Url" and "Adstitle" extras.
                Intent intent = new Intent(getContext(), VideoActivity.class);
                Bundle b = new Bundle();
                b.putString("videourl", HtmlManager.spjc);
                intent.putExtras(b); //将Bundle传递给intent
                getActivity().startActivity(intent);

            }
        });
        /*查看全部 进入驾校列表*/
        tv_maintaball.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the coarse location permission in permissions is checked; the school list
                // opens when it is granted.
                if (PermissionDispatcher.hasPermissions(getContext(), permissions)) {
                    Intent intent = new Intent(getContext(), SearchDriverSchoolActivity.class);
                    intent.putExtra("key_title_str", "驾校列表");
                    startActivity(intent);
                } else {
                    showWaringDialog("位置信息");
                }
            }
        });

    }

    public void startScan(Context context) {
        // Casts the given context to BaseActivity, so callers must pass an activity of that type,
        // as the scan button does with getActivity().
        ForWardUtils.startScan((BaseActivity) context);
    }

    /*支付弹窗测试*/
    private void showTestPayDialog() {
        TestPayDialog payDialog = new TestPayDialog(getActivity(), R.style.transparentFrameWindowStyle, new GciPayListener() {
            @Override
            public void Success() {
                // This callback, the failure callback and the final show call all check
                // isRemoving, so no box appears for a fragment that is being taken off.
                if (isRemoving()) {
                    return;
                }
                GciDialogManager.getInstance().showMessageBox("提示", "支付成功", false, null, (BaseActivity) getActivity(), null);
            }

            @Override
            public void Fail(int code, String message) {
                if (isRemoving()) {
                    return;
                }
                String errorMessage = message;
                // A user-cancel message from the pay listener is reworded before display; any
                // other failure text is shown as received.
                if ("用户取消".equals(message)) {
                    errorMessage = "支付未完成";
                }
                GciDialogManager.getInstance().showMessageBox("提示", errorMessage, false, null, (BaseActivity) getActivity(), null);

            }

            @Override
            public void ConfirmIng() {
            }

            @Override
            public void Cancel() {
            }
        });
        if (isRemoving()) {
            return;
        }
        payDialog.show();
    }

    private void initRecyclerView() {
        // Created once over topsList and reused when the view is rebuilt, so the loaded pages and
        // the load state carry across.
        if (adapter == null) {
            adapter = new NewsRecyclerAdapter(topsList, getContext());
        }
        // The list's own layout manager refuses vertical scrolling, so the RecyclerView does not
        // consume vertical drags itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        ll_newslist.setLayoutManager(linearLayoutManager);
        ll_newslist.setItemAnimator(new DefaultItemAnimator());
        ll_newslist.setAdapter(adapter);

        ll_newslist.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 3: 已全部加载
                if (adapter.getLoadState() == NewsRecyclerAdapter.LOADING_END) {
                    return;
                }
                // Loading more is judged only when scrolling stops; while the list is moving, the
                // footer shows the complete state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //最后一个可见项的位置
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    //全部项数
                    int itemCount = linearLayoutManager.getItemCount();
                    //当前显示的子项个数
                    int childCount = linearLayoutManager.getChildCount();
                    // Fires when the last item is on screen and the list holds more items than are
                    // visible. Example: 10 items, 6 children, last visible 9 gives 9 > 8 and 10 >
                    // 6, so a page is requested.
                    if ((childCount > 0) && (lastVisibleItemPosition > itemCount - 2) && (itemCount > childCount)) {
                        //获取更多数据
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(NewsRecyclerAdapter.LOADING_END);
                        } else {
                            // The footer switches to LOADING right after the request starts;
                            // getTopsList's reply later sets COMPLETE or END, and an error sets
                            // COMPLETE.
                            getMoreData();
                            adapter.setLoadState(NewsRecyclerAdapter.LOADING);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Even when not at the end, the footer shows END once every page has been
                        // fetched, and COMPLETE otherwise.
                        if (PageIndex > totalpages) {
                            adapter.setLoadState(NewsRecyclerAdapter.LOADING_END);
                        } else {
                            adapter.setLoadState(NewsRecyclerAdapter.LOADING_COMPLETE);
                        }
                    }
                } else {
                    adapter.setLoadState(NewsRecyclerAdapter.LOADING_COMPLETE);
                }
            }
        });

    }

    /*获取更多数据*/
    public void getMoreData() {
        // Requests the page named by PageIndex. Until one page has loaded PageIndex is 1, so the
        // first request replaces the tops that came with HomeRefresh rather than appending to
        // them.
        getTopsList(PageIndex);
    }

    public void showguide() {
    }

    /* 刷新训练场/驾校列表*/
    private void updateCropdate() {
        // Fetches only when the rotation is at its start or nothing is held; otherwise it just
        // queues UPDATE_TRAIN to show the next group. After a fetch, the redraw moves updateIndex
        // past the first group, so later taps rotate locally until getdate or a login event resets
        // it.
        if (updateIndex == 0 || corpList.size() == 0) {
            SendHomeModel model = new SendHomeModel();
            model.lat = GaodeLocationUtil.getInstance(getContext()).getLat();
            model.lon = GaodeLocationUtil.getInstance(getContext()).getLon();
            // Users who are not logged in send an empty UserId.
            model.UserId = GroupVarManager.getIntance().loginuser == null ?
                    "" : GroupVarManager.getIntance().loginuser.UserId;
            // The TypeToken type lets the controller parse the reply as a list of CorpInfoModel.
            Type jsonType = new TypeToken<ArrayList<CorpInfoModel>>() {
            }.getType();
            MainCropController.getInstance().doHttpTask("GetHotCorp", model, null, new OnHttpResponse<List<CorpInfoModel>>() {
                @Override
                public void res(List<CorpInfoModel> data, Object extra) {
                    // The reply replaces corpList and restarts the rotation, so its first three
                    // entries are shown.
                    updateIndex = 0;
                    corpList.clear();
                    corpList.addAll(data);
                    L.d("zcj:corpList1", CommonTool.gson.toJson(data));
                    L.d("zcj:corpList2", corpList.size() + "");
                    Message msg = handler.obtainMessage();
                    msg.what = UPDATE_TRAIN;
                    handler.sendMessage(msg);
                }

                @Override
                public void onBillError(final int code, final String message, final Object httpResult) {
                    // On error, corpList and updateIndex are left unchanged.
                    UtilErrorBack.handleUserError(code, message);
                }
            }, jsonType, null);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_TRAIN;
            handler.sendMessage(msg);
        }
    }

    public void getdate() {
        SendHomeModel model = new SendHomeModel();
        model.lat = GaodeLocationUtil.getInstance(getContext()).getLat();
        model.lon = GaodeLocationUtil.getInstance(getContext()).getLon();
        model.UserId = GroupVarManager.getIntance().loginuser == null ?
                "" : GroupVarManager.getIntance().loginuser.UserId;
        MainController.getInstance().doHttpTask("HomeRefresh", model, (BaseActivity) getContext(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object data, Object extra) {
                L.d("zcj:HomeRefreshModel", CommonTool.gson.toJson(data));
                // The reply arrives typed as Object, so it is serialised back to JSON with Gson
                // and parsed again as HomeRefreshModel.
                HomeRefreshModel model = CommonTool.gson.fromJson(CommonTool.gson.toJson(data), HomeRefreshModel.class);
                // The news adapter was built over topsList, so every list is cleared and refilled
                // in place rather than replaced with a new object.
                adsList.clear();
                minAdsList.clear();
                newsList.clear();
                corpList.clear();
                topsList.clear();
                adsList.addAll(model.AdsList);
                minAdsList.addAll(model.MinAdsList);
                newsList.addAll(model.NewsList);
                corpList.addAll(model.CorpList);
                topsList.addAll(model.TopsList);
                // updateIndex returns to 0 so the first schools shown are the first in the new
                // list.
                updateIndex = 0;
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_ALL;
                handler.sendMessage(msg);
            }

            @Override
            public void onBillError(final int code, final String message, final Object httpResult) {
                UtilErrorBack.handleUserError(code, message);
            }
        }, null, "");

    }

    /* 热门资讯 分页: page 1 replaces the list, later pages append */
    private void getTopsList(int pageindex) {
        SendGetTopsModel model = new SendGetTopsModel();
        model.PageIndex = pageindex;
        model.PageSize = PageSize;
        MainController.getInstance().doHttpTask("GetTopsList", model, null, new OnHttpResponse<ResponseGetTops>() {
            @Override
            public void res(final ResponseGetTops task, Object extra) {
                // Integer division plus one: 25 records at page size 10 gives 2 + 1 = 3 pages.
                // This is computed before the post, on whatever thread delivers the reply.
                totalpages = task.TotalRecord / task.PageSize + 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // PageIndex moves to the page after the one received, so a reply for page
                        // 2 sets it to 3; the adapter is then redrawn from the whole list.
                        if (pageindex == 1) {
                            topsList.clear();
                        }
                        topsList.addAll(task.Items);
                        PageIndex = pageindex + 1;
                        adapter.updateData(topsList);
                        // An empty page marks the footer as fully loaded even if PageIndex is
                        // still within totalpages.
                        adapter.setLoadState(task.Items.size() > 0 ? NewsRecyclerAdapter.LOADING_COMPLETE : NewsRecyclerAdapter.LOADING_END);
                    }
                });
            }

            @Override
            public void onBillError(final int code, final String message, final Object httpResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On error the footer leaves the loading state and PageIndex stays the
                        // same, so the next scroll to the end asks for the same page again.
                        adapter.setLoadState(NewsRecyclerAdapter.LOADING_COMPLETE);
                    }
                });
                UtilErrorBack.handleUserError(code, message);
            }
        }, ResponseGetTops.class, null);
    }
}
