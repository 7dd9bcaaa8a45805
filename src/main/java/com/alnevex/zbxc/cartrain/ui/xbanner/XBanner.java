/*
 * Wraps a ViewPager whose adapter creates a new ImageView per page and reads models from the
 * shared data list, so the data, image loader and click listener can be set in any order. Auto
 * play is a Runnable posted on this view that moves one page on and posts itself again every three
 * seconds. The playing flag keeps startAutoPlay from posting a second chain, and stopAutoPlay
 * removes the pending post.
 */
package com.alnevex.zbxc.cartrain.ui.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of images that turns by itself: each page is an ImageView that the XBannerAdapter
 * fills from its model; a tap hands the page's model to the OnItemClickListener.
 */
public class XBanner extends FrameLayout {
    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    private final List<Object> data = new ArrayList<>();
    private XBannerAdapter loader;
    private OnItemClickListener listener;
    private boolean playing;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps from the last page to the first; e.g. with 3 models page 2 goes to
            // (2+1)%3 = 0. With 0 or 1 models nothing moves, but the timer keeps running.
            if (data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                final ImageView image = new ImageView(getContext());
                if (loader != null) {
                    loader.loadBanner(XBanner.this, data.get(position), image, position);
                }
                // The listener is read at tap time, so one set after the page was built still gets
                // the tap.
                image.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(XBanner.this, data.get(position), image, position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new
                // data also reaches pages already shown.
                return POSITION_NONE;
            }
        });
    }

    public void setBannerData(List<?> models) {
        data.clear();
        data.addAll(models);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void loadImage(XBannerAdapter adapter) {
        loader = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public void startAutoPlay() {
        if (!playing) {
            playing = true;
            postDelayed(turn, INTERVAL);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        // Removing the posted turn ends the chain; a later startAutoPlay begins a new one after a
        // full interval.
        removeCallbacks(turn);
    }
}
