/*
 * Shows a bottom-anchored dialog with three wheels (day, hour, minute) and reports the chosen time
 * through OnDateTimeConfirmListener as "yyyy-MM-dd HH:mm". onCreate runs a fixed sequence: lay out
 * the window, bind the wheels to adapters over the shared dates/hours/mins lists, attach
 * listeners, then build the data and compute the first hour and minute ranges. The hour and minute
 * lists are rebuilt in place whenever the day or hour wheel stops scrolling, so that today only
 * offers times from an earliest allowed moment onward. The isAM flag chooses the 00–11 or 12–23
 * hour range.
 */
package com.braronia.huicar.ui.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alnolia.wheel.widget.OnWheelScrollListener;
import com.alnolia.wheel.widget.WheelView;
import com.braronia.huicar.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间选择器(提供时间选择的视图)
 */
public class DateTimePicker extends Dialog {
	private HCDateAdapter dateAdapter;
	private HCTextAdapter hoursAdapter;
	private HCTextAdapter minsAdapter;

	private WheelView date;
	private WheelView hour;
	private WheelView min;

	/** 展示数据 */
	private SimpleDateFormat formatShow = new SimpleDateFormat("MM月dd日 EEEE");
	private SimpleDateFormat formatValue = new SimpleDateFormat("yyyy-MM-dd");

	private DecimalFormat decimalFormat = new DecimalFormat("00");
	
	/**
	 * Each map holds exactly one entry, shown label to "yyyy-MM-dd" value, which is what the
	 * confirm handler reads back.
	 */
	private List<Map<String, String>> dates = new ArrayList<Map<String, String>>();
	private List<String> hours = new ArrayList<String>();
	private List<String> mins = new ArrayList<String>();
	{
		minsAdapter = new HCTextAdapter(getContext(), mins);
	}
	
	/** 设置默认值.true 显示今天 */
	private boolean showToday = true;

	/**
	 * 日期展示方式：
	 * <li>true 为00:00----12:00
	 * <li>false 为12:00----24:00
	 */
	private boolean isAM;

	public DateTimePicker(Context context, int theme, boolean isAM) {
		super(context, theme);
		this.isAM = isAM;
	}

	public DateTimePicker(Context context, boolean isAM) {
		super(context, R.style.car_belong_city_dialog_style);
		this.isAM = isAM;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_wheel);
		
		// initView must run before initListener, because the listeners are attached to the wheels
		// it looks up, and initData must run before the wheels are reset because the reset reads
		// minHour, minMinutes and showToday.
		setLayout();
		initView();
		initListener();

