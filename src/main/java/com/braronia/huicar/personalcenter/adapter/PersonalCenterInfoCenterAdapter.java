/*
 * Backs a RecyclerView of information entries, each a string map. onCreateViewHolder inflates the
 * rows and caches their background layout and two text views. onBindViewHolder writes only the
 * "info" value into the content text and leaves the date text as the layout defines it.
 */
package com.braronia.huicar.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronia.huicar.R;

import java.util.List;
import java.util.Map;

/**
 * 信息中心适配器
 */
public class PersonalCenterInfoCenterAdapter extends RecyclerView.Adapter<PersonalCenterInfoCenterAdapter.ViewHolder> {

	private List<Map<String, String>> listData; // 列表数据承载map集合

	private LayoutInflater mInflater; // 初始化Layout Inflater对象

	public PersonalCenterInfoCenterAdapter(Context context, List<Map<String, String>> data) {
		// Kept by reference, so the item count follows the caller's list.
		listData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// A map lacking the "info" key yields null from get.
		viewHolder.txt_info_content.setText(listData.get(position).get("info"));

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// attachToRoot is false because the RecyclerView attaches the row itself.
		View view = mInflater.inflate(R.layout.personal_center_info_center_list_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view); // 为ViewHolder赋值
		viewHolder.rel_info_center = (RelativeLayout) view.findViewById(R.id.rel_info_center);
		viewHolder.txt_info_content = (TextView) view.findViewById(R.id.txt_info_content);
		viewHolder.txt_info_date = (TextView) view.findViewById(R.id.txt_info_date);
		return viewHolder;

	}

	/**
	 * 内部类
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rel_info_center; // 信息列表背景布局
		TextView txt_info_content, txt_info_date; // 信息内容，信息时间
		
		public ViewHolder(View itemView) {
			super(itemView);
		}

	}
}
