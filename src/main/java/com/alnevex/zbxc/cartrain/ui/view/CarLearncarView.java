package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;

/**
 * The learning status box: the student's current stage, the student's hours in it and the
 * average of the students in it.
 */
public class CarLearncarView extends LinearLayout {
    private final TextView tvTitle, tvYours, tvAvg;

    public CarLearncarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_car_learncar, this, true);
        tvTitle = findViewById(R.id.tv_tops_title);
        tvYours = findViewById(R.id.tv_tops_yours);
        tvAvg = findViewById(R.id.tv_tops_avg);
    }

    public void setDate(String title, String yours, String avg) {
        tvTitle.setText("当前阶段：" + title);
        tvYours.setText("我的学时：" + yours);
        tvAvg.setText("学员平均：" + avg);
    }
}
