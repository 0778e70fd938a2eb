/*
 * Draws the adapter's items as a vertical column of VISIBLE_ITEMS rows, with currentItem centred
 * and shifted by scrollingOffset pixels. Touch goes through a GestureDetector. Drags call doScroll
 * directly, while a fling runs the Scroller and the animator feeds each frame's delta to doScroll.
 * Any release, fling end or animated setCurrentItem ends in justify or settle, which rolls
 * scrollingOffset back to zero. currentItem and scrollingOffset together make up the shown
 * position, and every path updates both; the justifying flag tells the one shared animator which
 * Scroller mode is running. Listeners hear onScrollingStarted on the first drag movement and
 * onScrollingFinished when the following settle ends.
 */
package com.alnolia.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.alnolia.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical wheel picker: the adapter's items in a column with the current one centred. A drag or
 * fling scrolls it; on release it snaps to the nearest item.
 */
public class WheelView extends View {

    /**
     * VISIBLE_ITEMS rows fill the view's height. onDraw draws up to two more rows, which is why
     * the cache holds VISIBLE_ITEMS + 2 views: one for a row partly scrolled in at each edge.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration of the snap animation passed to Scroller.startScroll, in milliseconds.
     */
    private static final int SNAP_DURATION = 300;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Stays within 0..count-1 while the adapter has items, because doScroll, the data observer and
     * setCurrentItem all clamp or reject indices outside that range.
     */
    private int currentItem;
    /**
     * Starts at 40dp from the constructor and is replaced in onMeasure. Every conversion between
     * pixels and rows divides by this value.
     */
    private int itemHeight;
    // how far the items are drawn below their rest place, in pixels
    private int scrollingOffset;
    /**
     * Fractional drag pixels that were not yet applied, carried over to the next onScroll so slow
     * drags are not lost to int truncation.
     */
    private float touchRest;
    /**
     * Set on the first onScroll and cleared in finishScrolling. It makes each user drag produce
     * exactly one start call and one finish call.
     */
    private boolean scrollingPerformed;
    // true while settling on an item, false while a fling runs
    private boolean justifying;
    /**
     * Scroller y from the previous fling frame, so each frame applies only the difference. It is
     * reset to 0 whenever a fling starts from 0.
     */
    private int lastScrollY;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    // item views kept by index modulo length, one per drawn row
    private View[] cache = new View[VISIBLE_ITEMS + 2];
    private Paint linePaint = new Paint();

