/*
 * Shows the details of a completed booking. The previous screen passes them as a Serializable
 * BookSuccessModel under Key_Data, and its date, school name and time slot fill three text views.
 * The screen closes at once if no model was passed.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.http.model.car.BookSuccessModel;

/**
 * 预约成功 界面
 */
public class BookSuccessActivity extends MybaseActiviy {

    /**
     * Intent extra key under which callers must put the BookSuccessModel.
     */
    public static final String Key_Data = "key_data";

    //上个页面传递来的 预约详情数据
    public BookSuccessModel mBookSuccessModel;

    //预约日期
    private TextView tvDate;
    //培训机构
    private TextView tvSchoolName;
    //预约时段
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("\u9884\u7ea6\u6210\u529f");
        Intent intent = getIntent();
        mBookSuccessModel = (BookSuccessModel) intent.getSerializableExtra(Key_Data);
        // Returning here stops the view lookups and setText calls from dereferencing a null model.
        if (mBookSuccessModel == null) {
            finish();
            return;
        }

        tvDate = (TextView) findViewById(R.id.tvDate);
        tvSchoolName= (TextView) findViewById(R.id.tvSchoolName);
        tvTime = (TextView) findViewById(R.id.tvTime);

        tvTime.setText(mBookSuccessModel.duringTime);
        tvSchoolName.setText(mBookSuccessModel.EfenceName);
        tvDate.setText(mBookSuccessModel.dateStr);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_book_success;
    }
}
