/*
 * Shows a payment-success screen titled "支付成功" whose one action, tapping tvSubmit, calls
 * ForWardUtils.doQueryCourseStatus with this activity and true.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

/*
* 购买成功
* */

public class FunPaySuccessActivity extends MybaseActiviy {
    private TextView tvSubmit;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_fun_pay_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getActivityLayoutId.
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("支付成功");
        tvSubmit = (TextView) GetControl(R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Passes this activity and the flag true; whatever follows is decided inside
                 // ForWardUtils.
                 ForWardUtils.doQueryCourseStatus(FunPaySuccessActivity.this,true);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
