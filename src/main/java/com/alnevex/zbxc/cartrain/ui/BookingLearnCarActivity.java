/*
 * Hosts two tabs, booking and booking records, each backed by a fragment in the same container.
 * The isBookSelected flag records the active tab. Each tab click that changes it updates the tab
 * colours with changeTabColor and swaps fragments with fragmentChange, which creates a fragment on
 * first use and afterwards only hides and shows it. A greeting built from the logged-in user fills
 * the header, and the activity closes if no user is logged in. The two public refresh methods
 * forward to whichever fragment has been created.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.ui.fragment.BookingFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.BookingRecordFragment;

/**
 * 预约学车 界面
 */
public class BookingLearnCarActivity extends MybaseActiviy {

    //学员姓名
    private TextView tvName;

    private TextView tvBooking;   //预约
    private TextView tvRecord;   //预约记录
    private BookingFragment mBookingFragment;  //预约
    private BookingRecordFragment mRecordFragment; //预约记录

    /**
     * Starts true, so the booking tab and its fragment are shown first.
     */
    private boolean isBookSelected = true; //左边预约是否选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    /**
     * 刷新预约记录
     */
    public void refreshBookRecord() {
        // Skipped if the records tab was never opened, since its fragment is only created then, or
        // if the activity is finishing.
        if (mRecordFragment != null && !isFinishing()) {
            mRecordFragment.refreshData();
        }
    }

    /**
     * 刷新预约列表
     */
    public void refreshBookList() {
        if (mBookingFragment != null && !isFinishing()) {
            mBookingFragment.refreshData();
        }
    }

    /**
     * Hides every fragment created so far, so after the following add or show only one is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mBookingFragment != null) {
            transaction.hide(mBookingFragment);
        }
        if (mRecordFragment != null) {
            transaction.hide(mRecordFragment);
        }
    }

    /**
     * The selected tab gets near-white text on the gradient background; the other gets dark grey
     * text on a transparent background.
     */
    private void changeTabColor(Boolean bookingSelected) {
        tvBooking.setTextColor(bookingSelected ? 0xFFFEFEFE : 0xFF333333);
        tvBooking.setBackgroundResource(bookingSelected ? R.drawable.btn_gradient_bg_0_angle_4d4ef4_to_2e86f9 : R.color.transparent);
        tvRecord.setTextColor(bookingSelected ? 0xFF333333 : 0xFFFEFEFE);
        tvRecord.setBackgroundResource(bookingSelected ? R.color.transparent : R.drawable.btn_gradient_bg_0_angle_4d4ef4_to_2e86f9);
    }

    @Override
    protected void initViews() {
        setTitle("\u9884\u7ea6\u5b66\u8f66");
        if (GroupVarManager.getIntance().loginuser == null) {
            finish();
            return;
        }
        tvName = (TextView) findViewById(R.id.tvName);
        tvBooking = (TextView) findViewById(R.id.tvBooking);
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        changeTabColor(isBookSelected);
        fragmentChange(isBookSelected);
        tvBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already selected tab does nothing, so no redundant transaction is
                // committed.
                if (!isBookSelected) {
                    isBookSelected = true;
                    changeTabColor(true);
                    fragmentChange(true);
                }
            }
        });
        // The greeting has three forms. With no short school name, it uses the user's name alone.
        // If the short name already contains the checked text, it is joined to the user's name
        // directly. Otherwise that same text is inserted between them, so it never appears twice.
        String name = TextUtils.isEmpty(GroupVarManager.getIntance().loginuser.Short_CorpName)
                ? GroupVarManager.getIntance().loginuser.Name + "\u5b66\u5458\uff0c\u60a8\u597d"
                : (GroupVarManager.getIntance().loginuser.Short_CorpName.contains("\u9a7e\u6821"))
                ? GroupVarManager.getIntance().loginuser.Short_CorpName + "\u7684" + GroupVarManager.getIntance().loginuser.Name + "\u5b66\u5458\uff0c\u60a8\u597d"
                : GroupVarManager.getIntance().loginuser.Short_CorpName + "\u9a7e\u6821\u7684" + GroupVarManager.getIntance().loginuser.Name + "\u5b66\u5458\uff0c\u60a8\u597d";
        tvName.setText(name);

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBookSelected) {
                    isBookSelected = false;
                    changeTabColor(false);
                    fragmentChange(false);
                }
            }
        });
    }

    /**
     * isFirst true selects the booking fragment, false the records one. Each fragment is added
     * once, tagged with its class's simple name, and later only shown again, so its state survives
     * tab switches.
     */
    private void fragmentChange(boolean isFirst) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        if (isFirst) {
            if (mBookingFragment == null) {
                mBookingFragment = new BookingFragment();
                transaction.add(R.id.container, mBookingFragment, BookingFragment.class.getSimpleName());
            } else {
                transaction.show(mBookingFragment);
            }
            transaction.commit();
        } else {
            if (mRecordFragment == null) {
                mRecordFragment = new BookingRecordFragment();
                transaction.add(R.id.container, mRecordFragment, BookingRecordFragment.class.getSimpleName());
            } else {
                transaction.show(mRecordFragment);
            }
            transaction.commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_booking_learn_car;
    }
}
