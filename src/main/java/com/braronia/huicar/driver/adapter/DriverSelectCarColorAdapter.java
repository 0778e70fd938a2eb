/*
 * Lists car color names, one string per row, reusing rows through a holder kept in each view's
 * tag. The row whose position equals Constance.CarTypeListId.LIST_COLOR_ID gets a highlight
 * background and text color, and all other rows get the plain pair. It reuses the car type row
 * layout and its txt_car_type view.
 */
package com.braronia.huicar.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;

import java.util.List;

public class DriverSelectCarColorAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<String> listData = null;

    private class CarColorTypeViewHolder {
        TextView txt_car_color;
    }

    public DriverSelectCarColorAdapter(Context context, List<String> data) {
        this.listData = data;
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
        CarColorTypeViewHolder viewHolder;
        if (null == convertView) {
            // A null parent means the row's root layout attributes are not resolved against the
            // list; the holder is stored as the tag and read back when the row is recycled.
            convertView = mInflater.inflate(R.layout.driver_select_car_type_list_item, null);
            viewHolder = new CarColorTypeViewHolder();
            viewHolder.txt_car_color = (TextView) convertView.findViewById(R.id.txt_car_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarColorTypeViewHolder) convertView.getTag();
        }
        // String.valueOf turns a null entry into the text null instead of throwing.
        viewHolder.txt_car_color.setText(String.valueOf(listData.get(position)));
        // Both branches set the background and the text color, because a recycled row may still
        // carry the highlight from another position. For example, if LIST_COLOR_ID were 2, only
        // the third row would be highlighted.
        if (Constance.CarTypeListId.LIST_COLOR_ID == position) {
            // The 0xFF high byte of each ARGB literal makes the color fully opaque.
            convertView.setBackgroundColor(0xFFFF5A60);
            viewHolder.txt_car_color.setTextColor(0xFFFFFFFF);
        } else {
            convertView.setBackgroundColor(0xFFFFFFFF);
            viewHolder.txt_car_color.setTextColor(0xFF585858);
        }
        return convertView;
    }

}
