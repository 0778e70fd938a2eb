/*
 * Binds each DriverOrders in the activity's shared list to one row of the new-order RecyclerView.
 * Rows are inflated and their child views looked up once in onCreateViewHolder, then refilled on
 * every onBindViewHolder from the element at that position. The order type given at construction
 * decides whether the distance block can show. Avatars load through the application's loadImage
 * with a default image chosen by sex, and row clicks go to the listener the activity registers.
 */
package com.braronia.huicar.order;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.DriverOrders;
import com.braronia.huicar.util.StringUtil;

import java.util.List;

public class NewOrderAdapter extends RecyclerView.Adapter<NewOrderAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The same list object the activity mutates; changes appear only after the activity calls
     * notifyDataSetChanged.
     */
    public List<DriverOrders> orderList;
    public NewOrderActivity context;
    public Handler handler = new Handler();
    /**
     * The constructor overwrites this. Only the two NewOrderActivity constants change the distance
     * block in onBindViewHolder; with any other value it keeps whatever state the recycled row
     * had.
     */
    public int orderType = NewOrderActivity.ORDER_LIST_NEW_ORDER;

    /**
     * item的点击回调
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Must be set before rows are bound, since onBindViewHolder attaches a click handler only when
     * a listener exists; rows bound earlier stay unclickable until they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public NewOrderAdapter(NewOrderActivity context, List<DriverOrders> orderList, int type) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.orderList = orderList;
        orderType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView can add the row itself while the parent's layout
        // params are still applied.
        View view = mInflater.inflate(R.layout.new_order_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.new_order_time_tv = (TextView) view.findViewById(R.id.order_time);
        viewHolder.new_order_get_on_address = (TextView) view.findViewById(R.id.txt_geton_place);
        viewHolder.new_order_get_off_address = (TextView) view.findViewById(R.id.txt_getoff_place);
        viewHolder.new_order_click_time = (TextView) view.findViewById(R.id.new_order_click_time);
        viewHolder.new_order_passenger_sex = (TextView) view.findViewById(R.id.new_order_passenger_sex);
        viewHolder.new_order_status = (TextView) view.findViewById(R.id.new_order_status);
        viewHolder.order_user_head_iv = (ImageView) view.findViewById(R.id.order_user_head_iv);
        viewHolder.order_user_sex_iv = (ImageView) view.findViewById(R.id.order_user_sex_iv);
        viewHolder.new_order_passenger_name = (TextView) view.findViewById(R.id.new_order_passenger_name);
        viewHolder.txt_distance_for_passenger = (TextView) view.findViewById(R.id.txt_distance_for_passenger);
        viewHolder.new_order_list_distance = (LinearLayout) view.findViewById(R.id.new_order_list_distance);

        viewHolder.new_order_butie_icon = (TextView) view.findViewById(R.id.new_order_butie_icon);
        viewHolder.lne_butie = (LinearLayout) view.findViewById(R.id.lne_butie);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        viewHolder.new_order_time_tv.setText(orderList.get(i).startTime);
        viewHolder.new_order_get_on_address.setText(orderList.get(i).startAddress);
        viewHolder.new_order_get_off_address.setText(orderList.get(i).endAddress);
        viewHolder.new_order_passenger_name.setText(orderList.get(i).userName);

        // En-route mode always hides the distance block.
        if (orderType == NewOrderActivity.ORDER_LIST_NEW_ORDER) {
            viewHolder.new_order_list_distance.setVisibility(View.GONE);
        } else if (orderType == NewOrderActivity.ORDER_LIST_FIND_NEW_ORDER) {
            // A null or empty distance string hides the whole distance block, so a recycled row
            // never keeps a previous order's distance.
            if (orderList.get(i).distance != null && !orderList.get(i).distance.equals("")) {
                viewHolder.new_order_list_distance.setVisibility(View.VISIBLE);
                viewHolder.txt_distance_for_passenger.setText(orderList.get(i).distance);
            } else {
                viewHolder.new_order_list_distance.setVisibility(View.GONE);
            }
        }

        // Both branches set the visibility of lne_butie on every bind, which matters because rows
        // are reused for other orders.
        if (StringUtil.isEmpty(orderList.get(i).discountMoney)) {
            viewHolder.lne_butie.setVisibility(View.GONE);
        } else {
            viewHolder.new_order_butie_icon.setText(orderList.get(i).discountMoney);
            viewHolder.lne_butie.setVisibility(View.VISIBLE);
        }


        // 性别 0 为女性
        if (orderList.get(i).sex == 0) {
            // The same female default image is passed for both placeholder arguments of loadImage.
            viewHolder.order_user_sex_iv.setImageResource(R.drawable.user_sex_female_tag);
            ((HCApp) context.getApplication()).loadImage(orderList.get(i).headPic, viewHolder.order_user_head_iv, 360, R.drawable.user_head_default_female, R.drawable.user_head_default_female);
        } else {
            // Any sex value other than 0, not only 1, takes the male icon and default image.
            viewHolder.order_user_sex_iv.setImageResource(R.drawable.user_sex_male_tag);
            ((HCApp) context.getApplication()).loadImage(orderList.get(i).headPic, viewHolder.order_user_head_iv, 360, R.drawable.user_head_default_male, R.drawable.user_head_default_male);
        }


        // i is captured as final at bind time, so the callback reports the position the row had
        // when it was last bound.
        if (mOnItemClickLitener != null) {

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Tracks the shared list, so the count is 0 until the first successful response fills it.
        return orderList.size();
    }

    /**
     * onCreateViewHolder fills these fields after construction; the constructor only passes the
     * row view to the base class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView new_order_time_tv;
        TextView new_order_miles_tv;
        TextView new_order_taxi_money;
        TextView new_order_get_on_address;
        TextView new_order_get_off_address;
        TextView new_order_click_time;
        TextView new_order_passenger_sex;
        TextView new_order_status;
        ImageView new_order_cancel_iv;
        ImageView new_order_is_service_tag;
        ImageView order_user_head_iv;
        ImageView order_user_sex_iv;
        TextView new_order_passenger_name;
        TextView txt_distance_for_passenger;
        TextView new_order_male_count;
        TextView new_order_female_count;
        LinearLayout new_order_list_distance;

        TextView new_order_butie_icon;
        LinearLayout lne_butie;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
