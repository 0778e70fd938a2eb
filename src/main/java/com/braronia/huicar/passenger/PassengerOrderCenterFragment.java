/*
 * Hosts four PassengerOrderFragment pages in a ViewPager, one per order category, with a row of
 * tab views and a sliding cursor image beneath them. The "passengerOrderType" intent extra is used
 * directly as the tab index to open on. Tab clicks move the pager, and the pager's page-selected
 * callback moves the cursor and recolours the tab labels, so both paths end in resetCursorPostion.
 * A header button opens the history order screen.
 */
package com.braronia.huicar.passenger;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MyViewPager;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.PassengerOrderType;

import java.util.ArrayList;
import java.util.List;

public class PassengerOrderCenterFragment extends BaseActivity {

	private ImageView img_back;
	private TextView title;
	private TextView history_order;

	private LinearLayout passenger_order_type;

	private TextView txt_select_driver;
	private TextView txt_wait_pay;
	private TextView txt_no_done;
	private TextView txt_wait_evaluate;

	private ImageView cursor;// 动画图片
	/**
	 * Left margin that centres the cursor within the first quarter of the screen width.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Tab index the cursor currently sits under; starts at 0 to match the cursor's initial matrix
	 * position.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Distance the cursor moves per tab, one quarter of the screen width give or take integer
	 * rounding.
	 */
	private int pageOffset;
	private int passengerOrderType;

