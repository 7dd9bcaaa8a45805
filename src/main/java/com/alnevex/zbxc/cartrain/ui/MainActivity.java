package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;

/**
 * The launcher screen: the home and learn tabs over a bottom bar.
 */
public class MainActivity extends BaseActivity {
    public boolean isReadyShowGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        tabs.check(R.id.rb_home);
    }

    private void showTab(int checkedId) {
    }
}