		initData();
		resetWheelCurrentItem();
	}

	@Override
	public void show() {
		super.show();
	}

	private void setLayout() {
		Window win = getWindow();
		win.setWindowAnimations(R.style.popwin_anim_style); // 添加动画
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
	}

	private void initView() {
		date = (WheelView) findViewById(R.id.date);
		dateAdapter = new HCDateAdapter(getContext(), dates);
		date.setViewAdapter(dateAdapter);

		hour = (WheelView) findViewById(R.id.hour);
		hoursAdapter = new HCTextAdapter(getContext(), hours);
		hour.setViewAdapter(hoursAdapter);

		min = (WheelView) findViewById(R.id.mins);
		minsAdapter = new HCTextAdapter(getContext(), mins);
		min.setViewAdapter(minsAdapter);
	}

	private void initListener() {
		// While one wheel scrolls, the others are disabled so that no one can pick from a list
		// that is about to be rebuilt.
		date.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				hour.setEnabled(false);
				min.setEnabled(false);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Hours are rebuilt before setDefaultSelectHour searches them, and minutes come
				// last because calcMinutesValues reads the hour wheel's new position.
				calcHoursValues();
				setDefaultSelectHour(true);
				
				calcMinutesValues();
				hour.setEnabled(true);
				min.setEnabled(true);
			}
		});
		hour.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				date.setEnabled(false);
				min.setEnabled(false);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				calcMinutesValues();
				date.setEnabled(true);
				min.setEnabled(true);
			}
		});

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePicker.this.dismiss();
				StringBuilder sb = new StringBuilder();
				// Joins the day's stored date value with the two-digit hour and minute strings,
				// giving for example "2024-05-06 18:30".
				sb.append(dates.get(date.getCurrentItem()).values().iterator().next()).append(" ").append(hours.get(hour.getCurrentItem()))
						.append(":").append(mins.get(min.getCurrentItem()));
				System.out.println(sb.toString());
				
				if(onDateConfirmListener!=null){
					onDateConfirmListener.onDateTimeConfirm(sb.toString());
				}
				
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePicker.this.dismiss();
			}
		});
	}

	/** 最大小时数 */
	int maxHour;
	/** 最小小时数 */
	int minHour;
	/** 最小分钟数 */
	int minMinutes;

	private void initData() {
		maxHour = isAM ? 12 : 24;
		
		// The day is taken 41 minutes ahead of now, and the earliest hour and minute are derived
		// from this shifted time.
		Date today = new Date(System.currentTimeMillis() + (41 * 60) * 1000);
		Map<String, String> todayMap = new HashMap<String, String>();
		todayMap.put("今天", formatValue.format(today));
		dates.add(todayMap);
		
		Date tomorrow = new Date(System.currentTimeMillis() + (24 * 3600 * 1000));// 加一天
		Map<String, String> tomorrowMap = new HashMap<String, String>();
		tomorrowMap.put(formatShow.format(tomorrow), formatValue.format(tomorrow));
		dates.add(tomorrowMap);
		
		Date afterday = new Date(System.currentTimeMillis() + (24 * 3600 * 1000) * 2);// 加两天
		Map<String, String> afterdayMap = new HashMap<String, String>();
		afterdayMap.put(formatShow.format(afterday), formatValue.format(afterday));
		dates.add(afterdayMap);

		/** 保存基础时间 */
		int thour = today.getHours();
		int tminutes = today.getMinutes();

		minHour = thour;

		// 分钟向上取整到最近的10分钟
		if (tminutes % 10 > 0) {
			// Rounds the minutes up to the next ten: 15:14 becomes 15:20, and 15:55 becomes 60,
			// which the next step turns into 16:00.
			tminutes = (tminutes / 10 + 1) * 10;
		}

		minMinutes = tminutes;
		if (minMinutes == 60) {
			minHour = minHour + 1;
			minMinutes = 0;
		}

		// 下午方式最早从12点开始
		if (!isAM) {
			// In the afternoon mode, any earlier time is moved up to 12:00. For example, a time of
			// 09:30 becomes hour 12, minute 0.
			minMinutes = minHour < 12 ? 0 : minMinutes;
			minHour = minHour < 12 ? 12 : minHour;
		}

		// If the shifted time already falls on the same day of the month as tomorrow, as happens
		// at 23:30, the "today" entry is dropped.
		if (today.getDate() != tomorrow.getDate()) {
			//是否显示今天 
		} else {
			this.showToday = false;
			dates.remove(0);
		}
		
		//当前的时间已超过可选的结束时间，则不显示今天
		if (minHour >= maxHour) {
			this.showToday=false;
			dates.remove(0);
		}
	}
	
	/**
	 * 重置日期索引值,默认选第一条
	 * 
	 */
	private void resetWheelCurrentItem() {
		date.setCurrentItem(0, true);
		hour.setCurrentItem(0, true);
		min.setCurrentItem(0, true);
		// 计算小时分钟的值
		calcHoursValues();
		// Passing false moves the hour wheel to its default without animation on the first
		// display.
		setDefaultSelectHour(false);
		calcMinutesValues();
	}

	/** 计算时间（小时）的值 */
	private synchronized void calcHoursValues() {
		// The list starts at 0 or 12, or at minHour when today is shown and selected. For example,
		// in afternoon mode with minHour 15 it holds "15" to "23".
		long mHours = isAM ? 0 : 12;
		// 选择时间为今天。截取
		if (this.showToday && date.getCurrentItem() == 0) {
			mHours = minHour;
		}
		
		hours.clear();
		for (; mHours < this.maxHour; mHours++) {
			hours.add(decimalFormat.format(mHours));
		}
		hoursAdapter.notifyDataInvalidatedEvent();
	}

	/** 计算时间（分钟）的值 */
	private synchronized void calcMinutesValues() {
		long mMinutes = 0;
		// 选择今天 && date = 0 && hour = 0.从最近的10分钟开始
		if (this.showToday && date.getCurrentItem() == 0 && hour.getCurrentItem() == 0) {
			mMinutes = minMinutes;
		}
		// The minute wheel goes back to index 0 before the list shrinks, so it never points past
		// the end.
		min.setCurrentItem(0);
		mins.clear();
		for (; mMinutes < 60; mMinutes += 10) {
			mins.add(decimalFormat.format(mMinutes));
		}
		minsAdapter.notifyDataInvalidatedEvent();
	}

	/** 设置默认选中的hour */
	private synchronized void setDefaultSelectHour(final boolean anim) {
		// Picks 08 in morning mode or 18 in afternoon mode. If that hour is absent, as when today
		// starts at 19, index 0 is used.
		final int defaultSeclectHourValue = isAM ? 8 : 18;
		int defaultSelectHourIndex = 0;
		
		for (int i = 0; i < hours.size(); i++) {
			int value = Integer.parseInt(hours.get(i));
			if (value == defaultSeclectHourValue) {
				defaultSelectHourIndex = i;
			}
		}
		if (hour.getCurrentItem() != defaultSelectHourIndex) {
			hour.setCurrentItem(defaultSelectHourIndex, anim);
		}
	}

	/* 回调接口 */
	public interface OnDateTimeConfirmListener {
		/**
		 * 完成选择
		 * 
		 * @param date  yyyy-MM-dd HH:mm
		 */
		void onDateTimeConfirm(String date);
	}

	private OnDateTimeConfirmListener onDateConfirmListener;

	public void setOnDateConfirmListener(OnDateTimeConfirmListener onDateConfirmListener) {
		this.onDateConfirmListener = onDateConfirmListener;
	}
	
	
}