	private MyViewPager passenger_order_fragment_vpager;
	private PassengerOrderFragmentAdapter fragmentAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_order_center_fragment);
		Intent intent = getIntent(); // 获取已有的intent对象
		passengerOrderType = intent.getIntExtra("passengerOrderType", Constance.PassengerOrderCenterType.WAIT_SELECT_CAR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These run on every start, so the views, pager adapter and listeners are rebuilt each
		// time the activity becomes visible.
		initView();// 初始化控件
		initListener();// 初始化监听
		initData();// 初始化数据
		passenger_order_fragment_vpager.setCurrentItem(passengerOrderType);
	}

	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		history_order = (TextView) findViewById(R.id.history_order);
		history_order.setVisibility(View.VISIBLE);
		txt_select_driver = (TextView) findViewById(R.id.txt_select_driver);
		txt_wait_pay = (TextView) findViewById(R.id.txt_wait_pay);
		txt_no_done = (TextView) findViewById(R.id.txt_no_done);
		txt_wait_evaluate = (TextView) findViewById(R.id.txt_wait_evaluate);
		passenger_order_type = (LinearLayout) findViewById(R.id.passenger_order_type);
		cursor = (ImageView) findViewById(R.id.cursor);
		passenger_order_fragment_vpager = (MyViewPager) findViewById(R.id.passenger_order_fragment_vpager);
		// A limit of 4 keeps all four pages alive, so switching tabs does not recreate fragments.
		passenger_order_fragment_vpager.setOffscreenPageLimit(4);
		initCursorPostion();
		fragmentAdapter = new PassengerOrderFragmentAdapter(getSupportFragmentManager(), initPassengerOrderFragment());
		passenger_order_fragment_vpager.setAdapter(fragmentAdapter);// 设置ViewPager适配器
	}

	/**
	 * 初始化游标位置
	 */
	private void initCursorPostion() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.passenger_order_curson).getWidth();
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in a quarter of the screen. For example, screenW 1080 and bmpW 60
		// give offset (270 - 60) / 2 = 105 and pageOffset 105 + 105 + 60 = 270.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		pageOffset = offset + offset + bmpW;
	}

	private void initData() {
		title.setText("搭乘订单");
		// resetCursorPostion does nothing when the target equals currIndex (initially 0), so tab 0
		// is coloured directly; any other tab animates the cursor from tab 0.
		if (passengerOrderType == 0) {
			resetOrderType(passengerOrderType);
			resetViewColor(passengerOrderType);
		} else {
			resetCursorPostion(passengerOrderType, pageOffset);
		}
	}

	/**
	 * 初始化乘客订单fragment视图
	 * 
	 * @return
	 */
	private List<Fragment> initPassengerOrderFragment() {
		List<Fragment> result = new ArrayList<Fragment>();
		result.add(new PassengerOrderFragment(PassengerOrderType.SELECTDRIVERORDER));
		result.add(new PassengerOrderFragment(PassengerOrderType.WAITPAYORDER));
		result.add(new PassengerOrderFragment(PassengerOrderType.UNFINISHEDORDER));
		result.add(new PassengerOrderFragment(PassengerOrderType.WAITEVALUATEORDER));
		return result;
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 点击切换订单类型
		clickOrderTypeListener();
		// ViewPage选定回调事件
		passenger_order_fragment_vpager.setOnPageChangeListener(new OrderTypeOnPageChangeListener());
		history_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PassengerOrderCenterFragment.this, PassengerHistoryOrderActivity.class);
				PassengerOrderCenterFragment.this.startActivity(intent);
			}
		});
	}

	/**
	 * 点击切换订单类型监听器
	 */
	private void clickOrderTypeListener() {
		// The tab row's child order must match the pager page order, because a child's index is
		// used as the page number.
		for (int i = 0; i < passenger_order_type.getChildCount(); i++) {
			View view = passenger_order_type.getChildAt(i);
			// The tab the intent asked for starts selected, as the pager opens on it.
			if (i == passengerOrderType) {
				view.setSelected(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Selects only the clicked tab and moves the pager to its index; the pager's
					// page-selected callback then updates the cursor and colours.
					for (int j = 0; j < passenger_order_type.getChildCount(); j++) {
						View view = passenger_order_type.getChildAt(j);
						if (view != v) {
							view.setSelected(false);
						} else {
							passenger_order_fragment_vpager.setCurrentItem(j);
							view.setSelected(true);
						}
					}
				}
			});
		}
	}

	/**
	 * 重置游标位置
	 * 
	 * @param position
	 * @param pageOffset
	 */
	private void resetCursorPostion(int position, int pageOffset) {
		// Positions outside 0..3 and repeats of the current tab are ignored.
		if (position >= 0 && position <= 3) {
			if (currIndex != position) {
				// Slides from the current tab's x to the target's x. With pageOffset 270, moving
				// from tab 1 to tab 3 animates from 270 to 810.
				Animation animation = new TranslateAnimation(currIndex * pageOffset, position * pageOffset, 0, 0);
				resetViewColor(position);
				resetOrderType(position);
				currIndex = position;
				// The animation is reapplied from currIndex each time, so fillAfter is what keeps
				// the cursor at its resting place between moves.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);
			}
		}
	}

	/**
	 * 重置View颜色
	 * 
	 * @param position
	 */
	private void resetViewColor(int position) {
		// The selected tab's label is drawn in the highlight red and the other three in black.
		switch (position) {
		case 0:
			txt_select_driver.setTextColor(Color.rgb(255, 90, 96));
			txt_wait_pay.setTextColor(Color.rgb(0, 0, 0));
			txt_no_done.setTextColor(Color.rgb(0, 0, 0));
			txt_wait_evaluate.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 1:
			txt_select_driver.setTextColor(Color.rgb(0, 0, 0));
			txt_wait_pay.setTextColor(Color.rgb(255, 90, 96));
			txt_no_done.setTextColor(Color.rgb(0, 0, 0));
			txt_wait_evaluate.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 2:
			txt_select_driver.setTextColor(Color.rgb(0, 0, 0));
			txt_wait_pay.setTextColor(Color.rgb(0, 0, 0));
			txt_no_done.setTextColor(Color.rgb(255, 90, 96));
			txt_wait_evaluate.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 3:
			txt_select_driver.setTextColor(Color.rgb(0, 0, 0));
			txt_wait_pay.setTextColor(Color.rgb(0, 0, 0));
			txt_no_done.setTextColor(Color.rgb(0, 0, 0));
			txt_wait_evaluate.setTextColor(Color.rgb(255, 90, 96));
			break;
		}
	}

	/**
	 * 重置订单类型
	 * 
	 * @param position
	 */
	private void resetOrderType(int position) {
		// Records the category for the shown tab, mapping each position to its Constance
		// order-center type.
		switch (position) {
		case 0:
			passengerOrderType = Constance.PassengerOrderCenterType.WAIT_SELECT_CAR;
			break;
		case 1:
			passengerOrderType = Constance.PassengerOrderCenterType.WAIT_PAY;
			break;
		case 2:
			passengerOrderType = Constance.PassengerOrderCenterType.UNFINISHED;
			break;
		case 3:
			passengerOrderType = Constance.PassengerOrderCenterType.WAIT_EVALUATE;
			break;
		}
	}

	/**
	 * Only page selection matters; scroll events are ignored.
	 */
	private class OrderTypeOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			resetCursorPostion(position, pageOffset);
		}

	}

	private class PassengerOrderFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Built once per initView; getItem returns these instances, not new ones.
		 */
		private List<Fragment> passengerOrderFragment;

		public PassengerOrderFragmentAdapter(FragmentManager fragmentManager, List<Fragment> passengerOrderFragment) {
			super(fragmentManager);
			this.passengerOrderFragment = passengerOrderFragment;
		}

		@Override
		public Fragment getItem(int position) {
			return passengerOrderFragment.get(position);
		}

		@Override
		public int getCount() {
			return passengerOrderFragment.size();
		}

	}

}
