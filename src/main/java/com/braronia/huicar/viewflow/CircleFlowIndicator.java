/*
 * Draws a row of dots for a ViewFlow and keeps it in step with the flow. The flow reports page
 * changes through onSwitched and every scroll through onScrolled, and both trigger a redraw.
 * onDraw picks the active dot from the flow's position plus its fractional page offset, so the
 * highlight moves mid-swipe. The dot count comes from getViewsCount. With fadeOut above zero,
 * every movement restores full opacity and restarts the countdown to fading.
 */
package com.braronia.huicar.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braronia.huicar.R;

/**
 * One circle per page of the ViewFlow, the current page's drawn in the active colour. With
 * fadeOut set it fades away that many ms after the flow last moved.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_FILL = 1;

	private ViewFlow viewFlow;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOut;

	private Runnable fader = new Runnable() {
		@Override
		public void run() {
			// Animates to fully transparent over 500 ms; moved undoes this.
			animate().alpha(0f).setDuration(500);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		setPaint(activePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		setPaint(inactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_FILL));
		// Defaults are a 4 dp radius, an active radius equal to it, and 3×radius between dot
		// centres, so default dots leave a gap of one radius.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3 * radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	private void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		// Any type other than STYLE_FILL draws a one-pixel outline.
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(1);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// the page count may have changed with the adapter
		requestLayout();
		moved();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		moved();
	}

	private void moved() {
		invalidate();
		if (fadeOut > 0) {
			// Cancels any fade in progress and shows the view fully before re-arming, so the fader
			// runs only fadeOut ms after the last move.
			animate().cancel();
			setAlpha(1f);
			removeCallbacks(fader);
			postDelayed(fader, fadeOut);
		}
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = Math.max(radius, activeRadius);
		// Width spans count − 1 gaps plus one largest diameter. For example, 5 pages, r = 8,
		// separation 24 and no padding give 4·24 + 16 = 112 px. With no flow or no pages, room for
		// one dot is kept.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (Math.max(count(), 1) - 1) * circleSeparation + 2 * r);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float r = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + r;
		if (centered) {
			// Centred mode starts at half the leftover width, so the dot centres sit symmetrically
			// about the view's middle.
			left = (getWidth() - (count - 1) * circleSeparation) / 2;
		}
		float y = getPaddingTop() + r;
		// the page nearest the middle of the screen is the active one
		int active = Math.round(viewFlow.getSelectedItemPosition() % count + viewFlow.getPageOffset());
		// Adding count makes a negative result wrap around. For example, count 3, position 6 and
		// offset −0.6 give round(−0.6) = −1, which becomes 2, the last dot.
		active = (active + count) % count;
		for (int i = 0; i < count; i++) {
			if (i == active) {
				canvas.drawCircle(left + i * circleSeparation, y, activeRadius, activePaint);
			} else {
				canvas.drawCircle(left + i * circleSeparation, y, radius, inactivePaint);
			}
		}
	}
}
