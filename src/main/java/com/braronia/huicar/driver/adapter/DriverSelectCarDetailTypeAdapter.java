/*
 * Fills a list view with car models, one text row per model, reusing row views through a holder
 * kept in each view's tag. The row whose position equals the shared value
 * Constance.CarTypeListId.LIST_DETAIL_ID is drawn highlighted, and every other row is drawn plain.
 */
package com.braronia.huicar.driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.CarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆型号列表adapter
 * @ClassName: DriverSelectCarDetailTypeAdapter
 */
public class DriverSelectCarDetailTypeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<CarModel> modelList = new ArrayList<CarModel>();
	public DriverSelectCarDetailTypeAdapter(Context mContext,
			List<CarModel> modelList) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the caller's list object itself, so later changes the caller makes show after
		// notifyDataSetChanged; the list must not be null, because getCount reads its size.
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailCarTypeViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(  
					R.layout.driver_select_car_type_list_item, null);
			holder = new DetailCarTypeViewHolder();

			holder.txt_detail_type = (TextView) convertView
					.findViewById(R.id.txt_car_type);

			convertView.setTag(holder);
		} else {

			// A recycled row already carries its holder in its tag, so the view lookup by id is
			// not repeated.
			holder = (DetailCarTypeViewHolder) convertView.getTag();
		}

		// Appending an empty string converts whatever getModel returns into a String, so a null
		// model shows as the text "null".
		holder.txt_detail_type.setText(modelList.get(position).getModel() + "");
		
		// 选中项高亮显示
		if(Constance.CarTypeListId.LIST_DETAIL_ID == position){
			convertView.setBackgroundColor(0xFFFF5A60);
			holder.txt_detail_type.setTextColor(Color.WHITE);
		}else{
			// Both branches set the background and the text colour, because a recycled row may
			// still carry the highlight from another position.
			convertView.setBackgroundColor(Color.WHITE);
			holder.txt_detail_type.setTextColor(0xFF585858);
		}
		return convertView;
	}

	private class DetailCarTypeViewHolder {
		
		TextView txt_detail_type;//车型名称
	}
}
