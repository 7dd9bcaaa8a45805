/*
 * Shows a grid of targets after a payment, chosen by the carrier type in the launching intent.
 * Tapping a target forwards through RemoteUtils. initData builds the list with
 * buildListRemoteModel and binds it to the grid. When the list holds exactly one entry, the screen
 * forwards to it on its own after 500 ms. The header is hidden, and a separate back button calls
 * onBack.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.ui.adapter.RemoteItemAdapter;
import com.alnevex.zbxc.cartrain.utils.DialogUtil;
import com.alnevex.zbxc.cartrain.utils.RemoteModel;
import com.alnevex.zbxc.cartrain.utils.RemoteUtils;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivity extends MybaseActiviy {

    private GridView mRemoteGridView;
    /**
     * The adapter is given this list. initData clears and refills the same list, so the adapter
     * keeps showing its current contents.
     */
    private ArrayList<RemoteModel> mListRemteModel = new ArrayList<>();
    private RemoteItemAdapter mRemoteAdapter;
    /**
     * Intent extra key for the carrier type; a missing extra reads as 1.
     */
    public static final String KEY_CarrierType = "key_carrierType";
    private int mCarrierType;
    private RelativeLayout rl_btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_paysuccess;
    }

    @Override
    protected void initViews() {
        mRemoteGridView = (GridView) GetControl(R.id.gridView);
        rl_btn_left = (RelativeLayout) GetControl(R.id.rl_btn_left);
        hideHeadView();
    }

    @Override
    protected void initData() {

        // With the default 1, the list holds one entry, which then forwards on its own.
        mCarrierType = getIntent().getIntExtra(KEY_CarrierType, 1);
        mListRemteModel.clear();
        mListRemteModel.addAll(buildListRemoteModel(mCarrierType));

        // The adapter is created only once; on a later initData call the same adapter shows the
        // refilled list.
        if (mRemoteAdapter == null) {
            mRemoteAdapter = new RemoteItemAdapter(this, mListRemteModel);
        }
        mRemoteGridView.setAdapter(mRemoteAdapter);
        mRemoteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RemoteModel model = (RemoteModel) parent.getItemAtPosition(position);
                RemoteUtils.forwardByCarrierType(PaySuccessActivity.this, model.type);
            }
        });
        rl_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // A single target needs no choice, so the screen moves past the grid after a short delay.
        // The delay is posted on the grid view, so it runs on the UI thread.
        if (mListRemteModel != null && mListRemteModel.size() == 1) {

            mRemoteGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteUtils.forwardByCarrierType(PaySuccessActivity.this, mListRemteModel.get(0).type);
                }
            }, 500);

        }

    }

    /**
     * Turns a carrier type into the list of targets: 0 gives four fixed entries, and any other
     * value gives one entry per decimal digit.
     */
    public static List<RemoteModel> buildListRemoteModel(int carrierType) {
        List<RemoteModel> listTmp = new ArrayList<>();
        // Type 0 lists all four, in the order type 3, 2, 4, 1.
        if (carrierType == 0) {

            RemoteModel banban = new RemoteModel();
            banban.type = 3;
            banban.title = "BB";
            banban.iconRes = R.mipmap.banban;

            listTmp.add(banban);

            RemoteModel cxt = new RemoteModel();
            cxt.type = 2;
            cxt.title = "CXT";
            cxt.iconRes = R.mipmap.chexuetang;

            listTmp.add(cxt);

            RemoteModel ydt = new RemoteModel();
            ydt.type = 4;
            ydt.title = "YDT";
            ydt.iconRes = R.mipmap.jxydt_icon;

            listTmp.add(ydt);

            RemoteModel ta = new RemoteModel();
            ta.type = 1;
            ta.title = "TA";
            ta.iconRes = R.mipmap.tongan;

            listTmp.add(ta);
        } else {
            // each decimal digit of the carrier type selects one remote
            String carrierTypeStr = String.valueOf(carrierType);
            // For example, 24 gives digits 2 and 4, so DialogUtil builds two entries in that
            // order. A negative value makes parseInt throw on the '-' character.
            for (char digit : carrierTypeStr.toCharArray()) {
                listTmp.add(DialogUtil.buildRemoteModel(Integer.parseInt(String.valueOf(digit))));
            }
        }
        return listTmp;

    }

}
