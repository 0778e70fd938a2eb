/*
 * Lists industry names from a string array and marks at most one row with a selected tag. The
 * marked row is whichever position equals the static SELECT_TAG, so the choice is shared by every
 * instance. The value -1 matches no position and leaves all rows unmarked.
 */
package com.braronia.huicar.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;

/**
 * 行业适配器
 */
public class IndustryAdapter extends BaseAdapter {

	private String[] industryData; // 行业Arrays资源文件

	private LayoutInflater mInflater; // 初始化Layout Inflater对象

	/**
	 * A new value shows only on rows bound after it is set, for example after
	 * notifyDataSetChanged.
	 */
	public static int SELECT_TAG = -1;

	/**
	 * 行业构造器
	 * @param context
	 * @param data
	 */
	public IndustryAdapter(Context context, String[] data) {
		industryData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array is used by reference; a null array throws here.
		return industryData.length;
	}

	@Override
	public Object getItem(int position) {
		return industryData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndustryViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.industry_item_list, parent, false);
			viewHolder = new IndustryViewHolder();
			viewHolder.industry = (TextView) convertView.findViewById(R.id.industry);
			viewHolder.industry_selected_tag = (ImageView) convertView.findViewById(R.id.industry_selected_tag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (IndustryViewHolder) convertView.getTag();
		}

		// Both branches set visibility because a recycled row may still show the tag from the
		// position it held before; with SELECT_TAG 2, row 2 is visible and row 0 is gone.
		if (position != SELECT_TAG) {
			viewHolder.industry_selected_tag.setVisibility(View.GONE);
		} else {
			viewHolder.industry_selected_tag.setVisibility(View.VISIBLE);
		}

		viewHolder.industry.setText(industryData[position]);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class IndustryViewHolder {
		TextView industry;
		ImageView industry_selected_tag;
	}
}
