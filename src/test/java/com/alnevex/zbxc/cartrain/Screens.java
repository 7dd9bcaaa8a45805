/*
 * Turns what a view tree shows into plain data for the tests. texts walks the tree depth-first and
 * keeps the non-empty texts of visible TextViews. screenshot forces the activity's decor view to a
 * fixed size and writes it to a PNG under target/screenshots. colours counts the distinct pixel
 * values in a rectangle of a bitmap. The three methods share no state and can be called in any
 * order.
 */
package com.alnevex.zbxc.cartrain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Test helper: what a screen shows, as texts and as a PNG. */
public final class Screens {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private Screens() {
    }

    /**
     * Texts come in pre-order: a view's own text before its children's, children in index order.
     * An invisible root gives an empty list.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An INVISIBLE or GONE view is skipped with its whole subtree, whatever its children say.
        // The ancestors of the starting view are not checked.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts count; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out yet has zero size; then 480 by 800 is used.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        // EXACTLY specs followed by layout give the tree real bounds, so draw paints something
        // even without a display.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the same name overwrites the earlier
        // file.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** How many different colours a screenshot has from (x0, y0) up to (x1, y1). */
    public static int colours(Bitmap shot, int x0, int y0, int x1, int y1) {
        // The range is half-open, so x1 and y1 are excluded and an empty range gives 0. For
        // example, a 2 by 2 region with three white pixels and one black pixel gives 2.
        Set<Integer> seen = new HashSet<>();
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) seen.add(shot.getPixel(x, y));
        }
        return seen.size();
    }
}
