/*
 * Shows training-hour summaries for four study steps in six summary views, all filled from one
 * "TrainStat" request. onCreateView finds the step containers and calls initData, which adds the
 * views in a fixed order and then sends the request. The answer is handed to initItemData on the
 * UI thread. The list index of each view links the two: initItemData fills indices 0 to 5 in the
 * order initData created them.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MyBaseFragment;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.MuneController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.trainstat.SendTrainstat;
import com.alnevex.zbxc.cartrain.http.model.trainstat.TrainStatResponseModel;
import com.alnevex.zbxc.cartrain.http.model.trainstat.TrainstatPartModel;
import com.alnevex.zbxc.cartrain.ui.view.CarLearnSumView;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class LearnSummarizeFragment extends MyBaseFragment {
    private LinearLayout ll_step1, ll_step2, ll_step3, ll_step4;
    private ScrollView _scollview;
    /**
     * Holds the summary views in creation order; initItemData reads them by index, so the list
     * must hold six views before an answer arrives.
     */
    private List<CarLearnSumView> mCarLearnSumViewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragamnt_learnsum, container, false);
        ll_step1 = (LinearLayout) rootView.findViewById(R.id.ll_step1);
        ll_step2 = (LinearLayout) rootView.findViewById(R.id.ll_step2);
        ll_step3 = (LinearLayout) rootView.findViewById(R.id.ll_step3);
        ll_step4 = (LinearLayout) rootView.findViewById(R.id.ll_step4);
        _scollview = (ScrollView) rootView.findViewById(R.id._scollview);
        initData();
        onclick();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    private void initData() {
        OverScrollDecoratorHelper.setUpOverScroll(_scollview);
        // Cleared first because the fragment's view may be created again on the same instance;
        // without it, indices 0 to 5 would point at views from an earlier layout.
        mCarLearnSumViewList.clear();
        CarLearnSumView mCarLearnSumView = new CarLearnSumView(getContext(), "理论课课时");
        ll_step1.addView(mCarLearnSumView);
        mCarLearnSumViewList.add(mCarLearnSumView);

        // Steps 2 and 3 each get two views, real-car training first and simulator training second,
        // matching indices 1 to 4 in initItemData.
        CarLearnSumView mCarLearnSumShijiView = new CarLearnSumView(getContext(), "实车训练学时");
        ll_step2.addView(mCarLearnSumShijiView);
        mCarLearnSumViewList.add(mCarLearnSumShijiView);

        CarLearnSumView mCarLearnSumMonitView = new CarLearnSumView(getContext(), "模拟训练学时");
        ll_step2.addView(mCarLearnSumMonitView);
        mCarLearnSumViewList.add(mCarLearnSumMonitView);

        CarLearnSumView mCarLearnSumShijiView2 = new CarLearnSumView(getContext(), "实车训练学时");
        ll_step3.addView(mCarLearnSumShijiView2);
        mCarLearnSumViewList.add(mCarLearnSumShijiView2);

        CarLearnSumView mCarLearnSumMonitView2 = new CarLearnSumView(getContext(), "模拟训练学时");
        ll_step3.addView(mCarLearnSumMonitView2);
        mCarLearnSumViewList.add(mCarLearnSumMonitView2);

        CarLearnSumView mCarLearnSumView4 = new CarLearnSumView(getContext(), "理论课课时");
        ll_step4.addView(mCarLearnSumView4);
        mCarLearnSumViewList.add(mCarLearnSumView4);

        getData();
    }

    private void initItemData(TrainStatResponseModel model) {
        // Each view gets the step's total followed by its Back, First, Recheck and Final fields,
        // in the order the TrainstatPartModel constructor takes them.
        mCarLearnSumViewList.get(0).fillData(new TrainstatPartModel(
                model.OneTotal, model.OneBack, model.OneFirst, model.OneRecheck, model.OneFinal));
        mCarLearnSumViewList.get(1).fillData(new TrainstatPartModel(
                model.TwoTotal, model.TwoCarBack, model.TwoCarFirst, model.TwoCarRecheck, model.TwoCarFinal));
        mCarLearnSumViewList.get(2).fillData(new TrainstatPartModel(
                model.TwoSimuTotal, model.TwoSimuBack, model.TwoSimuFirst, model.TwoSimuRecheck, model.TwoSimuFinal));
        mCarLearnSumViewList.get(3).fillData(new TrainstatPartModel(
                model.ThreeTotal, model.ThreeCarBack, model.ThreeCarFirst, model.ThreeCarRecheck, model.ThreeCarFinal));
        mCarLearnSumViewList.get(4).fillData(new TrainstatPartModel(
                model.ThreeSimuTotal, model.ThreeSimuBack, model.ThreeSimuFirst, model.ThreeSimuRecheck, model.ThreeSimuFinal));
        mCarLearnSumViewList.get(5).fillData(new TrainstatPartModel(
                model.FourTotal, model.FourBack, model.FourFirst, model.FourRecheck, model.FourFinal));

    }


    private void getData() {
        SendTrainstat sendTrainstat = new SendTrainstat();
        sendTrainstat.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendTrainstat.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        // Type-0 users send their own card id.
        if (GroupVarManager.getIntance().loginuser.UserType == 0) {
            sendTrainstat.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        } else {
            sendTrainstat.StuCardId = "传递过来的身份证";
        }
        // The screen that shows the loading, kept for the answer, which may come after it is left.
        final BaseActivity activity = (BaseActivity) getActivity();
        // The loading shown here is cancelled on an answer and on an error alike.
        GciDialogManager2.getInstance().showLoading("正在加载中...", activity, null);
        // The response class passed last matches the listener's type, so res takes a
        // TrainStatResponseModel without the JSON round-trip used for the detail list.
        MuneController.getInstance()
                .doHttpTask("TrainStat", sendTrainstat,
                        activity, new OnHttpResponse<TrainStatResponseModel>() {
                            @Override
                            public void res(final TrainStatResponseModel result, Object args) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling and filling run together on the UI thread,
                                        // since fillData changes views.
                                        activity.canelLoading();
                                        initItemData(result);
                                    }
                                });
                            }

                            @Override
                            public void onBillError(int state, String msg, Object data) {
                                activity.canelLoading();
                                UtilErrorBack.handleUserError(state, msg);
                            }
                        }, TrainStatResponseModel.class, null);
    }


    private void onclick() {


    }


}
