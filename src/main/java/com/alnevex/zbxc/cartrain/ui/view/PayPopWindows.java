/*
 * Inflates the popup layout as its content, fills the class name and amount from the course once,
 * and wires three buttons: two pay channels and close. Each channel tap dismisses first and then
 * calls the callback, so the popup is gone before the screen starts paying; close only dismisses.
 * The callback can be set at any time before a tap, and a tap with none set just closes the popup.
 */
package com.alnevex.zbxc.cartrain.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.order.ResponseQueryCourseModel;

/**
 * The tuition payment popup at the bottom of the screen: the class and the amount paid into
 * escrow, and a button per pay channel (WeChat, Alipay). A tap closes the popup and tells the
 * screen which channel was chosen.
 */
public class PayPopWindows extends PopupWindow {
    /**
     * Null until setBtnClickCallBack is called; the click handlers check for null.
     */
    private BtnClickCallBack callBack;

    public interface BtnClickCallBack {
        void wetchatClick();

        void aliPayClick();
    }

    public PayPopWindows(Activity activity, ResponseQueryCourseModel course) {
        // Full width and the height of its content; inflating with a null parent leaves the layout
        // root's own layout params unused.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_pay, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tvPayName)).setText(course.Name);
        ((TextView) view.findViewById(R.id.tvPayMoney)).setText("¥" + course.DepositTotal);
        view.findViewById(R.id.tvWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.wetchatClick();
            }
        });
        view.findViewById(R.id.tvAliPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) callBack.aliPayClick();
            }
        });
        view.findViewById(R.id.tvPayClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A background together with outside touchable lets a tap outside dismiss the popup, and
        // focusable lets it take the back key as well.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setBtnClickCallBack(BtnClickCallBack callBack) {
        this.callBack = callBack;
    }
}
