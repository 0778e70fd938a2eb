/*
 * Fills a ListView with a passenger's orders. Each row shows the driver's avatar and sex tag,
 * name, start time, pick-up and drop-off addresses, price and a status label. On every bind,
 * getView first hides the label and the three action areas (pay, evaluate, get off). It then shows
 * only the label, and only for a refund state or the waiting-to-start state. Taps on the avatar
 * frame and the action areas all reach this adapter's onClick. onClick reads the row position from
 * the view tag and passes it to whichever of four optional listeners matches the view id.
 */
package com.braronia.huicar.passenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.PassengerOrder;

import java.util.List;

public class PassengerOrderAdapter   extends BaseAdapter implements View.OnClickListener {
    public static final int NO_EVALUATE_ORDER  =  1; //未评价订单
    public static final int OTHER_ORDER=    2;//其他订单

    private LayoutInflater mInflater;
    private List<PassengerOrder> listData;
    private int whether_no_evaluate = OTHER_ORDER;
    /**
     * Used to reach the application object for image loading, which is cast to HCApp, so the
     * activity's application must be an HCApp.
     */
    private BaseActivity act;
    public PassengerOrderAdapter(BaseActivity act,List<PassengerOrder> data,int whetherNoEvaluate){
        this.listData = data;
       this.mInflater =  LayoutInflater.from(act);
        this.act = act;
        this.whether_no_evaluate =  whetherNoEvaluate;
    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflated with the parent and attachToRoot false, so the parent's layout parameters
            // apply without adding the view twice.
            convertView = mInflater.inflate(R.layout.passenger_order_list,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.img_driver_head = (ImageView)convertView.findViewById(R.id.img_driver_head);
            viewHolder.frame_head = (FrameLayout)convertView.findViewById(R.id.frame_head);
            viewHolder.driver_sex = (ImageView)convertView.findViewById(R.id.driver_sex);
            viewHolder.driver_name = (TextView) convertView.findViewById(R.id.driver_name);
            viewHolder.passenger_order_start_time = (TextView) convertView.findViewById(R.id.passenger_order_start_time);
            viewHolder.passenger_geton_address = (TextView) convertView.findViewById(R.id.passenger_geton_address);
            viewHolder.passenger_getoff_address = (TextView) convertView.findViewById(R.id.passenger_getoff_address);
            viewHolder.passenger_order_price = (TextView) convertView.findViewById(R.id.passenger_order_price);
            viewHolder.passenger_order_status = (TextView) convertView.findViewById(R.id.passenger_order_status);
            viewHolder.passenger_pay = (LinearLayout) convertView.findViewById(R.id.passenger_pay);
            viewHolder.passenger_evaluate = (LinearLayout) convertView.findViewById(R.id.passenger_evaluate);
            viewHolder.passenger_getoff = (LinearLayout) convertView.findViewById(R.id.passenger_getoff);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row reuses the child views looked up when it was first inflated.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Only sex 1 selects the male default avatar and male tag; any other value gets the female
        // ones.
        if(1 == listData.get(position).sex.intValue()){//性别(1=男)
            ((HCApp)(act.getApplication())).loadImage(listData.get(position).headPic,
                    viewHolder.img_driver_head,360, R.drawable.user_head_default_male,R.drawable.user_head_default_male);
            viewHolder.driver_sex.setImageResource(R.drawable.user_sex_male_tag);
        }else{
            ((HCApp)(act.getApplication())).loadImage(listData.get(position).headPic,
                    viewHolder.img_driver_head,360, R.drawable.user_head_default_female,R.drawable.user_head_default_female);
            viewHolder.driver_sex.setImageResource(R.drawable.user_sex_female_tag);
        }
        viewHolder.driver_name.setText(listData.get(position).userName);//姓名
        viewHolder.passenger_order_start_time.setText(listData.get(position).startTime);//订单的开始时间
        viewHolder.passenger_geton_address.setText(listData.get(position).startAddress);//订单的上车地点
        viewHolder.passenger_getoff_address.setText(listData.get(position).endAddress);//订单的目的地址
        // The amount is turned into text with String.valueOf only, so no currency sign or fixed
        // decimals are added here.
        viewHolder.passenger_order_price.setText(String.valueOf(listData.get(position).money));//订单的价格

        // Resets visibility before the status logic, so a recycled row cannot keep a label or
        // button shown for a different order.
        initViewHidden(viewHolder);
        //退款状态:1=待退款,2=退款中;订单状态:3=待开始
        String status_text = null;
        // A non-null refundStatus takes precedence, and orderStatus is then not read. A
        // refundStatus other than 1 or 2 shows an empty label, clearing a recycled row's text.
        if ((listData.get(position).refundStatus != null)) {
            viewHolder.passenger_order_status.setVisibility(View.VISIBLE);
            if (Constance.RefundStatus.PREPARE_REFUND == listData.get(position).refundStatus.intValue()) {
                status_text = "待退款";
            }else  if (Constance.RefundStatus.REFUNDING == listData.get(position).refundStatus.intValue()) {
                status_text = "退款中";
            } else {
                status_text = "";
            }
        } else {
            // Only WAIT_START shows the label; other order states leave it hidden from the reset
            // above.
            if(Constance.OrderStatus.WAIT_START == listData.get(position).orderStatus.intValue()){//待开始
                status_text = "待开始";
                viewHolder.passenger_order_status.setVisibility(View.VISIBLE);

            } else {
                // Sets empty text even though the label stays hidden, so a recycled row's old
                // status text is cleared.
                status_text = "";
            }
        }

        if(status_text != null) {
            viewHolder.passenger_order_status.setText(status_text);
        }


        // Each clickable view carries the row position as its tag, so the shared onClick can tell
        // which row was tapped. Rebinding a recycled row overwrites the tag.
        viewHolder.frame_head.setTag(position);
        viewHolder.passenger_pay.setTag(position);
        viewHolder.passenger_getoff.setTag(position);
        viewHolder.passenger_evaluate.setTag(position);

        // One shared listener, the adapter itself, serves all four views; onClick tells them apart
        // by view id.
        viewHolder.frame_head.setOnClickListener(this);
        viewHolder.passenger_pay.setOnClickListener(this);
        viewHolder.passenger_getoff.setOnClickListener(this);
        viewHolder.passenger_evaluate.setOnClickListener(this);


        return convertView;
    }

    /**
     * 隐藏所有的按钮
     * @param viewHolder
     */
    private void initViewHidden(ViewHolder viewHolder){
        // Also hides the status label, not only the three action areas, so getView must show it
        // again explicitly.
        viewHolder.passenger_order_status.setVisibility(View.GONE);
        viewHolder.passenger_pay.setVisibility(View.GONE);
        viewHolder.passenger_evaluate.setVisibility(View.GONE);
        viewHolder.passenger_getoff.setVisibility(View.GONE);
    }

    class ViewHolder{
        FrameLayout frame_head;//头像框
        ImageView  img_driver_head;//司机头像
        ImageView driver_sex;//司机性别
        TextView driver_name; //司机姓名
        TextView passenger_order_start_time;//订单开始时间
        TextView passenger_geton_address; //上车地点
        TextView passenger_getoff_address; //下车地点
        TextView passenger_order_price; //订单金额
        TextView passenger_order_status; //订单状态
        LinearLayout passenger_pay; //订单支付
        LinearLayout passenger_evaluate;//订单评价
        LinearLayout passenger_getoff;//订单下车
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position set in getView and is turned back into an int through its
        // text form, e.g. tag 3 becomes "3", then 3.
        int position = Integer.parseInt(String.valueOf(v.getTag()));
        // Ids other than the four listed fall through with no action.
        switch (v.getId()){
            case R.id.frame_head:
                // Each listener is optional; when one is unset, taps on its view are ignored.
                if(onHeadPicListener != null){
                    onHeadPicListener.onHeadPicClick(v,position);
                }
                break;
            case R.id.passenger_pay:
                if(onPayOrderClickListener != null)
                    onPayOrderClickListener.onPayOrderClick(v,position);
                break;
            case R.id.passenger_evaluate:
                if(onEvaluateClickListener != null)
                    onEvaluateClickListener.onEvaluateClick(v,position);
                break;
            case R.id.passenger_getoff:
                if(onGetOffClickListener != null)
                    onGetOffClickListener.onGetOffClick(v,position);
                break;
        }
    }

    /**
     * Each listener slot holds at most one listener; calling its setter again replaces the
     * previous one.
     */
    private OnGetOffClickListener onGetOffClickListener;
    public interface OnGetOffClickListener {
        void onGetOffClick(View view, int position);
    }

    public void setOnGetOffClickListener(OnGetOffClickListener onGetOffClickListener){
        this.onGetOffClickListener = onGetOffClickListener;
    }

    private OnPayOrderClickListener onPayOrderClickListener;

    public interface OnPayOrderClickListener{
        void onPayOrderClick(View view,int position);
    }

    public void setOnPayOrderClickListener(OnPayOrderClickListener onPayOrderClickListener){
        this.onPayOrderClickListener = onPayOrderClickListener;
    }


    private OnEvaluateClickListener onEvaluateClickListener;

    public interface OnEvaluateClickListener{
        void onEvaluateClick(View view,int position);
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener onEvaluateClickListener){
        this.onEvaluateClickListener = onEvaluateClickListener;
    }

    private OnHeadPicListener onHeadPicListener;

    public interface OnHeadPicListener{
        void onHeadPicClick(View view,int position);
    }

    public void setOnHeadPicClickListener(OnHeadPicListener onHeadPicListener){
        this.onHeadPicListener = onHeadPicListener;
    }
}
