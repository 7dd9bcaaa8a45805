/*
 * Builds one summary block from an inflated layout. The constructor sets the title once and keeps
 * the five value fields. fillData then writes a model's counts into them, so it can be called
 * again to refresh the same block without inflating anew.
 */
package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.trainstat.TrainstatPartModel;

/**
 * One part of the training hours summary: its title, the hours required and how many are
 * recorded and passed at each check.
 */
public class CarLearnSumView extends LinearLayout {
    /**
     * Looked up once in the constructor; fillData only writes to them.
     */
    private final TextView tvTotal, tvBack, tvFirst, tvRecheck, tvFinal;

    public CarLearnSumView(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        // Attaching to this (the true argument) makes the layout's views children of this
        // LinearLayout, which is why findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.view_learn_sum, this, true);
        ((TextView) findViewById(R.id.tv_sum_title)).setText(title);
        tvTotal = findViewById(R.id.tv_sum_total);
        tvBack = findViewById(R.id.tv_sum_back);
        tvFirst = findViewById(R.id.tv_sum_first);
        tvRecheck = findViewById(R.id.tv_sum_recheck);
        tvFinal = findViewById(R.id.tv_sum_final);
    }

    /**
     * Each check label is followed by a newline, so label and count sit on two lines of one
     * TextView; model must not be null.
     */
    public void fillData(TrainstatPartModel model) {
        tvTotal.setText("应修" + model.total + "学时");
        tvBack.setText("备案\n" + model.back);
        tvFirst.setText("初审\n" + model.first);
        tvRecheck.setText("复审\n" + model.recheck);
        tvFinal.setText("终审\n" + model.finalCheck);
    }
}
