/*
 * A wheel text adapter that shows one label per date entry, taken from each map's keys.
 */
package com.braronia.huicar.ui.datepicker;

import android.content.Context;

import com.alnolia.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.List;
import java.util.Map;

/**
 * Wheel adapter over date entries: each map holds one label ("今天", "MM月dd日 EEEE") mapped to its
 * yyyy-MM-dd value, and the wheel shows the label.
 */
public class HCDateAdapter extends AbstractWheelTextAdapter {

	private List<Map<String, String>> dates;

	public HCDateAdapter(Context context, List<Map<String, String>> dates) {
		super(context);
		this.dates = dates;
	}

	@Override
	public int getItemsCount() {
		return dates.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Only the first key is read, so each map must hold exactly one entry. With more entries,
		// the map's iteration order decides the label.
		return dates.get(index).keySet().iterator().next();
	}
}
