/*
 * Builds one adapter per filter type up front, each over a string array resource, and swaps which
 * one the single grid shows with showType. Because the adapters live as long as the popup, a pick
 * made under one type stays when another type is shown or the popup is reopened. The getters can
 * therefore read all three picks at any time. A grid tap marks the item in whichever adapter the
 * grid shows at that moment. Confirm and cancel both dismiss before calling back.
 */
package com.alnevex.zbxc.cartrain.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.ui.adapter.GridItemAdapter;

/**
 * The school list's filter popup: the area (type 0), licence (1) or sort (2) choices as a grid,
 * with a confirm and a cancel button. The three picks are kept while the popup is reused.
 */
public class SearchDriverPopWindow extends PopupWindow {
    /**
     * Indexed by type: 0 area, 1 licence, 2 sort.
     */
    private final GridItemAdapter[] adapters = new GridItemAdapter[3];
    private final GridView gridView;
    private BtnClickCallBack callBack;

    public interface BtnClickCallBack {
        void clickSureBtn();

        void clickCancelBtn();
    }

    public SearchDriverPopWindow(Activity activity, int type) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_search_driver, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This resource order fixes the type indices, so it must stay area, licence, sort.
        int[] arrays = {R.array.ds_area, R.array.ds_license, R.array.ds_sort};
        for (int i = 0; i < 3; i++) {
            adapters[i] = new GridItemAdapter(activity, activity.getResources().getStringArray(arrays[i]));
        }
        View view = getContentView();
        gridView = view.findViewById(R.id.grid_choice);
        // The adapter is taken from the parent, not from the array, so a tap lands in the type
        // currently shown.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((GridItemAdapter) parent.getAdapter()).setSelected(position);
            }
        });
        view.findViewById(R.id.btn_pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.clickSureBtn();
            }
        });
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.clickCancelBtn();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
        // type must be 0 to 2, as showType indexes the adapter array with it.
        showType(type);
    }

    /** Shows the choices of the type (0 area, 1 licence, 2 sort). */
    public void showType(int type) {
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        gridView.setAdapter(adapters[type]);
    }

    public void setBtnClickCallBack(BtnClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the area adapter's pick even if the area type was never shown.
     */
    public String getAreaTagStr() {
        return adapters[0].getSelectedStr();
    }

    public String getLicenseTagStr() {
        return adapters[1].getSelectedStr();
    }

    public String getSortTagStr() {
        return adapters[2].getSelectedStr();
    }
}
