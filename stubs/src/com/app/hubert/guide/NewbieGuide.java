/*
 * Stand-in for the NewbieGuide library (its builds are not served here): a guide drawn over a
 * screen, page by page, each page a layout with the views it points at. Only the members the app
 * calls: see core/Builder and core/Controller.
 */
package com.app.hubert.guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
