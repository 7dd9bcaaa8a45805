/*
 * Shows the given strings as a list pinned to the bottom of the screen and reports either a choice
 * or a cancel. In onCreate the window is set to full width at the bottom after setContentView. A
 * tap on a row dismisses the dialog and then passes the AdapterView arguments to the required
 * SelectDialogListener. The cancel text dismisses the dialog and calls the cancel listener only if
 * one has been set.
 */
package com.alnevex.zbxc.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnevex.zbxc.cartrain.R;

import java.util.List;

/**
 * A choice list at the bottom of the screen with a cancel button. A tap on an item closes it and
 * hands the item's index in the list to the listener.
 */
public class BottomCirTraDialog extends Dialog {
    private final Activity activity;
    private final SelectDialogListener mListener;
    private final List<String> mItems;
    private SelectDialogCancelListener mCancelListener;

    public BottomCirTraDialog(Activity activity, int theme, SelectDialogListener listener, List<String> items) {
        super(activity, theme);
        this.activity = activity;
        this.mListener = listener;
        this.mItems = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_cir_tra);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView list = findViewById(R.id.lv_items);
        // The activity, not the dialog, is the context for the standard one-line row layout.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, mItems));
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The dialog is dismissed before the callback runs, so the listener can open another
            // dialog or finish the activity while this one is already closing.
            dismiss();
            mListener.onItemClick(parent, view, position, id);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onCancelClick(v);
            }
        });
    }

    /**
     * Optional, and it can be set at any time before the cancel tap, because the click handler
     * checks for null.
     */
    public void setmCancelListener(SelectDialogCancelListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface SelectDialogCancelListener {
        void onCancelClick(View view);
    }
}
