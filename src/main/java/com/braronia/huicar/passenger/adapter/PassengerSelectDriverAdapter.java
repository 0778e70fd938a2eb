/*
 * Supplies RecyclerView rows for driver bids, showing the driver's name, car info, price, service
 * time, distance and an avatar. The avatar is loaded through the activity's application, with
 * placeholders chosen by sex. The row whose position equals the static SELECTTAG swaps its price
 * block for a select button, and every other row shows the price. onBindViewHolder attaches click
 * handlers to the row, the select button, the price block and the avatar frame, each only if its
 * listener is set, and each handler captures the bound position. A listener set after rows are
 * bound reaches only rows bound later.
 */
package com.braronia.huicar.passenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverBidding;

import java.util.List;

/**
 * 乘客选择司机列表RecyclerView的适配器
 * 
 */
public class PassengerSelectDriverAdapter extends
		RecyclerView.Adapter<PassengerSelectDriverAdapter.ViewHolder> {

	/**
	 * The list is kept by reference, and getItemCount reads its current size.
	 */
	private List<DriverBidding> listdata;
	private LayoutInflater mInflater;
	// 自定义条目点击监听
	private OnItemClickListener onItemClickListener;
	// 自定义选车监听
	private onSelectDriverListener onSelectDriverListener;
	// 自定义改价监听
	private OnChangeListener onChangeListener;
	// 自定义司机头像点击监听
	private OnHeadImgListener onHeadImgListener;
	// 所在的Activity
	private BaseActivity act;
	// 当前选中条目的位置，-1表示未选中
	public static int SELECTTAG = -1;

	/**
	 * 自定义RecyclerView条目的布局
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView txt_driver_name;// 司机名字
		ImageView img_head_sex;// 性别图标
		ImageView img_head;// 头像
		FrameLayout frame_head;// 头像外的边框
		TextView txt_car_type;// 车类型
		TextView txt_price;// 价格
		TextView txt_distance;// 距离
		LinearLayout lne_price;// 价格布局
		TextView btn_select_driver;// 选车按钮
		TextView carshare_time;// 时间段

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The activity is used for the inflater and for getApplication, whose result is cast to HCApp
	 * during binding, so the application must be an HCApp.
	 */
	public PassengerSelectDriverAdapter(BaseActivity act, List<DriverBidding> listdata) {
		// 列表的数据类型：DriverBidding
		this.listdata = listdata;
		mInflater = LayoutInflater.from(act);
		this.act = act;
	}

	@Override
	public int getItemCount() {
		return listdata.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// 绑定司机名字
		viewHolder.txt_driver_name.setText(listdata.get(position).driverName);

		// 绑定车类型
		viewHolder.txt_car_type.setText(listdata.get(position).carInfo);

		// 绑定价格
		viewHolder.txt_price.setText(String.valueOf(listdata.get(position).money));

		// 绑定司机头像
		// 司机性别为男,使用对应的图标以及男性的默认图片
		if (1 == listdata.get(position).sex.intValue()) {
			((HCApp) act.getApplication()).loadImage(listdata.get(position).headPic,
					viewHolder.img_head, 360,
					R.drawable.user_head_default_male,
					R.drawable.user_head_default_male);
			// Only a sex value of exactly 1 takes the male placeholder, passed as both drawable
			// arguments, and the male tag; every other value goes to the else branch. sex must be
			// non-null because it is unboxed.
			viewHolder.img_head_sex
					.setImageResource(R.drawable.user_sex_male_tag);
		} else {
			((HCApp) act.getApplication()).loadImage(listdata.get(position).headPic,
					viewHolder.img_head, 360,
					R.drawable.user_head_default_female,
					R.drawable.user_head_default_female);
			viewHolder.img_head_sex
					.setImageResource(R.drawable.user_sex_female_tag);
		}

		// 设置司机行车时间
		viewHolder.carshare_time.setText(listdata.get(position).serveInfo);

		// 设置司机的起始距离
		viewHolder.txt_distance.setText(listdata.get(position).kmInfo);

		// 选中的条目隐藏价格，换成选车按钮
		if (SELECTTAG != position) {
			// SELECTTAG is public and static, so every instance reads the same value. With its
			// default of -1 no position matches and all rows show the price; both views are set
			// either way because holders are recycled.
			viewHolder.lne_price.setVisibility(View.VISIBLE);
			viewHolder.btn_select_driver.setVisibility(View.GONE);
		} else {
			viewHolder.lne_price.setVisibility(View.GONE);
			viewHolder.btn_select_driver.setVisibility(View.VISIBLE);
		}
		// 设置选车按钮的监听属性
		if (onSelectDriverListener != null) {
			// The anonymous listener captures this bind's position; rebinding the holder for
			// another position replaces it with a new one.
			viewHolder.btn_select_driver
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onSelectDriverListener.onSelectDriver(v, position);
						}
					});
		}

		// 设置条目点击的监听属性
		if (onItemClickListener != null) {
			// Clicks anywhere on the row report the position captured at bind time.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(v, position);
				}
			});
		}
		// 设置金额点击的监听属性
		if (onChangeListener != null) {
			// Tapping the price block reports the row to the change listener.
			viewHolder.lne_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChangeListener.onChange(v, position);
				}
			});
		}
		// 设置头像点击的监听属性
		if (onHeadImgListener != null) {
			// The avatar's surrounding frame, not the image itself, receives the tap.
			viewHolder.frame_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHeadImgListener.onHeadImg(v, position);
				}
			});
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView adds the item view.
		View view = mInflater.inflate(
				R.layout.passenger_select_driver_list_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		// 司机名字初始化
		viewHolder.txt_driver_name = (TextView) view
				.findViewById(R.id.txt_driver_name);
		// 选车按钮初始化
		viewHolder.btn_select_driver = (TextView) view
				.findViewById(R.id.btn_select_driver);
		// 性别图标初始化
		viewHolder.img_head_sex = (ImageView) view
				.findViewById(R.id.img_head_sex);
		// 司机头像初始化
		viewHolder.img_head = (ImageView) view.findViewById(R.id.img_head);
		// 车型初始化
		viewHolder.txt_car_type = (TextView) view
				.findViewById(R.id.txt_car_type);
		// 价格初始化
		viewHolder.txt_price = (TextView) view.findViewById(R.id.txt_price);
		// 价格布局初始化
		viewHolder.lne_price = (LinearLayout) view.findViewById(R.id.lne_price);
		// 距离初始化
		viewHolder.txt_distance = (TextView) view
				.findViewById(R.id.txt_distance);
		// 时间段初始化
		viewHolder.carshare_time = (TextView) view
				.findViewById(R.id.carshare_time);
		// 头像边框初始化
		viewHolder.frame_head = (FrameLayout) view
				.findViewById(R.id.frame_head);
		// All ten holder fields are filled before the holder is returned, so onBindViewHolder can
		// use them directly.
		return viewHolder;
	}

	// 条目点击监听的设置
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		// Rows already bound keep their old handlers until they are rebound, for example after
		// notifyDataSetChanged.
		this.onItemClickListener = onItemClickListener;
	}

	// 选车监听的设置
	public void setOnSelectDriverListener(
			onSelectDriverListener onSelectDriverListener) {
		this.onSelectDriverListener = onSelectDriverListener;
	}

	// 价格点击监听的设置
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	// 头像监听的设置
	public void setOnHeadImgListener(OnHeadImgListener onHeadImgListener) {
		this.onHeadImgListener = onHeadImgListener;
	}

	// 自定义条目的点击事件
	public interface OnItemClickListener {
		/**
		 * position is the value captured when the row was last bound.
		 */
		void onItemClick(View view, int position);
	}

	// 自定义选车事件
	public interface onSelectDriverListener {
		void onSelectDriver(View view, int position);
	}

	// 自定义价格点击事件
	public interface OnChangeListener {
		void onChange(View view, int position);
	}

	// 自定义头像点击事件
	public interface OnHeadImgListener {
		void onHeadImg(View view, int position);
	}

}
