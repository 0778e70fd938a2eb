/*
 * A wheel text adapter that shows the strings of a list in order.
 */
package com.braronia.huicar.ui.datepicker;

import android.content.Context;

import com.alnolia.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter over a list of strings. The list is read live: after changing it, call
 * notifyDataInvalidatedEvent.
 */
public class HCTextAdapter extends AbstractWheelTextAdapter {

	/**
	 * The caller's list is kept by reference, so the count and the texts always reflect its
	 * current contents.
	 */
	private List<String> list;

	public HCTextAdapter(Context context, List<String> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return list.get(index);
	}
}
