/*
 * Inflates the item layout into itself and fills it once in the constructor from the model and
 * icon; nothing updates it afterwards.
 */
package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;

/**
 * One school or training ground on the home page: its icon, name, address and distance.
 */
public class MainTrainingGrounds extends LinearLayout {

    public MainTrainingGrounds(Context context, CorpInfoModel model, int iconRes) {
        super(context);
        // Below, a distance above 100 shows a fixed capped text; any other is formatted with one
        // decimal, e.g. 3.46 shows as 3.5km.
        LayoutInflater.from(context).inflate(R.layout.view_training_ground, this, true);
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_name)).setText(model.corp_name);
        ((TextView) findViewById(R.id.tv_address)).setText(model.polygon_address);
        ((TextView) findViewById(R.id.tv_distance)).setText(model.distance > 100 ? "≥100km"
                : String.format("%.1fkm", model.distance));
    }
}
