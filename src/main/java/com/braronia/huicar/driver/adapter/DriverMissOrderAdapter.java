/*
 * Supplies the rows for DriverMissOrderActivity, one DriverOrders per row, and reuses inflated
 * rows through a ViewHolder kept in the view's tag. getView fills the time, both addresses, the
 * passenger name and the remindInfo text. It then picks the sex tag and the default head image
 * from the sex field and hands headPic to the application's loadImage. The order list is public
 * and shared with the activity by reference, so getCount follows whatever that list holds.
 */
package com.braronia.huicar.driver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.DriverOrders;
import com.braronia.huicar.driver.DriverMissOrderActivity;

import java.util.List;

public class DriverMissOrderAdapter extends BaseAdapter {

    public DriverMissOrderActivity context;
    private LayoutInflater mInflater;
    public List<DriverOrders> orderList;

    public DriverMissOrderAdapter(DriverMissOrderActivity context, List<DriverOrders> orderList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // A null parent means the row's root layout attributes are not resolved against the
            // list. Each new row gets a fresh holder stored as its tag, and the else branch reads
            // that holder back for a recycled row.
            convertView = mInflater.inflate(R.layout.driver_miss_order_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.new_order_click_iv = (LinearLayout) convertView.findViewById(R.id.driver_miss_order_click_iv);
            viewHolder.new_order_time_tv = (TextView) convertView.findViewById(R.id.order_time);
            viewHolder.new_order_get_on_address = (TextView) convertView.findViewById(R.id.txt_geton_place);
            viewHolder.new_order_get_off_address = (TextView) convertView.findViewById(R.id.txt_getoff_place);
            viewHolder.new_order_passenger_sex = (TextView) convertView.findViewById(R.id.new_order_passenger_sex);
            viewHolder.order_user_head_iv = (ImageView) convertView.findViewById(R.id.order_user_head_iv);
            viewHolder.order_user_sex_iv = (ImageView) convertView.findViewById(R.id.order_user_sex_iv);
            viewHolder.new_order_passenger_name = (TextView) convertView.findViewById(R.id.new_order_passenger_name);
            viewHolder.new_order_butie_icon = (ImageView) convertView.findViewById(R.id.new_order_butie_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.new_order_time_tv.setText(orderList.get(i).startTime);
        viewHolder.new_order_get_on_address.setText(orderList.get(i).startAddress);
        viewHolder.new_order_get_off_address.setText(orderList.get(i).endAddress);
        viewHolder.new_order_passenger_name.setText(orderList.get(i).userName);
        // The view named new_order_passenger_sex shows remindInfo, not the sex; the sex appears
        // only through the tag image below.
        viewHolder.new_order_passenger_sex.setText(orderList.get(i).remindInfo);
        viewHolder.order_user_head_iv.setTag(orderList.get(i).headPic);
        // 0 表示女性
        if (0 == orderList.get(i).sex) {
            // Only sex 0 gets the female tag and female default head. Every other value, not just
            // 1, gets the male ones. Each branch passes its default head drawable as both of
            // loadImage's last two arguments.
            viewHolder.order_user_sex_iv.setImageResource(R.drawable.user_sex_female_tag);
            ((HCApp) context.getApplication()).loadImage(orderList.get(i).headPic, viewHolder.order_user_head_iv, 360, R.drawable.user_head_default_female, R.drawable.user_head_default_female);
        } else {
            viewHolder.order_user_sex_iv.setImageResource(R.drawable.user_sex_male_tag);
            ((HCApp) context.getApplication()).loadImage(orderList.get(i).headPic, viewHolder.order_user_head_iv, 360, R.drawable.user_head_default_male, R.drawable.user_head_default_male);
        }
        return convertView;
    }

    /**
     * Keeps the looked-up views so that a recycled row skips findViewById; it is an inner class,
     * so each instance is tied to an adapter instance.
     */
    public class ViewHolder {
        LinearLayout new_order_click_iv;                 //单个类目点击事件
        TextView new_order_time_tv;                      //出发时间
        TextView new_order_get_on_address;               //乘车地址
        TextView new_order_get_off_address;              //下车地址
        ImageView order_user_head_iv;                    //用户头像
        ImageView order_user_sex_iv;                     //用户性别
        TextView new_order_passenger_name;               //乘客姓名
        TextView new_order_passenger_sex;                //其他提示信息
        ImageView new_order_butie_icon;                  //补贴
    }
}
