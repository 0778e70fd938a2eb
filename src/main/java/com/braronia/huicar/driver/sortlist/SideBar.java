/*
 * Draws 27 equally tall letter cells that fill the view's height, with the touched cell in the
 * highlight color, and maps the finger's y position to a cell. onTouchEvent stores the index in
 * choose, calls the listener only when it changes, and redraws. A listener must be set before the
 * first touch.
 */
package com.braronia.huicar.driver.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Column of the letters A-Z and '#'. Touching or sliding over it reports each letter reached.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	// index of the letter under the finger, -1 when untouched
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		// Centers the text vertically in its cell: ascent is negative, so subtracting half of
		// ascent plus descent puts the baseline below the cell's middle.
		float baseline = h / 2 - (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFFFF5A60 : 0xFF585858);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else {
			// With a height of 540, a touch at y 45 gives 45 / 540 * 27 = 2.25, which is cell 2,
			// "C". A y below the bottom gives 27 or more and is ignored.
			int c = (int) (event.getY() / getHeight() * LETTERS.length);
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
		}
		invalidate();
		// Consuming every event keeps the move and up events of the same gesture coming.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
