/*
 * Feeds a ListView with Evaluate entries. A row is inflated only when no recycled view is offered,
 * and its child views are kept in a ViewHolder stored as the view's tag. Each bind picks the sex
 * badge and default avatar, asks HCApp to load the head picture into the avatar view, then fills
 * in name, content, time and rating.
 */
package com.braronia.huicar.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.Evaluate;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so changes to the caller's list show once the adapter is
	 * refreshed.
	 */
	private List<Evaluate> listData;

	private LayoutInflater mInflater;
	
	/**
	 * Kept so getView can reach the Application object and cast it to HCApp for image loading.
	 */
	private BaseActivity act;

	public EvaluateAdapter(BaseActivity context, List<Evaluate> data) {
		listData = data;
		act = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// attachToRoot is false: the parent only supplies layout parameters, and the ListView
			// adds the row itself.
			convertView = mInflater.inflate(R.layout.evaluate_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			viewHolder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.ratbar_level = (RatingBar) convertView.findViewById(R.id.ratbar_level);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 1 为男性
		if (1 == listData.get(position).sex.intValue()) {
			// Only sex 1 takes this branch; a null sex throws on intValue().
			viewHolder.img_sex.setImageResource(R.drawable.user_sex_male_tag);
			((HCApp)act.getApplication()).loadImage(listData.get(position).headPic,
					viewHolder.img_head, 360,
					R.drawable.user_head_default_male, R.drawable.user_head_default_male);
		} else {
			// Every other sex value, such as 0 or 2, lands here with the female badge and avatar.
			viewHolder.img_sex.setImageResource(R.drawable.user_sex_female_tag);
			((HCApp)act.getApplication()).loadImage(listData.get(position).headPic,
					viewHolder.img_head, 360,
					R.drawable.user_head_default_female, R.drawable.user_head_default_female);
		}
		
		viewHolder.name.setText(listData.get(position).name);
		viewHolder.content.setText(listData.get(position).content);
		viewHolder.time.setText(listData.get(position).time);
		// Every field is set on each bind, so a recycled row never keeps text or a rating from its
		// previous item.
		viewHolder.ratbar_level.setRating(listData.get(position).level);

		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		ImageView img_sex;
		TextView name;
		TextView content;
		TextView time;
		RatingBar ratbar_level;
	}
}
