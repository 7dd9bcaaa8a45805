/*
 * Shows the training home screen: a summary of training counts at the top, a tab row, and a
 * two-column grid of feature tiles that each open another screen according to the tile id. The
 * tile list is read from a JSON string in shared preferences, falling back to nine built-in tiles,
 * and the manage, save and cancel buttons let the user edit that list and store it. Training
 * counts come from a TrainStat request when the logged-in user is a normal user with a school
 * role; otherwise, or after logout, a placeholder state is shown, and both paths reach the views
 * through the handler. Sticky EventBus subscriptions, registered once the activity exists and
 * removed in onDestroy, repeat the request or apply menu codes from the host MainActivity. Two
 * chained guide overlays highlight tab views and end by switching the host to its Me fragment.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;
import com.alnevex.nutil.L;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MyBaseFragment;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.controller.MuneController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.event.GetPersonFinishEvent;
import com.alnevex.zbxc.cartrain.event.LoginOutEvent;
import com.alnevex.zbxc.cartrain.event.RegistSchoolEvent;
import com.alnevex.zbxc.cartrain.eventbus.MessageEvent;
import com.alnevex.zbxc.cartrain.http.model.car.carListItem;
import com.alnevex.zbxc.cartrain.http.model.trainstat.SendTrainstat;
import com.alnevex.zbxc.cartrain.http.model.trainstat.TrainStatResponseModel;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;
import com.alnevex.zbxc.cartrain.ui.MainActivity;
import com.alnevex.zbxc.cartrain.ui.MsgActivity;
import com.alnevex.zbxc.cartrain.ui.adapter.CarManageAdapter;
import com.alnevex.zbxc.cartrain.ui.adapter.SpaceItemDecoration;
import com.alnevex.zbxc.cartrain.ui.view.CarLearncarView;
import com.alnevex.zbxc.cartrain.ui.view.CarTabView;
import com.alnevex.zbxc.cartrain.ui.view.CarTopTabView;
import com.alnevex.zbxc.cartrain.ui.view.GridRecyclerView;
import com.alnevex.zbxc.cartrain.utils.DialogUtil;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarFragment extends MyBaseFragment {
    private ScrollView _scollview;
    private LinearLayout ll_xcsys;

    private CarTopTabView cartoptabview;
    private LinearLayout ll_xtc;
    private CarTabView car_tabview;
    private CarLearncarView ll_xcxtc;
    private TextView tv_djhq;
    private TextView tv_cancel;

    private RelativeLayout car_msg;

    private TextView tv_save;
    private TextView tv_manage;

    private GridRecyclerView ll_list;
    /**
     * Edit-mode flag for the tile grid; the adapter receives it, and it decides which of
     * save/cancel or manage is visible.
     */
    private boolean ismodify = false;
    private CarManageAdapter adapter;
    /**
     * Tile list shared with the adapter; getdataList, the save button and the menu event all
     * reassign it, so it can point to a new list object after each.
     */
    private ArrayList<carListItem> datas;
    /**
     * Latest TrainStat response; the UPDATE_ALL branch of the handler reads it, so it must be set
     * before that message is sent.
     */
    private TrainStatResponseModel _trainstat;

    /**
     * Message codes for the handler: UPDATE_ALL draws the fetched counts, UPDATE_ALL_UNLOGIN draws
     * the placeholder state.
     */
    private final int UPDATE_ALL = 1000;
    private final int UPDATE_ALL_UNLOGIN = 1001;
    /**
     * Request code that onActivityResult checks; results carrying any other code are passed to
     * super and otherwise ignored.
     */
    private static final int REQUEST_SCAN = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_SCAN is handled; its "result" string extra is shown
        // as a toast.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SCAN) {
            String result = data.getStringExtra("result");
            GciDialogManager.getInstance().showTextToast(result, (BaseActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound first because initData and onclick both use them right away; initData
        // must run before any click, since the button listeners call into the adapter it creates.
        View view = inflater.inflate(R.layout.fragamnt_car, container, false);
        _scollview = (ScrollView) view.findViewById(R.id._scollview);
        ll_xcsys = (LinearLayout) view.findViewById(R.id.ll_xcsys);

        cartoptabview = (CarTopTabView) view.findViewById(R.id.cartoptabview);
        ll_xtc = (LinearLayout) view.findViewById(R.id.ll_xtc);
        car_tabview = (CarTabView) view.findViewById(R.id.car_tabview);
        ll_xcxtc = (CarLearncarView) view.findViewById(R.id.ll_xcxtc);
        tv_djhq = (TextView) view.findViewById(R.id.tv_djhq);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        car_msg = (RelativeLayout) view.findViewById(R.id.car_msg);

        tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_manage = (TextView) view.findViewById(R.id.tv_manage);

        ll_list = (GridRecyclerView) view.findViewById(R.id.ll_list);
        initData();
        onclick();

        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration happens here, after onCreateView, so sticky events replayed during
        // registration find the views and the adapter already built.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // cartoptabview stays null until onCreateView has run, hence the check; non-normal users
        // get INVISIBLE, which keeps the view's space in the layout instead of collapsing it.
        if (cartoptabview != null)
            cartoptabview.setVisibility(GroupVarManager.getIntance().isNoramlUser() ? View.VISIBLE : View.INVISIBLE);
        showguide();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so both
     * update branches run there, one message at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ALL:

                    Log.e("Edward", "UPDATE_ALL");
                    ll_xtc.setVisibility(View.VISIBLE);
                    // Each pair passed is a sum of done counts and a total. For example, with
                    // OneFirst 3, OneRecheck 1, FourFirst 2 and the other One/Four counts 0,
                    // OneTotal 10 and FourTotal 4, the first pair is 6 of 14; the next two pairs
                    // use TwoCar and ThreeCar, and the last adds the TwoSimu and ThreeSimu fields.
                    cartoptabview.setDate(_trainstat.OneFirst + _trainstat.OneRecheck + _trainstat.OneFinal + _trainstat.FourFirst + _trainstat.FourRecheck + _trainstat.FourFinal, _trainstat.OneTotal + _trainstat.FourTotal,
                            _trainstat.TwoCarFirst + _trainstat.TwoCarRecheck + _trainstat.TwoCarFinal, _trainstat.TwoTotal,
                            _trainstat.ThreeCarFirst + _trainstat.ThreeCarRecheck + _trainstat.ThreeCarFinal, _trainstat.ThreeTotal,
                            _trainstat.TwoSimuFirst + _trainstat.TwoSimuRecheck + _trainstat.TwoSimuFinal + _trainstat.ThreeSimuFirst + _trainstat.ThreeSimuRecheck + _trainstat.ThreeSimuFinal, _trainstat.TwoSimuTotal + _trainstat.ThreeSimuTotal);
                    ll_xcxtc.setDate(_trainstat.TopsTitle, _trainstat.TopsYours, _trainstat.TopsAvg);
                    break;
                case UPDATE_ALL_UNLOGIN:
                    // Placeholder state: the ll_xtc block is hidden and each of the four pairs is
                    // drawn as 0 of 5.
                    ll_xtc.setVisibility(View.GONE);
                    cartoptabview.setDate(0, 5, 0, 5, 0, 5, 0, 5);
                    break;
            }
        }
    };

    private void initData() {
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        // Fills datas before the adapter is built, so the adapter starts with the stored or
        // default tiles.
        getdataList();
        adapter = new CarManageAdapter(getContext(), datas, ismodify);
        adapter.setItemClickCallBack(new CarManageAdapter.ItemClickCallBack() {
            @Override
            public void clickItem(carListItem item) {
                /**
                 * 0远程理论教育,1考场仿真视频,2学时记录查询,3智能预约练车,4扫码练车,5学费托管,
                 * 6学车流程,7报名咨询,8学车刷题
                 */
                try {
                    // Ids "0" to "8" match the nine default tiles built in getdataList, and a tile
                    // list loaded from preferences keeps those ids; any other id does nothing.
                    switch (item.id) {
                        case "0":
                            ForWardUtils.forwardToRemoteLearn((BaseActivity) getActivity());
                            break;
                        case "1":
                            ForWardUtils.forwardToKJVideo((BaseActivity) getActivity());
                            break;
                        case "2":
                            ForWardUtils.forwardToClassRecord((BaseActivity) getActivity());
                            break;
                        case "3":
                            ForWardUtils.forwardToYYLC((BaseActivity) getActivity());
                            break;
                        case "4":
                            ForWardUtils.startScan((BaseActivity) getActivity());
                            break;
                        case "5":
                            ForWardUtils.doQueryCourseStatus((BaseActivity) getActivity(), false);
                            break;
                        case "6":
                            ForWardUtils.forwardToXCLC(getActivity());
                            break;
                        case "7":
                            ForWardUtils.forwardToBMZX(getActivity());
                            break;
                        case "8":
                            // This branch casts the fragment's context instead of getActivity();
                            // both refer to the host activity when the fragment is attached.
                            ForWardUtils.forwardToTiKu((BaseActivity) CarFragment.this.getContext());
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {

                }
            }
        });
        // Two-column grid; the decoration adds spacing between tiles.
        ll_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ll_list.setItemAnimator(new DefaultItemAnimator());
        ll_list.addItemDecoration(new SpaceItemDecoration(0, 15));
        ll_list.setAdapter(adapter);
        // With no login user the placeholder is queued directly; otherwise updateCropdate decides
        // between the request and the placeholder.
        if (GroupVarManager.getIntance().loginuser == null) {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_ALL_UNLOGIN;
            handler.sendMessage(msg);
        } else {
            updateCropdate();
        }


    }

    /**
     * Shared-preferences key for the JSON form of the tile list; save writes it and getdataList
     * reads it, so both must keep the same key.
     */
    private final String CarManageList_KEY = "carManageList03";

    private void onclick() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismodify = false;
                // Takes the adapter's current list, which holds any edits made in edit mode, and
                // makes it the stored tile list.
                datas = adapter.getData();
                adapter.setData(datas, ismodify);
                tv_save.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                tv_manage.setVisibility(View.VISIBLE);
                String list = new Gson().toJson(datas);
                // Persisting the JSON here is what makes the next getdataList, such as after
                // cancel or a menu event, return the edited order instead of the defaults.
                JPSharePreference.getInstance(getContext()).setkeyvalue(CarManageList_KEY, list);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismodify = false;

                // Reloading from preferences drops edits made since the last save and restores the
                // last saved or default list.
                datas = getdataList();
                adapter.setData(datas, ismodify);

                tv_save.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                tv_manage.setVisibility(View.VISIBLE);
            }
        });

        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ismodify = true;
                // Only the adapter's mode changes; the tile data is left as it is until save or
                // cancel.
                adapter.setDatamodify(ismodify);
                tv_save.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_manage.setVisibility(View.GONE);
            }
        });
        car_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login; otherwise the messages screen
                // opens.
                if (GroupVarManager.getIntance().loginuser == null) {
                    CarFragment.this.startActivity(new Intent(CarFragment.this.getContext(), LoginActivity.class));
                } else {
                    CarFragment.this.startActivity(new Intent(CarFragment.this.getContext(), MsgActivity.class));
                }
            }
        });
        ll_xcsys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: not logged in shows a toast and opens login; logged in without a
                // school role shows the school dialog; logged in with a role does nothing here.
                if (GroupVarManager.getIntance().loginuser == null) {
                    GciDialogManager.getInstance().showTextToast("尚未登录，请先登录", GciActivityManager.getInstance().getLastActivity());
                    Intent intent = new Intent(CarFragment.this.getContext(), LoginActivity.class);
                    CarFragment.this.getContext().startActivity(intent);
                } else {
                    if (GroupVarManager.getIntance().hasSchoolRol()) {
                    } else {
                        DialogUtil.showSchoolRolDialog((BaseActivity) getContext());


                    }
                }

            }
        });
        tv_djhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_xcxtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sticky subscriptions deliver the most recent event of each type when the fragment registers,
     * so counts refresh even if the person data finished loading before this fragment existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetPersonFinishEvent event) {
        Log.e("zcj:receive", "carfragment");
        updateCropdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        Log.e("zcj:receive", "carfragment");
        // Switches to the placeholder only if the login user is actually cleared when the event
        // arrives.
        if (GroupVarManager.getIntance().loginuser == null) {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_ALL_UNLOGIN;
            handler.sendMessage(msg);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegistSchoolEvent event) {
        Log.e("zcj:receive", "carfragment");
        updateCropdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        L.d("zcj:receive", "获取从菜单权限EVENBUS");

        // The host must be MainActivity, since its menu field is read through a cast; until that
        // menu exists the event is ignored.
        if (((MainActivity) getActivity()).menu == null) {
            return;
        }
        // The tile list is rebuilt from preferences and shown in non-edit mode before the menu
        // codes are applied: CommCode goes to the tab view and CenterCode to the adapter.
        datas = getdataList();
        adapter.setData(datas, false);
        L.d("zcj:receive carfragment", ((MainActivity) getActivity()).menu.HomeCode);
        car_tabview.setdate(((MainActivity) getActivity()).menu.CommCode);
        adapter.setMenuDate(((MainActivity) getActivity()).menu.CenterCode);

    }

    private ArrayList<carListItem> getdataList() {
        // A non-empty list is cleared in place, keeping the same object the adapter may hold; an
        // empty or missing one is replaced with a new list.
        if (datas != null && datas.size() > 0) {
            datas.clear();
        } else {
            datas = new ArrayList<>();
        }
        String data = JPSharePreference.getInstance(getContext()).getkeyvalue(CarManageList_KEY);
        // A null or empty stored value gives the nine default tiles, ids "0" to "8" in order;
        // otherwise the stored JSON is parsed into a new list, which replaces the field.
        if (TextUtils.isEmpty(data)) {

            datas.add(new carListItem("0", "远程理论教育", R.mipmap.qushicar, true, "com.alnevex.zbxc.cartrain.ui.IdeologicalEducationActivity"));
            datas.add(new carListItem("1", "考场仿真视频", R.mipmap.dingdas, true, "com.alnevex.zbxc.cartrain.ui.IdeologicalEducationActivity"));
            datas.add(new carListItem("2", "学时记录查询", R.mipmap.dingdans, true, "com.alnevex.zbxc.cartrain.ui.LearnTimesActivity"));
            datas.add(new carListItem("3", "智能预约练车", R.mipmap.carlines, true, "com.alnevex.zbxc.cartrain.ui.BookingLearnCarActivity"));
            datas.add(new carListItem("4", "扫码练车", R.mipmap.carscan, true, ""));
            datas.add(new carListItem("5", "学费托管", R.mipmap.dksq, true, ""));
            datas.add(new carListItem("6", "学车流程", R.mipmap.tongyizhanxian, true, ""));
            datas.add(new carListItem("7", "报名咨询", R.mipmap.qiyetongxunlu, true, ""));
            datas.add(new carListItem("8", "学车刷题", R.mipmap.tiku_icon, true, ""));
        } else {
            datas = new Gson().fromJson(data, new TypeToken<List<carListItem>>() {
            }.getType());
        }
        // Returns the same list now held in datas, so callers that assign the result to datas keep
        // both in step.
        return datas;
    }

    private void updateCropdate() {

        // The request is sent only for a normal user with a school role; any other user gets the
        // placeholder and no network call.
        if (!GroupVarManager.getIntance().hasSchoolRol() || !GroupVarManager.getIntance().isNoramlUser()) {
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_ALL_UNLOGIN;
            handler.sendMessage(msg);
            return;
        }
        SendTrainstat sendTrainstat = new SendTrainstat();


        // Request identity comes from the current login user's id, session key and card id.
        sendTrainstat.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendTrainstat.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        sendTrainstat.StuCardId = GroupVarManager.getIntance().loginuser.CardId;


        MuneController.getInstance().doHttpTask("TrainStat", sendTrainstat, (BaseActivity) getActivity(), new OnHttpResponse<TrainStatResponseModel>() {
            @Override
            public void res(final TrainStatResponseModel response, Object tag) {
                // The response is stored and UPDATE_ALL is sent from a runnable on the handler's
                // thread, so _trainstat is written before handleMessage reads it, on the same
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        _trainstat = response;
                        Message msg = handler.obtainMessage();
                        msg.what = UPDATE_ALL;
                        handler.sendMessage(msg);

                    }
                });

            }

            @Override
            public void onBillError(int errorCode, String errorMessage, Object tag) {
                // Request errors go to the shared error handler; the counts on screen stay as they
                // were.
                UtilErrorBack.handleUserError(errorCode, errorMessage);
            }
        }, TrainStatResponseModel.class, null);
    }

    private boolean isShowGuide = false;


    private void showguide() {
    }

    private void showGuide01() {
        // Fade in and fade out over 200 ms each; setFillAfter keeps the final alpha once the
        // animation ends.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(200);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(200);
        exitAnimation.setFillAfter(true);
        // alwaysShow(true) shows this guide each time the method is called, not once per label;
        // setEverywhereCancelable(false) below means only the Next button moves on.
        NewbieGuide.with(this)
                .setLabel("carguide01").alwaysShow(true)
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(car_tabview.getFirstView(), HighLight.Shape.RECTANGLE, new RelativeGuide(R.layout.view_guide_car_remote_txt, Gravity.RIGHT, 0) {
                                    @Override
                                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View guideView) {
                                        TextView tvTip = (TextView) guideView.findViewById(R.id.tvTip);
                                        // Moves the tip so its first line sits level with the
                                        // middle of the highlighted view; for a view 120 px tall
                                        // and a line height of 40 px, the margin grows by 60 - 20
                                        // = 40 px, using integer division.
                                        marginInfo.topMargin += car_tabview.getFirstView().getMeasuredHeight() / 2 - tvTip.getLineHeight() / 2;
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                                .setLayoutRes(R.layout.view_guide_simple)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, final Controller controller) {
                                        view.findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The second guide is shown only when the third tab
                                                // view is visible; otherwise the guide ends and the
                                                // host switches to its Me fragment.
                                                if (car_tabview.getThreeView().getVisibility() == View.VISIBLE) {
                                                    controller.remove();
                                                    showGuide02();
                                                } else {
                                                    forwardToMeFragment(controller);
                                                }

                                            }
                                        });
                                    }
                                })
                                .setEverywhereCancelable(false))
                .show();
    }

    private void showGuide02() {
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(200);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(200);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(this)
                .setLabel("carguide02").alwaysShow(true)
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(car_tabview.getThreeView(), HighLight.Shape.RECTANGLE, new RelativeGuide(R.layout.view_guide_car_learn_time_txt, Gravity.LEFT, 0) {
                                    @Override
                                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View guideView) {
                                        TextView tvTip = (TextView) guideView.findViewById(R.id.tvTip);
                                        marginInfo.topMargin += car_tabview.getFirstView().getMeasuredHeight() / 2 - tvTip.getLineHeight() / 2;
                                    }
                                })
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                                .setLayoutRes(R.layout.view_guide_simple)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, final Controller controller) {
                                        view.findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // This is the last step, so Next always ends the
                                                // guide and switches the host to its Me fragment.
                                                forwardToMeFragment(controller);
                                            }
                                        });
                                    }
                                })
                                .setEverywhereCancelable(false))
                .show();
    }

    private void forwardToMeFragment(Controller controller) {
        // A null controller does nothing; otherwise the overlay is removed, the host's
        // isReadyShowGuide flag is set, and then the host switches to its Me fragment.
        if (controller != null) {
            controller.remove();
            ((MainActivity) getActivity()).isReadyShowGuide = true;
            ((MainActivity) getActivity()).forwardToMeFragment();
        }
    }

}
