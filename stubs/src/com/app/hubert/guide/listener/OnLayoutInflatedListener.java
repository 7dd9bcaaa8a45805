/* Stand-in for the NewbieGuide library (see NewbieGuide): told when a page's layout is on screen. */
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
