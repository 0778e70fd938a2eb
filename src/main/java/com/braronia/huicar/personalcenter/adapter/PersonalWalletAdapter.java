/*
 * Backs a RecyclerView of account log entries. onCreateViewHolder inflates a row and caches seven
 * child views. onBindViewHolder fills in the payer name, the pay time formatted by
 * DateTimeUtil.formatDataFriendly, and the amount with a sign taken from consumeType. The sex,
 * picture and two status views are cached but not set here.
 */
package com.braronia.huicar.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.UserAccountLogEntity;
import com.braronia.huicar.util.DateTimeUtil;

import java.util.List;

/**
 * 钱包适配器
 */
public class PersonalWalletAdapter extends RecyclerView.Adapter<PersonalWalletAdapter.ViewHolder> {

	/**
	 * Held by reference, so the count and rows follow the caller's list.
	 */
	private List<UserAccountLogEntity> userAccountLogList; // 账户记录数据集合

	private LayoutInflater mInflater; // 初始化Layout Inflater对象

	public PersonalWalletAdapter(Context context, List<UserAccountLogEntity> userAccountLogList) {
		this.userAccountLogList = userAccountLogList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return userAccountLogList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		viewHolder.txt_payer.setText((userAccountLogList.get(position).userName));
		// payTime is passed straight to DateTimeUtil.formatDataFriendly, and its result is shown
		// as is.
		viewHolder.txt_pay_date.setText(DateTimeUtil.formatDataFriendly(userAccountLogList.get(position).payTime));

		// 消费类型为 1 时显示为收入，其余显示为支出
		if (userAccountLogList.get(position).consumeType == 1) {
			// The sign is prepended to payMoney's string form: consumeType 1 with 25 gives "+25",
			// while consumeType 0 or 2 takes the else branch and gives "-25".
			viewHolder.txt_pay_money.setText("+" + userAccountLogList.get(position).payMoney);
		} else {
			viewHolder.txt_pay_money.setText("-" + userAccountLogList.get(position).payMoney);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View view = mInflater.inflate(R.layout.personal_center_driver_wallet_list, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view); // 为ViewHolder赋值
		viewHolder.img_sex = (ImageView) view.findViewById(R.id.img_sex);
		viewHolder.img_picture = (ImageView) view.findViewById(R.id.img_picture);
		viewHolder.txt_payer = (TextView) view.findViewById(R.id.txt_payer);
		viewHolder.txt_pay_date = (TextView) view.findViewById(R.id.txt_pay_date);
		viewHolder.txt_pay_money = (TextView) view.findViewById(R.id.txt_pay_money);
		viewHolder.account_status = (TextView) view.findViewById(R.id.account_status);
		viewHolder.txt_pay_state = (TextView) view.findViewById(R.id.txt_pay_state);
		// img_sex, img_picture, account_status and txt_pay_state are looked up once here, but
		// onBindViewHolder never writes to them.
		return viewHolder;

	}

	/**
	 * 内部类
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView img_sex; // 状态：男女
		ImageView img_picture;
		TextView txt_payer; // 支付人
		TextView txt_pay_date; // 支付日期
		TextView txt_pay_money; // 账户金额
		TextView account_status; // 状态
		TextView txt_pay_state; // 支付状态

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}
}
