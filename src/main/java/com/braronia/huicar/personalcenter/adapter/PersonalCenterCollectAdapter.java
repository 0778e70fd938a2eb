/*
 * Backs a RecyclerView of collected entries, each a map of string keys to string values.
 * onCreateViewHolder inflates a row and caches six child views on the holder. onBindViewHolder
 * sets only the date text, so the other views keep what the layout defines.
 */
package com.braronia.huicar.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braronia.huicar.R;

import java.util.List;
import java.util.Map;

/**
 * 我的收藏页面适配器
 */
public class PersonalCenterCollectAdapter extends RecyclerView.Adapter<PersonalCenterCollectAdapter.ViewHolder> {

	private List<Map<String, String>> listData; // 列表数据承载map集合

	private LayoutInflater mInflater; // 初始化Layout Inflater对象

	public PersonalCenterCollectAdapter(Context context, List<Map<String, String>> data) {
		// The list is kept by reference, and getItemCount reports its current size on each call.
		listData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Reads the "collectDate" key; a map without that key yields null from get.
		holder.txt_collect_date.setText((listData.get(position).get("collectDate")));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View view = mInflater.inflate(R.layout.personal_center_collect_list_item, viewGroup, false);
		// The constructor only hands the row to the base class; the cached views are filled in
		// here after it.
		ViewHolder viewHolder = new ViewHolder(view); // 为ViewHolder赋值
		viewHolder.collect_of_people_sex = (ImageView) view.findViewById(R.id.collect_of_people_sex);
		viewHolder.collect_of_people_picture = (ImageView) view.findViewById(R.id.collect_of_people_picture);
		viewHolder.txt_collect_name = (TextView) view.findViewById(R.id.txt_collect_name);
		viewHolder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		viewHolder.txt_collect_date = (TextView) view.findViewById(R.id.txt_collect_date);
		viewHolder.txt_collect_tag = (TextView) view.findViewById(R.id.txt_collect_tag);
		return viewHolder;

	}

	/**
	 * 内部类
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView collect_of_people_sex;// 收藏人男女
		ImageView collect_of_people_picture; // 收藏人头像
		TextView txt_collect_name, txt_collect_date; // 收藏人名字，收藏日期
		RatingBar ratingbar; // 评论星
		TextView txt_collect_tag;// 标签

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}

}
