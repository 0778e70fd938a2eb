/*
 * Supplies RecyclerView rows for the evaluations on a personal page, where each row's data is a
 * map from string keys to strings. onCreateViewHolder inflates the row layout and looks up its
 * views once, storing them in the ViewHolder fields. onBindViewHolder then writes the name text
 * from the map's "driverName" entry for that position.
 */
package com.braronia.huicar.passenger.adapter;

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
 * 用户个人主页评价的适配器
 * 
 */
public class PassengerPersonalDetailInfoAdapter extends
		RecyclerView.Adapter<PassengerPersonalDetailInfoAdapter.ViewHolder> {

	private List<Map<String, String>> listData;
	private LayoutInflater mInflater;

	/**
	 * 自定义RecyclerView条目的布局
	 * 
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView evaluate_of_people_name;// 评价人名字
		ImageView evaluate_of_people_sex;// 评价人性别图标
		ImageView evaluate_of_people_picture;// 评价人头像
		TextView txt_evaluate_date;// 评价时间
		RatingBar ratingbar;// 评价分数
		TextView txt_evaluate_content;// 评价内容

		/**
		 * The fields stay null until onCreateViewHolder fills them after construction.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public PassengerPersonalDetailInfoAdapter(Context context,
			List<Map<String, String>> listData) {
		// 每条数据为String到String的Map
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
	}

	// 获得条目的数量
	@Override
	public int getItemCount() {
		// The list is kept by reference, so changes by the caller need a notify call to be shown.
		return listData.size();
	}

	// 控件绑定数据
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// A map without the "driverName" key returns null from get, which is passed on to setText.
		holder.evaluate_of_people_name
				.setText(listData.get(position).get("driverName"));
	}

	// 生成ViewHolder
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView adds the item view itself.
		View view = mInflater.inflate(
				R.layout.passenger_personal_detail_info_list_item, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		// 评价人的名字
		viewHolder.evaluate_of_people_name = (TextView) view
				.findViewById(R.id.evaluate_of_people_name);
		// 评价的时间
		viewHolder.txt_evaluate_date = (TextView) view
				.findViewById(R.id.txt_evaluate_date);
		// 评价的分数
		viewHolder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		// 评价人性别图标
		viewHolder.evaluate_of_people_sex = (ImageView) view
				.findViewById(R.id.evaluate_of_people_sex);
		// 评价人头像
		viewHolder.evaluate_of_people_picture = (ImageView) view
				.findViewById(R.id.evaluate_of_people_picture);
		return viewHolder;
	}
}
