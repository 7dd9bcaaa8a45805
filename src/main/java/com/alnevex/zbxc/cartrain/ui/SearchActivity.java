/*
 * Filters the functions the user may use by the typed text on every edit. search rebuilds the
 * found list and the adapter's names together and in the same order, so a tapped row's position
 * indexes straight into found. initData runs an empty search first, and since any string contains
 * "", every shown function is listed.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.FunCodeModel;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseLogin;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.alnevex.zbxc.cartrain.utils.FunCodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's search: the functions the user may use whose names hold the text typed; a tap
 * opens the function as the home grid does.
 */
public class SearchActivity extends MybaseActiviy {
    private EditText et_search;
    private ListView lv_result;
    /**
     * Kept parallel to the adapter: row i of the list view is found.get(i). Both are cleared and
     * refilled together on each search.
     */
    private final List<FunCodeModel> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        setTitle("搜索");
        et_search = findViewById(R.id.et_search);
        lv_result = findViewById(R.id.lv_result);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener((parent, view, position, id) ->
                ForWardUtils.handleGridForward(found.get(position).type, this));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so each keystroke reruns the whole filter with a
                // case-sensitive contains on the trimmed text.
                search(s.toString().trim());
            }
        });
    }

    @Override
    protected void initData() {
        search("");
    }

    private void search(String text) {
        ResponseLogin user = GroupVarManager.getIntance().loginuser;
        found.clear();
        adapter.clear();
        // With no user or no menu, the home code passed is null; which functions that yields is up
        // to FunCodeUtils.
        for (FunCodeModel model : FunCodeUtils.getShowByHomeCode(this, user == null || user.Menu == null ? null : user.Menu.HomeCode)) {
            // An item whose isShow is false is skipped even when its name matches.
            if (model.isShow && model.name.contains(text)) {
                found.add(model);
                adapter.add(model.name);
            }
        }
    }
}
