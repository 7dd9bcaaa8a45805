/*
 * Hosts a student's learning-hours service as three tabs (summary, detail and custodied funds)
 * over one shared fragment container. initViews builds the tabs with integer type tags. initData
 * reads the card id from the Intent, adds the summary fragment and attaches the tab listener. On
 * each tab selection every existing fragment is hidden and the chosen one is shown or created.
 * Each fragment gets the same card id and is kept after it is first added, so returning to a tab
 * shows it again instead of rebuilding it.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.ui.fragment.FundCustodyPageFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.LearnDetailFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.LearnSummarizeFragmentNew;
import com.google.android.material.tabs.TabLayout;

/**
 * 学时服务
 */
public class LearnTimesActivity extends MybaseActiviy {
    /**
     * Intent extra key for the student card id that every fragment is created with.
     */
    public static final String KEY_STUDENT_CARD_ID = "key_student_card_id";
    public String mStuCardId;
    private Fragment _learnSummarizeFragment;//学时概况
    private Fragment _learnDetailFragment;//学时明细
    private Fragment mFundCustodyFragment; // 托管资金的fragment

    private FragmentManager manager;
    private TabLayout tabLayout;
    /**
     * Titles and tags pair up by index; a tab's tag is the type value that changeFragment compares
     * with the constants below.
     */
    private String[] tabTitles = {"学时概况", "学时明细", "托管资金"};
    private int[] tabTypes = {0, 1, 2};
    private static final int LEARN_SUMMARIZE_TYPE = 0;
    private static final int LEARN_DETAIL_TYPE = 1;
    private static final int FUND_CUSTODY_TYPE = 2;

    /**
     * Type of the selected tab, copied from its tag on each selection.
     */
    private int mCurTpe = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tab.setTag(tabTypes[i]);
            tabLayout.addTab(tab);
        }
        setTitle("学时记录查询");
        hideLineLayout();
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mStuCardId = getIntent().getStringExtra(KEY_STUDENT_CARD_ID);
        }
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // On a fresh activity the field is null, so the summary fragment is added as the first
        // visible page.
        if (_learnSummarizeFragment == null) {
            _learnSummarizeFragment = LearnSummarizeFragmentNew.getInstance(mStuCardId);
            transaction.add(R.id.container, _learnSummarizeFragment, LearnSummarizeFragmentNew.class.getSimpleName());
        } else {
            transaction.show(_learnSummarizeFragment);
        }

        // commitAllowingStateLoss commits even after the activity's state has been saved, at the
        // cost of that change being lost if the activity is later restored.
        transaction.commitAllowingStateLoss();

        initControler();
    }

    private void initControler() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the Integer stored in initViews and is unboxed here.
                mCurTpe = (int) tab.getTag();
                changeFragment(mCurTpe);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds one transaction that hides every created fragment and then shows the chosen one, or
     * creates and adds it under its class's simple name as tag. A type outside the three constants
     * builds the transaction but never commits it.
     */
    private void changeFragment(int type) {
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        if (type == LEARN_SUMMARIZE_TYPE) {//学时概况
            if (_learnSummarizeFragment != null) {
                transaction.show(_learnSummarizeFragment);
            } else {
                _learnSummarizeFragment = LearnSummarizeFragmentNew.getInstance(mStuCardId);
                transaction.add(R.id.container, _learnDetailFragment, LearnSummarizeFragmentNew.class.getSimpleName());
            }

            transaction.commitAllowingStateLoss();
        } else if (type == LEARN_DETAIL_TYPE) {//学时明细
            if (_learnDetailFragment != null) {
                transaction.show(_learnDetailFragment);
            } else {
                _learnDetailFragment = LearnDetailFragment.getInstance(mStuCardId);
                transaction.add(R.id.container, _learnDetailFragment, LearnDetailFragment.class.getSimpleName());
            }

            transaction.commitAllowingStateLoss();
        } else if (type == FUND_CUSTODY_TYPE) { // 托管资金
            if (mFundCustodyFragment != null) {
                transaction.show(mFundCustodyFragment);
            } else {
                mFundCustodyFragment = FundCustodyPageFragment.getInstance(mStuCardId);
                transaction.add(R.id.container, mFundCustodyFragment, FundCustodyPageFragment.class.getSimpleName());
            }

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fields for tabs not yet visited are still null and are skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (_learnSummarizeFragment != null) {
            transaction.hide(_learnSummarizeFragment);
        }
        if (_learnDetailFragment != null) {
            transaction.hide(_learnDetailFragment);
        }
        if (mFundCustodyFragment != null) {
            transaction.hide(mFundCustodyFragment);
        }

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_learntime;
    }

}
