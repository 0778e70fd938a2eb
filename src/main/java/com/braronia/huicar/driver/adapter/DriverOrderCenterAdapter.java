/*
 * Feeds DriverOrdersList entries into reused list rows. Each row shows the time, price, both
 * addresses, the user name, a sex-based head image and tag, and an order status label. The label
 * is hidden at the start of every getView and shown again, with its own text and color, only for
 * WAIT_PAY, WAIT_START, STARTED, CANCEL, and SUCCESS with an evaluateStatus other than EVALUATE_NO
 * or EVALUATE_TO_DRIVER. Tapping the head image calls the hosting BaseActivity's stepToUserInfo
 * with the order's user id.
 */
package com.braronia.huicar.driver.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOrdersList;
import com.braronia.huicar.util.StringUtil;

import java.util.List;

public class DriverOrderCenterAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<DriverOrdersList> driverOrdersList;
    /**
     * waitEvaluate defaults to OTHER_ORDER, but the constructor overwrites it with whatever int is
     * passed, without checking that it is one of these two constants.
     */
    public static final int WAIT_EVALUATE_ORDER = 1;
    public static final int OTHER_ORDER = 2;
    public int waitEvaluate = OTHER_ORDER;
    private BaseActivity context;
    private OnUserInfoClickListener onUserInfoClickListener;
    private OnEvaluateClickListener onEvaluateClickListener;

    /**
     * getView looks up only eight of these twelve fields; uesr_head_default_bg, the two count
     * views and txt_order_distance stay null, so binding code must not touch them.
     */
    private class ViewHolder {
        TextView order_time;            //出发时间
        TextView txt_order_price;       //订单价格
        TextView txt_geton_place;       //起始位置
        TextView txt_getoff_place;      //终点位置
        TextView txt_user_name;         //用户名称
        ImageView uesr_head_default_bg; //默认头像背景
        ImageView user_head_iv;         //头像
        ImageView img_sex_tag;          //性别标记
        TextView txt_order_female_count;    //女生数量
        TextView txt_order_male_count;  //男生数量
        TextView txt_order_distance;        //公里数
        TextView txt_order_status;      //订单状态
    }

    public DriverOrderCenterAdapter(BaseActivity context, List<DriverOrdersList> driverOrdersList, int waitEvaluate) {
        this.context = context;
        this.driverOrdersList = driverOrdersList;
        mInflater = LayoutInflater.from(context);
        this.waitEvaluate = waitEvaluate;
    }


    @Override
    public int getCount() {
        return driverOrdersList.size();
    }

    @Override
    public Object getItem(int position) {
        return driverOrdersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // A null parent means the row's root layout attributes are not resolved against the
            // list. A new row stores its holder as the tag, and recycled rows read it back in the
            // else branch.
            convertView = mInflater.inflate(R.layout.driver_order_center_list_item, null);
            holder = new ViewHolder();
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.txt_order_price = (TextView) convertView.findViewById(R.id.txt_order_price);
            holder.txt_geton_place = (TextView) convertView.findViewById(R.id.txt_geton_place);
            holder.txt_getoff_place = (TextView) convertView.findViewById(R.id.txt_getoff_place);
            holder.txt_user_name = (TextView) convertView.findViewById(R.id.order_user_name);
            holder.txt_order_status = (TextView) convertView.findViewById(R.id.txt_order_status);
            holder.user_head_iv = (ImageView) convertView.findViewById(R.id.order_user_head_iv);
            holder.img_sex_tag = (ImageView) convertView.findViewById(R.id.order_user_sex_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.order_time.setText(driverOrdersList.get(position).startTime);
        // String.valueOf shows money exactly as its value prints, with no number or currency
        // formatting added here.
        holder.txt_order_price.setText(String.valueOf(driverOrdersList.get(position).money));
        holder.txt_geton_place.setText(driverOrdersList.get(position).startAddress);
        holder.txt_getoff_place.setText(driverOrdersList.get(position).endAddress);
        holder.txt_user_name.setText(driverOrdersList.get(position).userName);
        // 0 表示女性
        if (0 == driverOrdersList.get(position).sex) {
            // The default head and tag are set before loadImage, so a recycled row drops the
            // previous order's picture first; every sex other than 0 takes the male branch.
            holder.user_head_iv.setImageResource(R.drawable.user_head_default_female);
            holder.img_sex_tag.setImageResource(R.drawable.user_sex_female_tag);
            ((HCApp) context.getApplication()).loadImage(driverOrdersList.get(position).headPic, holder.user_head_iv, 360, R.drawable.user_head_default_female, R.drawable.user_head_default_female);
        } else {
            holder.user_head_iv.setImageResource(R.drawable.user_head_default_male);
            holder.img_sex_tag.setImageResource(R.drawable.user_sex_male_tag);
            ((HCApp) context.getApplication()).loadImage(driverOrdersList.get(position).headPic, holder.user_head_iv, 360, R.drawable.user_head_default_male, R.drawable.user_head_default_male);
        }

        // If no branch below matches, txtStatus stays null and the label stays GONE from the
        // reset, even if it still holds text from an earlier order.
        String txtStatus = null;
        int color = 0;
        // The reset is needed because rows are recycled: without it, a label shown for one order
        // would stay visible on a reused row whose order matches no visible branch.
        resetViewHidden(holder);
        // WAIT_PAY, WAIT_START and STARTED share one color; CANCEL and both SUCCESS cases share
        // another.
        if (Constance.OrderStatus.WAIT_PAY == driverOrdersList.get(position).orderStatus) {
            holder.txt_order_status.setVisibility(View.VISIBLE);
            txtStatus = "\u5f85\u4ed8\u6b3e";
            color = Color.parseColor("#ff5a60");
        } else if (Constance.OrderStatus.WAIT_START == driverOrdersList.get(position).orderStatus) {
            holder.txt_order_status.setVisibility(View.VISIBLE);
            txtStatus = "\u5f85\u5f00\u59cb";
            color = Color.parseColor("#ff5a60");
        } else if (Constance.OrderStatus.STARTED == driverOrdersList.get(position).orderStatus) {
            holder.txt_order_status.setVisibility(View.VISIBLE);
            txtStatus = "\u5df2\u5f00\u59cb";
            color = Color.parseColor("#ff5a60");
        } else if (Constance.OrderStatus.CANCEL == driverOrdersList.get(position).orderStatus) {
            holder.txt_order_status.setVisibility(View.VISIBLE);
            txtStatus = "\u5df2\u53d6\u6d88";
            color = Color.parseColor("#b5b5b5");
        } else if (Constance.OrderStatus.SUCCESS == driverOrdersList.get(position).orderStatus) {
            // For SUCCESS with EVALUATE_NO or EVALUATE_TO_DRIVER, the text and color are set but
            // visibility is not, so the label stays GONE from the reset. Only other evaluateStatus
            // values make it visible.
            if (Constance.EvaluateStatus.EVALUATE_NO == driverOrdersList.get(position).evaluateStatus ||
                    Constance.EvaluateStatus.EVALUATE_TO_DRIVER == driverOrdersList.get(position).evaluateStatus) {
                txtStatus = "\u5df2\u7ed3\u675f ";
                color = Color.parseColor("#b5b5b5");
            } else {
                holder.txt_order_status.setVisibility(View.VISIBLE);
                txtStatus = "\u5df2\u5b8c\u6210";
                color = Color.parseColor("#b5b5b5");
            }

        }
        // Text and color are written only for a status that one of the branches above recognized.
        if (!StringUtil.isEmpty(txtStatus)) {
            holder.txt_order_status.setText(txtStatus);
            holder.txt_order_status.setTextColor(color);
        }

        // A new listener is set on every bind and replaces the recycled row's old one, so a click
        // reads the order at the current bind's position. The user id is passed as a string, with
        // 0 as the second argument.
        holder.user_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.stepToUserInfo(String.valueOf(driverOrdersList.get(position).userId), 0);
            }
        });

        return convertView;
    }

    /**
     * 将订单状态隐藏，初始状态
     */
    private void resetViewHidden(ViewHolder viewHolder) {
        viewHolder.txt_order_status.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Integer.parseInt(String.valueOf(v.getTag()));
        v.getId();
    }

    public interface OnComplainClickListener {
        void onComplainClickListener(View v, int position);
    }

    public interface OnEvaluateClickListener {
        void onEvaluateListener(View v, int position);
    }

    /**
     * Replaces any listener set earlier; passing null clears it.
     */
    public void setOnEvaluateClickListener(OnEvaluateClickListener onEvaluateClickListener) {
        this.onEvaluateClickListener = onEvaluateClickListener;
    }

    public interface OnUserInfoClickListener {
        void onUserInfoClickListener(View v, int position);
    }

    /**
     * Replaces any listener set earlier; passing null clears it.
     */
    public void setOnUserInfoClickListener(OnUserInfoClickListener onUserInfoClickListener) {
        this.onUserInfoClickListener = onUserInfoClickListener;
    }

}
