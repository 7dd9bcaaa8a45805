package com.alnevex.zbxc.cartrain.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.ui.ChatActivity;

/**
 * The training hours summary tab of LearnTimesActivity: the summary of each part, for the student
 * whose card id it is given, with the way to the hours chart.
 */
public class LearnSummarizeFragmentNew extends LearnSummarizeFragment {

    public static LearnSummarizeFragmentNew getInstance(String stuCardId) {
        LearnSummarizeFragmentNew fragment = new LearnSummarizeFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("key_student_card_id", stuCardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View chart = view.findViewById(R.id.tv_chart);
        chart.setVisibility(View.VISIBLE);
        chart.setOnClickListener(v -> startActivity(new Intent(getContext(), ChatActivity.class)));
    }
}
