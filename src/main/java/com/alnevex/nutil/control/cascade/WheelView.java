/*
 * Keeps currentItem and a pixel scrollingOffset as its state. Both measuring and drawing rebuild a
 * hidden vertical LinearLayout that holds the rows from a little above to a little below the
 * current item. Those rows come from the adapter, reuse old row views, and are blank where no item
 * exists. onDraw shifts that column so the current row sits between the middle lines. Touch moves
 * go to doScroll, which turns whole rows into changes of currentItem, and release calls
 * finishScrolling; with zero items nothing is drawn and touches do nothing.
 */
package com.alnevex.nutil.control.cascade;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the adapter's rows around the current item, the current one between two lines
 * in the middle, the others under a shadow. Dragging turns it; on release it settles on the
 * nearest row and tells the scrolling listeners.
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    /**
     * Set by the last buildItems from the tallest row; scroll and draw positions are counted in
     * it.
     */
    private int itemHeight = 0;
    /** Pixels the rows are moved down from their settled place while dragging. */
    private int scrollingOffset = 0;
    private boolean isScrollingPerformed = false;
    private float lastTouchY;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /** Holds the visible rows, so they are measured and drawn as a column. */
    private final LinearLayout itemsLayout;
    private final List<View> recycled = new ArrayList<>();
    /** Blank rows standing in for places before the first and after the last item. */
    private final List<View> emptyViews = new ArrayList<>();
    private int[] shadowColors = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Re-clamps or wraps the current index for the new count: on a non-cyclic wheel, 31
            // items shrinking to 28 moves index 30 to 27.
            setCurrentItem(currentItem);
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        // Recycled rows came from the old adapter, so they are dropped rather than handed to the
        // new one.
        recycled.clear();
        itemsLayout.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    /** Colors of each shadow from the wheel's edge to the middle lines. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index out of range wraps on a cyclic wheel and is kept to the ends otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo keeps the result positive: with 10 items, -3 gives ((-3 % 10) +
            // 10) % 10 = 7.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** The adapter index shown at position i, or -1 for an empty place. */
    private int indexAt(int i) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (isCyclic) {
            // Uses the same wrapping as setCurrentItem, so with 10 items position 12 shows item 2.
            // A non-cyclic wheel gives -1 before 0 or past the end, and those places become blank
            // rows.
            return ((i % count) + count) % count;
        }
        return i >= 0 && i < count ? i : -1;
    }

    /** Fills itemsLayout with the rows from current-half-1 to current+half+1 and lays them out. */
    private void buildItems(int width) {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            // Placeholders are plain Views and not adapter rows, so they are not recycled.
            if (!emptyViews.contains(child)) {
                recycled.add(child);
            }
        }
        itemsLayout.removeAllViews();
        emptyViews.clear();
        // Builds one row more than half on each side: with 5 visible items half is 3, so 7 rows
        // are built, and the outer ones are what slide into view during a drag.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = indexAt(i);
            View view = index < 0 ? null
                    : viewAdapter.getItem(index, recycled.isEmpty() ? null : recycled.remove(0), itemsLayout);
            if (view == null) {
                view = new View(getContext());
                emptyViews.add(view);
            }
            itemsLayout.addView(view);
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            height = Math.max(height, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        // When every row measures 0 high, for example when all are placeholders, the row height
        // falls back to 40dp.
        itemHeight = height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
        for (View empty : emptyViews) {
            // Blank rows get the same height as real ones, so each place keeps its row; the column
            // is then measured again to include them.
            empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width builds the rows at their natural width, which then becomes the
        // wheel's width with padding added.
        buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : width);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        // For example, 5 visible rows of 40px ask for 200px, reduced to any limit the parent sets.
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        // The column is rebuilt on every frame so it follows currentItem as doScroll changes it.
        buildItems(getWidth());
        int width = getWidth();
        float centerTop = (getHeight() - itemHeight) / 2f;
        canvas.save();
        // The current row is at position half in the column, so shifting up by half rows puts it
        // at centerTop. With height 200, itemHeight 40 and half 3, centerTop is 80 and the shift
        // is -40, which places the current row at 80 before the drag offset is added.
        canvas.translate(0, centerTop - (visibleItems / 2 + 1) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        top.setBounds(0, 0, width, (int) centerTop);
        top.draw(canvas);
        GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        bottom.setBounds(0, (int) centerTop + itemHeight, width, getHeight());
        bottom.draw(canvas);
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    finishScrolling();
                }
                break;
        }
        // Every event is consumed, even when the wheel is disabled or empty, so no view under the
        // wheel receives it.
        return true;
    }

    /** Moves the rows by delta pixels; each whole row passed changes the current item. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // Division truncates toward zero, so a row counts as passed only after a full itemHeight
        // of drag. With itemHeight 40 and current 5, an offset of 90 gives passed 2, item 3 and
        // 10px left over; an offset of -50 gives passed -1 and item 6.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        if (isCyclic) {
            pos = indexAt(pos);
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= passed * itemHeight;
        if (!isCyclic && (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0)) {
            // At an end the leftover pull is held to half a row, so the 50px above becomes 20px.
            scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        }
        currentItem = pos;
        invalidate();
    }

    /** Settles on the row nearest the middle. */
    private void finishScrolling() {
        // More than half a row of offset means a neighbouring row is nearer the middle: with
        // itemHeight 40, an offset of 25 moves to the previous item and -25 moves to the next.
        if (scrollingOffset > itemHeight / 2) {
            setCurrentItem(currentItem - 1);
        } else if (scrollingOffset < -itemHeight / 2) {
            setCurrentItem(currentItem + 1);
        }
        // The offset is reset after choosing, so the settled row is drawn exactly between the
        // lines before the listeners are told.
        scrollingOffset = 0;
        isScrollingPerformed = false;
        invalidate();
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
