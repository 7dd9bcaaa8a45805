package com.alnevex.zbxc.cartrain.ui.view.PhotoView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable image view (pinch, double tap, drag), on the PhotoView library. Zoom stays off until
 * enable().
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        setZoomable(false);
    }

    public void enable() {
        setZoomable(true);
    }
}
