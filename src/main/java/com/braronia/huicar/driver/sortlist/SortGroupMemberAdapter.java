/*
 * Feeds a ListView of car brands from a list already sorted by letter, for example by
 * PinyinComparator. getView reuses rows through ViewHolder and shows the letter header only on the
 * first row of each letter, found by a scan in getPositionForSection. It also highlights one row
 * chosen by position.
 */
package com.braronia.huicar.driver.sortlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.CarBrand;

import java.util.List;

/**
 * 车辆品牌列表adapter: each brand's name, with its letter shown above the first brand of each
 * letter. The chosen brand (LIST_CHILD_ID) is highlighted.
 */
public class SortGroupMemberAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	// the caller's list, kept by reference
	private List<CarBrand> list;

	public SortGroupMemberAdapter(Context mContext, List<CarBrand> list) {
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_group_member_item, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.car_title = (TextView) convertView.findViewById(R.id.car_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// For the letters A, A, B, rows 0 and 2 are the first match for their letter and show a
		// header, while row 1 hides it.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			// section is a char code, cast back here so the letter can be shown.
			holder.catalog.setText(String.valueOf((char) section));
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.car_title.setText(list.get(position).getBrand());
		// 选中项高亮显示
		if (Constance.CarTypeListId.LIST_CHILD_ID == position) {
			holder.car_title.setBackgroundColor(0xFFFF5A60);
			holder.car_title.setTextColor(Color.WHITE);
		} else {
			// The highlight compares Constance.CarTypeListId.LIST_CHILD_ID with a position, so it
			// follows whatever brand sits at that index. Both branches set colors because a
			// recycled row may still carry the highlight.
			holder.car_title.setBackgroundColor(Color.WHITE);
			holder.car_title.setTextColor(0xFF585858);
		}
		return convertView;
	}

	/** The upper-case first letter of the brand at position. */
	public int getSectionForPosition(int position) {
		return list.get(position).getLetter().toUpperCase().charAt(0);
	}

	/** The first position whose upper-case first letter is section, or -1. */
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, so every getView does work in proportion to the list
		// size. With an unsorted list, a letter's header appears only on its first occurrence.
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		TextView catalog;//字母标题
		TextView car_title;//品牌名称
	}
}
