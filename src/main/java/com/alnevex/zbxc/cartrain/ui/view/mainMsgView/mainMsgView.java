/*
 * Rebuilds a vertical list of one-line notices on each setdate call. Each line shows a prefix and
 * the title, and a tap opens the notice's URL in the web view with the title.
 */
package com.alnevex.zbxc.cartrain.ui.view.mainMsgView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.main.NewsListModel;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

import java.util.List;

/**
 * The platform's notices, one line each; a tap opens the notice's page.
 */
public class mainMsgView extends LinearLayout {

    public mainMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setdate(List<NewsListModel> news) {
        // Cleared first, so repeated calls replace the lines rather than append to them.
        removeAllViews();
        for (final NewsListModel notice : news) {
            TextView line = new TextView(getContext());
            line.setText("【公告】" + notice.NewsTitle);
            line.setSingleLine(true);
            // Padding is in pixels, not dp.
            line.setPadding(0, 6, 0, 6);
            line.setTextColor(getResources().getColor(R.color.home_text));
            line.setOnClickListener(v -> ForWardUtils.getToWebView(getContext(), notice.NewsUrl, notice.NewsTitle));
            addView(line);
        }
    }
}
