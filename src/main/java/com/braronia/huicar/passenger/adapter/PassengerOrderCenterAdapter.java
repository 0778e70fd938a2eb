/*
 * Shows a passenger's orders as list rows, each with the start time, an optional price, the start
 * and end addresses, and either one status label or one action button. Which label or button
 * appears is decided in getView from the order's refund status, order status and evaluation
 * status. Rows are recycled through a ViewHolder kept in the row's tag. resetViewHidden hides
 * every label and button before each bind, so a reused row never keeps controls from an earlier
 * order. Each action button carries its row position in its tag and sends clicks to onClick, which
 * reads the position back and passes it to whichever of the four listeners matches the button's
 * id.
 */
package com.braronia.huicar.passenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.PassengerOrder;

import java.util.List;

/**
 * 乘客行程中心订单的适配器
 * 
 */
public class PassengerOrderCenterAdapter extends BaseAdapter implements
		View.OnClickListener {

	// 自定义选车监听事件
	public interface OnChooseCarClickListener {
		// 选车点击事件
		void onChooseCar(View v, int position);
	}

	// 自定义评价监听事件
	public interface OnEvaluateClickListener {
		// 评价点击事件
		void onEvaluateClick(View v, int position);
	}

	// 自定义下车监听事件
	public interface OnGetOffClickListener {
		// 下车点击事件
		void onGetOffClick(View v, int position);
	}

	// 定义付款监听事件
	public interface OnPayOrderClickListener {
		// 付款点击事件
		void onPayOrderClick(View v, int position);
	}

	/**
	 * The list is kept by reference, so getCount and getItem always read the caller's current
	 * list; the caller must call notifyDataSetChanged after changing it.
	 */
	private List<PassengerOrder> listData;
	private LayoutInflater mInflater;
	// 评价监听
	private OnEvaluateClickListener onEvaluateClickListener;
	// 下车监听
	private OnGetOffClickListener onGetOffClickListener;
	// 付款监听
	private OnPayOrderClickListener onPayOrderClickListener;
	// 选车监听
	private OnChooseCarClickListener onChooseCarClickListener;

	/**
	 * The context is used only to get the inflater; it is not stored.
	 */
	public PassengerOrderCenterAdapter(Context context,
			List<PassengerOrder> listData) {
		this.listData = listData;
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
		// The id is just the position, so ids are not stable when the list order changes.
		return position;
	}

	/**
	 * 自定义订单布局中的控件
	 */
	class ViewHolder {
		TextView order_time;// 订单开始时间
		ImageView img_money;// 价格图标
		TextView txt_order_price;// 费用
		TextView txt_geton_place;// 起点
		TextView txt_getoff_place;// 终点
		TextView txt_order_status;// 订单状态
		LinearLayout lne_passengee_evaluate;// 评价按钮
		LinearLayout lne_passenger_getoff;// 下车按钮
		LinearLayout lne_passenger_choose_car;// 选车按钮
		LinearLayout lne_passenger_pay_order;// 支付按钮
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Passing parent with attachToRoot false gives the row layout params from the list without
		// adding it, because the ListView attaches rows itself.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.passenger_order_center_list_item, parent, false);
			viewHolder = new ViewHolder();
			// 开始时间初始化
			viewHolder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			// 图标初始化
			viewHolder.img_money = (ImageView) convertView
					.findViewById(R.id.img_money);
			// 费用初始化
			viewHolder.txt_order_price = (TextView) convertView
					.findViewById(R.id.txt_order_price);
			// 起始站初始化
			viewHolder.txt_geton_place = (TextView) convertView
					.findViewById(R.id.txt_geton_place);
			// 终点站初始化
			viewHolder.txt_getoff_place = (TextView) convertView
					.findViewById(R.id.txt_getoff_place);
			// 状态初始化
			viewHolder.txt_order_status = (TextView) convertView
					.findViewById(R.id.txt_order_status);
			// 下车按钮初始化
			viewHolder.lne_passenger_getoff = (LinearLayout) convertView
					.findViewById(R.id.lne_passenger_getoff);
			// 评价按钮初始化
			viewHolder.lne_passengee_evaluate = (LinearLayout) convertView
					.findViewById(R.id.lne_passenger_evaluate);
			// 选车按钮初始化
			viewHolder.lne_passenger_choose_car = (LinearLayout) convertView
					.findViewById(R.id.lne_passenger_choose_car);
			// 付款按钮初始化
			viewHolder.lne_passenger_pay_order = (LinearLayout) convertView
					.findViewById(R.id.lne_passenger_pay_order);
			// Storing the holder in the tag lets recycled rows skip the findViewById calls below.
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// 订单开始时间
		viewHolder.order_time.setText(listData.get(position).startTime);
		// 订单价格
		if (listData.get(position).money != null) {
			// 有价格时显示价格
			viewHolder.img_money.setVisibility(View.VISIBLE);
			// The icon and the text are set visible here and gone in the else branch, because a
			// recycled row may arrive in either state; the price text is String.valueOf of the
			// money value.
			viewHolder.txt_order_price.setVisibility(View.VISIBLE);
			viewHolder.txt_order_price.setText(String
					.valueOf(listData.get(position).money));
		} else {
			// 没有价格时隐藏
			viewHolder.img_money.setVisibility(View.GONE);
			viewHolder.txt_order_price.setVisibility(View.GONE);
		}
		// 订单起点
		viewHolder.txt_geton_place.setText(listData.get(position).startAddress);
		// 订单终点
		viewHolder.txt_getoff_place.setText(listData.get(position).endAddress);

		// 初始化状态
		String statusStr = null;
		// 0 means no color was chosen; parseColor on a six-digit hex string gives a fully opaque
		// value, so no branch below produces 0 by accident.
		int statusColor = 0;
		// 重置控件隐藏
		resetViewHidden(viewHolder);
		// 有退款状态时优先显示退款状态，否则按订单状态显示
		if (listData.get(position).refundStatus != null) {
			// Any non-null refund status wins over the order status, and the status label is shown
			// even if none of the three refund branches below matches.
			viewHolder.txt_order_status.setVisibility(View.VISIBLE);
			// intValue unboxes the Integer for comparison with the int constants, so this chain
			// only runs when refundStatus is non-null.
			if (Constance.RefundStatus.PREPARE_REFUND == listData.get(position).refundStatus.intValue()) {
				// 等待退款
				statusStr = "等待退款";
				statusColor = Color.parseColor("#ff5a60");
			} else if (Constance.RefundStatus.REFUNDING == listData.get(position).refundStatus.intValue()) {
				// 退款中
				statusStr = "退款中";
				statusColor = Color.parseColor("#ff5a60");
			} else if (Constance.RefundStatus.SUCCESS == listData.get(position).refundStatus.intValue()) {
				// 退款成功
				statusStr = "退款成功";
				statusColor = Color.parseColor("#b5b5b5");
			}
		} else if (Constance.OrderStatus.CANCEL == listData.get(position).orderStatus.intValue()) {
			// 订单已取消
			statusStr = "已取消";
			statusColor = Color.parseColor("#b5b5b5");
			// Cancelled orders get a text-only label and no action button.
			viewHolder.txt_order_status.setVisibility(View.VISIBLE);
		} else if (Constance.OrderStatus.SUCCESS == listData.get(position).orderStatus.intValue()) {
			// 未评价
			if (listData.get(position).evaluateStatus.intValue() == Constance.EvaluateStatus.EVALUATE_NO
					|| listData.get(position).evaluateStatus.intValue() == Constance.EvaluateStatus.EVALUATE_TOUSER) {
				// A finished order that is not evaluated, or only evaluated toward the user, shows
				// the evaluate button instead of text; statusStr stays null, so the hidden label's
				// text is left as it was.
				statusColor = Color.parseColor("#b5b5b5");
				viewHolder.lne_passengee_evaluate.setVisibility(View.VISIBLE);
			} else {
				// 已评价
				statusStr = "已评价";
				statusColor = Color.parseColor("#b5b5b5");
				viewHolder.txt_order_status.setVisibility(View.VISIBLE);
			}
		} else if (Constance.OrderStatus.WAIT_PAY == listData.get(position).orderStatus.intValue()) {
			// 未支付
			statusColor = Color.parseColor("#ff5a60");
			// An unpaid order shows only the pay button.
			viewHolder.lne_passenger_pay_order.setVisibility(View.VISIBLE);
		} else if (Constance.OrderStatus.WAIT_START == listData.get(position).orderStatus.intValue()) {
			// 待出发
			statusStr = "待出发";
			statusColor = Color.parseColor("#ff5a60");
			viewHolder.txt_order_status.setVisibility(View.VISIBLE);
		} else if (Constance.OrderStatus.STARTED == listData.get(position).orderStatus.intValue()) {
			// 未下车
			statusColor = Color.parseColor("#ff5a60");
			// A started trip shows only the get-off button.
			viewHolder.lne_passenger_getoff.setVisibility(View.VISIBLE);
		} else if (Constance.OrderStatus.COMPLAIN == listData.get(position).orderStatus.intValue()) {
			// 已投诉
			statusStr = "已投诉";
			statusColor = Color.parseColor("#b5b5b5");
			viewHolder.txt_order_status.setVisibility(View.VISIBLE);
		} else if (Constance.OrderStatus.WAIT_SELECT == listData.get(position).orderStatus.intValue()) {
			// 待响应
			statusColor = Color.parseColor("#ff5a60");
			// An order waiting for a driver choice shows only the choose-car button.
			viewHolder.lne_passenger_choose_car.setVisibility(View.VISIBLE);
		} else {
			// For any other order status the label text is cleared, but the label stays hidden
			// from the reset.
			statusStr = "";
		}

		// statusStr is null only in the branches that show a button, where the label is hidden and
		// its text does not matter.
		if (statusStr != null) {
			viewHolder.txt_order_status.setText(statusStr);
		}
		// The button branches also pick a color, so the hidden label's color is still updated for
		// them.
		if (statusColor != 0) {
			viewHolder.txt_order_status.setTextColor(statusColor);
		}

		// 将位置绑定到控件上
		viewHolder.lne_passenger_getoff.setTag(position);
		// Tags are rebound on every call because a recycled row's buttons still hold the position
		// they were last bound to, and onClick reads only this tag.
		viewHolder.lne_passengee_evaluate.setTag(position);
		viewHolder.lne_passenger_choose_car.setTag(position);
		viewHolder.lne_passenger_pay_order.setTag(position);
		// 为控件设置点击监听
		viewHolder.lne_passenger_getoff.setOnClickListener(this);
		// All four buttons share this adapter as their listener, and onClick tells them apart by
		// view id.
		viewHolder.lne_passengee_evaluate.setOnClickListener(this);
		viewHolder.lne_passenger_choose_car.setOnClickListener(this);
		viewHolder.lne_passenger_pay_order.setOnClickListener(this);
		return convertView;
	}

	/**
	 * 重置布局中控件的隐藏状态，防止重用布局影响
	 */
	private void resetViewHidden(ViewHolder viewHolder) {
		// Every button and the label start hidden, and each branch of getView shows at most one of
		// them again.
		viewHolder.lne_passengee_evaluate.setVisibility(View.GONE);
		viewHolder.lne_passenger_getoff.setVisibility(View.GONE);
		viewHolder.lne_passenger_choose_car.setVisibility(View.GONE);
		viewHolder.lne_passenger_pay_order.setVisibility(View.GONE);
		viewHolder.txt_order_status.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// 通过控件上绑定的值找到位置
		int position = Integer.parseInt(String.valueOf(v.getTag()));
		// The tag is the Integer position set in getView. String.valueOf followed by parseInt
		// turns it back into an int, e.g. tag 3 becomes "3" and then 3.
		switch (v.getId()) {
		case R.id.lne_passenger_getoff:
			// 下车属性的监听器进行监听
			if (onGetOffClickListener != null) {
				// The listener is checked at click time, so one set after the rows were drawn
				// still takes effect without rebinding.
				onGetOffClickListener.onGetOffClick(v, position);
			}
			break;
		case R.id.lne_passenger_evaluate:
			// 评价属性的监听器进行监听
			if (onEvaluateClickListener != null) {
				onEvaluateClickListener.onEvaluateClick(v, position);
			}
			break;
		case R.id.lne_passenger_choose_car:
			// 选车属性的监听器进行监听
			if (onChooseCarClickListener != null) {
				onChooseCarClickListener.onChooseCar(v, position);
			}
			break;
		case R.id.lne_passenger_pay_order:
			// 付款属性的监听器进行监听
			if (onPayOrderClickListener != null) {
				onPayOrderClickListener.onPayOrderClick(v, position);
			}
			break;
		default:
			// Clicks from views with other ids are ignored.
			break;
		}
	}

	// 评价监听器的设置
	public void setOnEvaluateClickListener(
			OnEvaluateClickListener onEvaluateClickListener) {
		// A null argument turns off evaluate clicks, because onClick skips null listeners.
		this.onEvaluateClickListener = onEvaluateClickListener;
	}

	// 下车监听器的设置
	public void setOnGetOffClickListener(
			OnGetOffClickListener onGetOffClickListener) {
		this.onGetOffClickListener = onGetOffClickListener;
	}

	// 付款监听器的设置
	public void setOnPayOrderClickListener(
			OnPayOrderClickListener onPayOrderClickListener) {
		this.onPayOrderClickListener = onPayOrderClickListener;
	}

	// 选车监听器的设置
	public void setOnChooseCarClickListener(
			OnChooseCarClickListener onChooseCarClickListener) {
		this.onChooseCarClickListener = onChooseCarClickListener;
	}

}
