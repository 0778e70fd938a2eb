/*
 * ViewPager that gives sideways drags to a ViewFlow banner inside its pages.
 */
package com.braronia.huicar.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.braronia.huicar.viewflow.ViewFlow;

/**
 * ViewPager whose pages may hold a banner ViewFlow: a sideways drag that starts on the banner
 * moves the banner, not the page.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// canScroll is asked about each child under the touch. Answering true for any ViewFlow
		// child makes the pager leave the drag to it, whatever the direction and even at the
		// banner's last image. checkV is false when the pager checks itself, so the pager is not
		// affected.
		return checkV && v instanceof ViewFlow || super.canScroll(v, checkV, dx, x, y);
	}
}
