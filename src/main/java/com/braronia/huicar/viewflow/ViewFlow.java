/*
 * Shows adapter pages side by side, each one view wide, and scrolls between them. At most three
 * children exist: the current position and its neighbours, laid out from x = 0. mFirst maps child
 * index to adapter position, and scrollX decides which child is on screen. Drags, flings and the
 * auto-flow timer choose a target child for snapTo. The Scroller animates there, and computeScroll
 * calls settle when it stops. settle then refills around the new position, scrolls to it and
 * notifies the indicator, which also hears every raw scroll change.
 */
package com.braronia.huicar.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.braronia.huicar.R;

import java.util.LinkedList;

/**
 * Horizontal pages from an adapter, one screen wide each, swiped or advanced by a timer. Only the
 * current page and its neighbours are built, so the adapter may report an endless count.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_DURATION = 400;

	/**
	 * 页面切换回调
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	// adapter position of the page shown, and of the first child
	private int mCurrent;
	private int mFirst;
	// child the running scroll settles on, -1 when none
	private int mNextChild = -1;
	// the number of real pages, for the indicator
	private int mSideBuffer;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	private Scroller mScroller;
	private VelocityTracker mTracker;
	private float mLastX;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMinVelocity;
	private FlowIndicator mIndicator;

	private Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances only when a child exists after the current one and no finger is dragging.
			// It reposts itself either way, so it keeps ticking until the view is detached.
			if (!mDragging && mCurrent - mFirst + 1 < getChildCount()) {
				snapTo(mCurrent - mFirst + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 0);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		// A fling must reach four times the platform minimum before it turns a page regardless of
		// how far it was dragged.
		mMinVelocity = conf.getScaledMinimumFlingVelocity() * 4;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	/** Number of real pages, which the indicator shows as circles. */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	/** Time each page is shown before the flow advances, in ms. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * Advances one page every time span while the view is attached; calling it again restarts
	 * the wait.
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mFlowRunnable);
		postDelayed(mFlowRunnable, mTimeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/** Starts again from the first page. */
	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrent - mFirst);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextChild = -1;
		fill(position);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), position);
		}
	}

	/** How far the pages are dragged off the current one, in page widths (-1 to 1). */
	float getPageOffset() {
		int w = getWidth();
		// For example, width 1080, current child 1 and scrollX 1620 give (1620 − 1080)/1080 = 0.5,
		// halfway to the next page.
		return w == 0 ? 0 : (getScrollX() - (mCurrent - mFirst) * w) / (float) w;
	}

	/**
	 * Shows position with its neighbours as children, keeping the views of positions still in
	 * range and handing the others back to the adapter for reuse.
	 */
	private void fill(int position) {
		// The window of positions is clamped to the adapter. Position 0 gives children 0 and 1
		// only, while position 5 of 100 gives 4, 5 and 6. fill reads mAdapter, so an adapter must
		// be set first.
		int first = Math.max(0, position - 1);
		int last = Math.min(mAdapter.getCount() - 1, position + 1);
		View[] keep = new View[last - first + 1];
		LinkedList<View> free = new LinkedList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			int p = mFirst + i;
			if (p >= first && p <= last) {
				// keep is indexed by position − first, so the surviving views come back in
				// position order.
				keep[p - first] = getChildAt(i);
			} else {
				free.add(getChildAt(i));
			}
		}
		// Removing everything and re-adding in order restores the rule that child i shows position
		// mFirst + i.
		removeAllViewsInLayout();
		for (int p = first; p <= last; p++) {
			View v = keep[p - first];
			if (v == null) {
				// A spare view is offered for reuse; poll returns null when none is left, and the
				// adapter then builds a new one.
				v = mAdapter.getView(p, free.poll(), this);
			}
			LayoutParams lp = v.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(v, -1, lp, true);
		}
		mFirst = first;
		mCurrent = position;
		layoutChildren();
		scrollTo((mCurrent - mFirst) * getWidth(), 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec = heightMeasureSpec;
		// Without an exact height, children are measured unbounded and the view takes the tallest,
		// limited by resolveSize.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
			height = 0;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrent - mFirst) * getWidth(), 0);
		}
	}

	private void layoutChildren() {
		int w = getWidth();
		int h = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			child.layout(i * w, 0, (i + 1) * w, h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev.getX());
			break;
		}
		// The gesture is taken from the children only once startDrag has seen horizontal movement
		// beyond the touch slop.
		return mDragging;
	}

	private void startDrag(float x) {
		if (!mDragging && Math.abs(x - mLastX) > mTouchSlop) {
			mDragging = true;
			mLastX = x;
			// Stopping the snap and clearing mNextChild keeps computeScroll from settling in the
			// middle of a drag. The parent is asked not to take the rest of the gesture.
			mScroller.forceFinished(true);
			mNextChild = -1;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		}
		mTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(x);
			if (mDragging) {
				int max = (getChildCount() - 1) * getWidth();
				// Scrolling follows the finger but is clamped between the first and last child.
				int to = Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x)));
				mLastX = x;
				scrollTo(to, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracker.computeCurrentVelocity(1000);
			float velocity = mTracker.getXVelocity();
			mTracker.recycle();
			mTracker = null;
			int w = getWidth();
			// Picks the nearest child by rounding. For example, width 1080 and scrollX 1700 give
			// (1700 + 540)/1080 = 2.
			int target = (getScrollX() + w / 2) / w;
			// a quick swipe turns one page even when dragged less than half of it
			if (velocity > mMinVelocity && mCurrent > mFirst) {
				target = mCurrent - mFirst - 1;
			} else if (velocity < -mMinVelocity) {
				target = mCurrent - mFirst + 1;
			}
			mDragging = false;
			// The final clamp stops a fling from the last child asking for a child that does not
			// exist.
			snapTo(Math.max(0, Math.min(getChildCount() - 1, target)));
			break;
		}
		return true;
	}

	private void snapTo(int child) {
		// Records the target child so that settle, run now or when the scroll ends, knows which
		// position to make current.
		mNextChild = child;
		int dx = child * getWidth() - getScrollX();
		if (dx == 0) {
			// The view is already in place and the Scroller is not started, so settle has to run
			// now.
			settle();
		} else {
			mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextChild != -1) {
			// Runs on the first draw after the animation ends; settle clears mNextChild, so this
			// happens only once per snap.
			settle();
		}
	}

	/** The scroll has come to rest on mNextChild: make it the current page. */
	private void settle() {
		int position = mFirst + mNextChild;
		mNextChild = -1;
		if (position != mCurrent) {
			// fill moves scrollX onto the new current child, so the offset the scroll ended at is
			// reset in the same step.
			fill(position);
			if (mIndicator != null) {
				mIndicator.onSwitched(getSelectedView(), position);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
