/*
 * Shows passenger orders as list rows in one of two modes fixed when the adapter is built. In
 * SELECTCAR mode every row shows a status prompt chosen by whether the order is paid. In HISTORY
 * mode a row shows the price when there is one and a status label taken from the refund, order and
 * evaluation status. getView reuses rows through a ViewHolder kept in the tag and calls
 * resetViewHidden before each bind, so the status and price views start out hidden.
 */
package com.braronia.huicar.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.PassengerOrder;

import java.util.List;

/**
 * 乘车列表和历史订单列表适配器
 * 
 */
public class PassengerSelectCarOrHistoryOrderAdapter extends BaseAdapter
		implements View.OnClickListener {

	// 乘车列表
	public static final int SELECTCAR = 1;
	// 历史订单列表
	public static final int HISTORY = 2;

	// 定义选择客车接口
	public interface OnChooseCarClickListener {
		// 选车点击事件
		void onChooseCar(View v, int position);
	}

	private List<PassengerOrder> listData;
	private LayoutInflater mInflater;
	// 适配器类型
	private int adapterType = SELECTCAR;
	// 设置选车监听
	private OnChooseCarClickListener onChooseCarClickListener;

	public PassengerSelectCarOrHistoryOrderAdapter(Context context,
			List<PassengerOrder> listData, int adapterType) {
		this.listData = listData;
		mInflater = LayoutInflater.from(context);
		this.adapterType = adapterType;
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

	/**
	 * 自定义的列表条目(条目的布局中存在的控件）
	 */
	class ViewHolder {
		TextView passenger_order_start_time;// 开始时间
		TextView passenger_geton_address;// 起点
		TextView passenger_getoff_address;// 终点
		TextView passenger_order_price;// 价格显示
		LinearLayout passenger_order_price_layout;// 价格显示布局
		TextView passenger_order_status;// 订单状态
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// attachToRoot is false because the ListView attaches the row itself.
			convertView = mInflater.inflate(
					R.layout.passenger_selectcar_or_history_order_list, parent,
					false);
			viewHolder = new ViewHolder();
			// 开始时间初始化
			viewHolder.passenger_order_start_time = (TextView) convertView
					.findViewById(R.id.passenger_order_start_time);
			// 订单起点站
			viewHolder.passenger_geton_address = (TextView) convertView
					.findViewById(R.id.passenger_geton_address);
			// 订单终点站
			viewHolder.passenger_getoff_address = (TextView) convertView
					.findViewById(R.id.passenger_getoff_address);
			// 订单状态
			viewHolder.passenger_order_status = (TextView) convertView
					.findViewById(R.id.passenger_order_status);
			// 订单价格布局
			viewHolder.passenger_order_price_layout = (LinearLayout) convertView
					.findViewById(R.id.passenger_order_price_layout);
			// 订单价格
			viewHolder.passenger_order_price = (TextView) convertView
					.findViewById(R.id.passenger_order_price);
			// The tag holds the holder so that recycled rows skip the view lookups.
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// 获取开始时间
		viewHolder.passenger_order_start_time.setText(listData.get(position).startTime);
		// 获取起点
		viewHolder.passenger_geton_address.setText(listData.get(position).startAddress);
		// 获取终点
		viewHolder.passenger_getoff_address.setText(listData.get(position).endAddress);
		// 重置控件隐藏
		resetViewHidden(viewHolder);
		// null means no status was chosen; in history mode the label then stays hidden.
		String statusStr = null;

		if (SELECTCAR == adapterType) {
			// 乘车列表：已支付的订单提示选车，否则显示广播中
			if (Constance.OrderIsPaid.IS_PAID == listData.get(position).isPaid.intValue()) {
				// A paid order asks the passenger to choose a car, and any other isPaid value
				// shows the broadcasting label; isPaid must be non-null because intValue is called
				// on it.
				statusStr = "请选车";
			} else {
				statusStr = "广播中";
			}

			// In select mode the label is always shown, with the same color for both prompts.
			viewHolder.passenger_order_status.setText(statusStr);
			viewHolder.passenger_order_status.setTextColor(Color
					.parseColor("#ff5a60"));
			viewHolder.passenger_order_status.setVisibility(View.VISIBLE);
		} else {
			// 历史订单：有费用时显示价格
			if (listData.get(position).money != null) {
				// The price layout is only shown again when money is non-null; otherwise the reset
				// has already hidden it.
				viewHolder.passenger_order_price_layout.setVisibility(View.VISIBLE);
				viewHolder.passenger_order_price.setText(String.valueOf(listData.get(position).money));
			}

			// 有退款状态时优先显示退款状态
			if (listData.get(position).refundStatus != null) {
				// A non-null refund status wins over the order status. Only SUCCESS and NOREFUND
				// set text, so any other refund value leaves statusStr null and the label hidden.
				if (Constance.RefundStatus.SUCCESS == listData.get(position).refundStatus.intValue()) {
					// 退款成功
					statusStr = "已退款";
				} else if (Constance.RefundStatus.NOREFUND == listData.get(position).refundStatus.intValue()) {
					// 无退款
					statusStr = "无退款";
				}
			} else if (Constance.OrderStatus.CANCEL == listData.get(position).orderStatus.intValue()) {
				// 订单已取消
				statusStr = "已取消";

			} else if (Constance.OrderStatus.SUCCESS == listData.get(position).orderStatus.intValue()
					&& (Constance.EvaluateStatus.EVALUATE_TO_DRIVER == listData.get(position).evaluateStatus.intValue() || Constance.EvaluateStatus.EVALUATE_YES == listData
							.get(position).evaluateStatus.intValue())) {
				// 订单完成且评价状态为2或3
				statusStr = "已完成";
			} else {
				// A finished order whose evaluation status is neither of the two checked values
				// lands here, as does any other status. The label is then shown with empty text.
				statusStr = "";
			}
			// Reached as null only from the unmatched refund case above.
			if (statusStr != null) {
				viewHolder.passenger_order_status.setText(statusStr);
				viewHolder.passenger_order_status.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 重置布局中控件的隐藏状态，防止重用布局影响
	 */
	private void resetViewHidden(ViewHolder viewHolder) {
		// Both views start out gone on each bind, and getView re-shows them per mode.
		viewHolder.passenger_order_status.setVisibility(View.GONE);
		viewHolder.passenger_order_price_layout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	// 选择车的监听属性的设置
	public void setOnChooseCarClickListener(
			OnChooseCarClickListener onChooseCarClickListener) {
		// The listener is only stored here.
		this.onChooseCarClickListener = onChooseCarClickListener;
	}
}