    /**
     * Clamps the index when the list shrinks: with currentItem 9 and a new count of 5 it becomes 4
     * with no offset, and an empty list gives 0. It then requests a layout, because onMeasure
     * takes the row size from item 0, which may have changed.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onInvalidated() {
            int count = viewAdapter.getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
                scrollingOffset = 0;
            }
            requestLayout();
            invalidate();
        }
    };

    /**
     * One Runnable serves both the fling and the settle, reposting itself each animation frame
     * while the Scroller runs.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // A settle runs startScroll from the offset down to 0, so y is written straight into
            // scrollingOffset.
            if (justifying) {
                scrollingOffset = y;
                invalidate();
            } else {
                // Fling y is an absolute distance from 0, so only the change since the last frame
                // is applied.
                int delta = y - lastScrollY;
                lastScrollY = y;
                // a fling stops at either end
                if (doScroll(delta)) {
                    scroller.forceFinished(true);
                }
            }
            // When the Scroller stops, a finished settle reports completion. A finished fling,
            // whether it ended naturally or was forced at a list end, goes to justify, which
            // starts a settle so this Runnable runs again in justifying mode.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels: a 40dp default row and a 1dp divider stroke.
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        linePaint.setColor(0xFFD8D8D8);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or settle at its current spot, so the finger
                // takes over from there. Clearing justifying keeps a stopped settle from being
                // treated as finished.
                scroller.forceFinished(true);
                removeCallbacks(animator);
                justifying = false;
                touchRest = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrollingPerformed) {
                    scrollingPerformed = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(WheelView.this);
                    }
                }
                // distanceY is the previous y minus the current y, so a finger moving down gives a
                // positive touchRest and pushes the items down toward lower indices. For example,
                // -2.7 applies 2px and keeps 0.7, while 2.7 applies -2px and keeps -0.7.
                touchRest -= distanceY;
                int delta = (int) touchRest;
                touchRest -= delta;
                doScroll(delta);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at y 0 with lastScrollY 0, so the animator's first delta is
                // measured from the start.
                lastScrollY = 0;
                // These bounds are not the list ends. doScroll reports the ends, and the animator
                // force-finishes the fling there.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postOnAnimation(animator);
                return true;
            }
        });
        // A finger held still before dragging would otherwise put the detector into long-press
        // mode, where it stops delivering onScroll calls.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Views cached from the old adapter are dropped. Calling onInvalidated then clamps currentItem
     * against the new count and triggers layout and redraw.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        viewAdapter.registerDataSetObserver(dataObserver);
        Arrays.fill(cache, null);
        dataObserver.onInvalidated();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * The index changes at once; when animated, the items then roll over to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        // An index that is out of range or already current is ignored, so it causes no animation
        // and no redraw.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        if (animated) {
            // Keeps the new item drawn where it was before. With current 2, index 5 and a 100px
            // row, the offset becomes 300, so item 5 is still drawn three rows down, and the
            // settle rolls it up to the centre.
            scrollingOffset += (index - currentItem) * itemHeight;
            currentItem = index;
            // Starts the settle without setting scrollingPerformed, so a programmatic change never
            // calls the scrolling listeners.
            settle();
        } else {
            // Without animation the new item appears centred at once.
            scrollingOffset = 0;
            currentItem = index;
        }
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Moves the items by delta pixels, taking whole items into the current index. Returns true
     * when it ran into the first or last item.
     */
    private boolean doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates toward zero. With 100px rows, current 5 and an offset of 250:
        // steps is 2, pos is 3, and 50px remains after the subtraction below.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        boolean end = false;
        // With current 1 and an offset of 250, pos would be -1. steps becomes 1 and pos 0, leaving
        // 150px, which the check below then zeroes.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
            end = true;
        } else if (pos >= count) {
            // steps is zero or negative here, so the subtraction below adds rows back into the
            // offset.
            steps = currentItem - count + 1;
            pos = count - 1;
            end = true;
        }
        scrollingOffset -= steps * itemHeight;
        // At the first item the column cannot be pulled further down, and at the last item not
        // further up. The leftover offset is dropped and the end is flagged, so a running fling is
        // stopped.
        if (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0) {
            scrollingOffset = 0;
            end = true;
        }
        currentItem = pos;
        invalidate();
        return end;
    }

    /** Takes the item nearest the centre as current and rolls it into place. */
    private void justify() {
        // Picks the nearest row. With 100px rows and an offset of 60, current moves back one and
        // the offset becomes -40, which the settle then rolls up by 40px. An offset of exactly ±50
        // keeps the current item.
        if (scrollingOffset > itemHeight / 2) {
            currentItem--;
            scrollingOffset -= itemHeight;
        } else if (scrollingOffset < -itemHeight / 2) {
            currentItem++;
            scrollingOffset += itemHeight;
        }
        settle();
    }

    private void settle() {
        justifying = true;
        removeCallbacks(animator);
        // Animates y from the current offset to 0. removeCallbacks just above keeps the animator
        // from being queued twice.
        scroller.startScroll(0, scrollingOffset, 0, -scrollingOffset, SNAP_DURATION);
        postOnAnimation(animator);
    }

    private void finishScrolling() {
        justifying = false;
        // Only a user drag reports that it finished. A settle started by setCurrentItem does not.
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Events are still consumed while the view is disabled or has no adapter, so they do
            // not pass on to other views.
            return true;
        }
        int action = event.getActionMasked();
        // On release the detector returns true only when it called onFling. That fling ends in
        // justify through the animator, so this call handles slow releases and cancels.
        if (!gestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * An exact height is shared by the visible rows; otherwise a row is as tall as the first item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Item 0 is measured without limits into cache slot 0. onDraw uses the same slot for
            // index 0 and for any multiple of the cache length.
            View v = cache[0] = viewAdapter.getItem(0, cache[0], null);
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = v.getMeasuredWidth();
            itemHeight = v.getMeasuredHeight();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact height overrides the item's own height. For example, 500px gives five 100px
            // rows, while the width still comes from item 0.
            itemHeight = MeasureSpec.getSize(heightMeasureSpec) / VISIBLE_ITEMS;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int width = getWidth();
        // Top edge of the centre row.
        int top = getHeight() / 2 - itemHeight / 2;
        // The index drawn at the centre once the offset is counted. After doScroll the offset is
        // under one row, so this equals currentItem. An animated setCurrentItem can leave several
        // rows, though: an offset of 300 with 100px rows gives currentItem - 3.
        int middle = currentItem - scrollingOffset / itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        // At most seven consecutive indices are drawn. Seven consecutive indices fall into
        // distinct cache slots modulo 7, so no cached view is used twice in one frame.
        for (int i = Math.max(0, middle - half); i <= middle + half && i < count; i++) {
            int slot = i % cache.length;
            View v = cache[slot] = viewAdapter.getItem(i, cache[slot], null);
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            v.layout(0, 0, width, itemHeight);
            canvas.save();
            // For example, with 100px rows, current 4 and an offset of 30, item 5 is drawn at top
            // + 130.
            canvas.translate(0, top + (i - currentItem) * itemHeight + scrollingOffset);
            v.draw(canvas);
            canvas.restore();
        }
        // lines around the centre row
        canvas.drawLine(0, top, width, top, linePaint);
        canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
    }
}
