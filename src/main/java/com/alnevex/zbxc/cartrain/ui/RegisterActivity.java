/*
 * Lets a new user register as a student, coach or driving school, each form living in its own
 * fragment inside R.id.container. initViews fills the three role labels and opens a bottom picker
 * dialog whose choice calls changeFragment, which hides every known form and shows or adds the
 * chosen one; cancelling the picker closes the page. mCurFragment tracks the visible form so the
 * back key can ask it whether to leave.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MyBaseFragment;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.ui.dialog.BottomCirTraDialog;
import com.alnevex.zbxc.cartrain.ui.fragment.CoachRegisterFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.CropRegisterFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.StudentRegisterFragment;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends MybaseActiviy {

    /**
     * Form currently shown; null until the first pick, and in that state back closes the page at
     * once.
     */
    private MyBaseFragment mCurFragment;
    /**fragment 管理对象*/
    private FragmentManager manager;
    /**
     * Picker labels, in the order the position check in initViews expects: student, coach, then
     * school.
     */
    private ArrayList<String> tabTitles=new ArrayList<String>();
    private int[] tabTypes = new int[]{Student_Type,Coach_Type,Scholl_Type};

    private MyBaseFragment mStudentFragment;
    private MyBaseFragment mCoachFragment;

    private MyBaseFragment mSchoolFragment;

    /**学员注册*/
    private static final int Student_Type = 0;
    /**教练员注册*/
    private static final int Coach_Type= 1;

    private static final int Scholl_Type = 2;

    /** 当前注册类型 */
    private int mCurTpe = Student_Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayoutId());
        // FLAG_SECURE marks the window content as secure, which blocks screenshots and display on
        // non-secure screens while the forms are open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initViews() {

        setTitle("注册用户");
        tabTitles.add("我是学员");
        tabTitles.add("我是教练");
        tabTitles.add("我是驾校");

        BottomCirTraDialog dlg = showDialog(new BottomCirTraDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 pick the student and coach forms; any other position falls to
                // the school form.
                if(position==0)
                {
                    changeFragment(Student_Type);
                    setTitle("学员注册");
                }else if(position==1)
                {
                    changeFragment(Coach_Type);
                    setTitle("教练员注册");
                }else
                {
                    changeFragment(Scholl_Type);

                    setTitle("驾校用户注册");
                }
            }
        }, tabTitles);

        // Touching outside does not dismiss the picker; its cancel button is the way out, and it
        // finishes the page.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setmCancelListener(new BottomCirTraDialog.SelectDialogCancelListener() {
            @Override
            public void onCancelClick(View view) {

                finish();
            }
        });
        manager=getSupportFragmentManager();
        manager.beginTransaction();
        // A recreated page gets back the forms it had: a pick shows them again and adds none over
        // them.
        mStudentFragment = (MyBaseFragment) manager.findFragmentByTag(StudentRegisterFragment.class.getSimpleName());
        mCoachFragment = (MyBaseFragment) manager.findFragmentByTag(CoachRegisterFragment.class.getSimpleName());
        mSchoolFragment = (MyBaseFragment) manager.findFragmentByTag(CropRegisterFragment.class.getSimpleName());
    }
    /**
     * 弹出选择框
     */
    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener listener, List<String> data) {
        // The dialog is shown only when the activity is not finishing, but it is returned either
        // way so the caller can still set its options.
        BottomCirTraDialog dlg = new BottomCirTraDialog(this, R.style.transparentFrameWindowStyle, listener, data);
        if (!this.isFinishing()) {
            dlg.show();
        }
        return dlg;
    }
    @Override
    protected void initData() {
        initCotroler();
    }

    /**
     * 转化界面
     * @param type
     */
    private void changeFragment(final int type)
    {
        // Every form is hidden first, so after the commit only the chosen one is visible; a form
        // is added only when none exists yet, tagged with its class's simple name, the same tag
        // initViews looks up.
        FragmentTransaction ft=manager.beginTransaction();
        hideFragment(ft);
        if(type == Student_Type)
        {
            if(mStudentFragment!=null)
            {
                ft.show(mStudentFragment);
            }
            else
            {
                mStudentFragment = new StudentRegisterFragment();
                ft.add(R.id.container, mStudentFragment,StudentRegisterFragment.class.getSimpleName());
            }
            mCurFragment = mStudentFragment;
            // commitAllowingStateLoss lets the switch run even after state has been saved, at the
            // cost that such a switch may not survive a recreation.
            ft.commitAllowingStateLoss();
        }
        else if(type==Coach_Type)
        {
            if(mCoachFragment != null)
            {
                ft.show(mCoachFragment);
            }else{

                mCoachFragment = new CoachRegisterFragment();
                ft.add(R.id.container,mCoachFragment,CoachRegisterFragment.class.getSimpleName());
            }

            mCurFragment  = mCoachFragment;
            ft.commitAllowingStateLoss();
        }else if(type == Scholl_Type){

            if(mSchoolFragment != null)
            {
                ft.show(mSchoolFragment);
            }else{

                mSchoolFragment = new CropRegisterFragment();
                ft.add(R.id.container, mSchoolFragment,CropRegisterFragment.class.getSimpleName());
            }

            mCurFragment  = mSchoolFragment;
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏fragment
     * @param ft
     */
    private void hideFragment(FragmentTransaction ft)
    {
        // Only forms already created or restored are hidden; absent ones are skipped.
        if(mStudentFragment != null )
        {
            ft.hide(mStudentFragment);
        }
        if(mCoachFragment!=null)
        {
            ft.hide(mCoachFragment);
        }
        if(mSchoolFragment != null)
        {
            ft.hide(mSchoolFragment);

        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_zb_regrister;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here, since the method returns true after the case, so the
        // system never handles it; any other key goes to the default handling.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // 没有当前子Fragment，或子Fragment的处理结果为true时关闭页面
                if(mCurFragment == null || mCurFragment.onKeyDownChild(keyCode,event))
                {
                    finish();
                }
                break;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initCotroler() {

    }
}
