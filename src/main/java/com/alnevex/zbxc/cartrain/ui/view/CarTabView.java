package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The learn tab's quick entries: the remote theory course, the exam-hall videos and the training
 * hours, each shown if the user's menu code (a comma-separated list of the learn grid's ids; empty
 * allows all) names it.
 */
public class CarTabView extends LinearLayout {
    private final View[] tabs = new View[3];

    public CarTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_car_tab, this, true);
        tabs[0] = findViewById(R.id.tab_remote);
        tabs[1] = findViewById(R.id.tab_video);
        tabs[2] = findViewById(R.id.tab_learn_time);
        tabs[0].setOnClickListener(v -> ForWardUtils.forwardToRemoteLearn((BaseActivity) getContext()));
        tabs[1].setOnClickListener(v -> ForWardUtils.forwardToKJVideo(getContext()));
        tabs[2].setOnClickListener(v -> ForWardUtils.forwardToClassRecord(getContext()));
    }

    public void setdate(String commCode) {
        List<String> allowed = TextUtils.isEmpty(commCode) ? null : Arrays.asList(commCode.replace(" ", "").split(","));
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(allowed == null || allowed.contains(String.valueOf(i)) ? VISIBLE : GONE);
        }
    }

    public View getFirstView() {
        return tabs[0];
    }

    public View getThreeView() {
        return tabs[2];
    }
}
