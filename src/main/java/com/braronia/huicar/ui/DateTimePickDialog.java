/*
 * Shows a popup at the bottom of the screen with date, hour and minute wheels, and passes the
 * picked moment to a listener as a Date. Two constructor flags shape it. userStatus decides
 * whether the date wheel is shown and whether the pick is checked against the current time.
 * workStatus picks a morning (1) or afternoon (2) hour range. initView builds the wheels once from
 * those flags, and setOnDateTimeListener wires the confirm button, which rebuilds the Date from
 * the wheel positions.
 */
package com.braronia.huicar.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alnolia.wheel.widget.WheelView;
import com.alnolia.wheel.widget.adapters.DateAdapter;
import com.alnolia.wheel.widget.adapters.NumericWheelAdapter;
import com.braronia.huicar.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialog {

	private Context context;
	private View wheel;
	private PopupWindow mPopWindow;
	private WheelView date;
	private WheelView hours;
	private WheelView mins;
	private DateAdapter dateAdapter;
	private DateTimeListener datetimeListener;
	
	/**
	 * Only 1 shows the date wheel. Any value other than 0 turns on the past-time check at confirm.
	 */
	private int userStatus = 0;
	/**
	 * 1 means hours 00-11 and 2 means hours 12-23. Any other value, including the default 0 from
	 * the two-argument constructor, leaves the hour and minute wheels without adapters.
	 */
	private int workStatus = 0;
		
	public DateTimePickDialog(Context mcontext,int userstatus) {
		context = mcontext;
		this.userStatus = userstatus;
		initView();
	}

	public DateTimePickDialog(Context mcontext,int userstatus,int workstatus) {
		context = mcontext;
		this.userStatus = userstatus;
		this.workStatus = workstatus;
		initView();
	}

	
	private void initView() {
		wheel = LayoutInflater.from(context).inflate(R.layout.date_time_wheel,null);
		mPopWindow = new PopupWindow(wheel,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		
		int textColor = Color.parseColor("#525252");
		int textSize = 16;
		hours = (WheelView) wheel.findViewById(R.id.hour);
		mins = (WheelView) wheel.findViewById(R.id.mins);

		date = (WheelView) wheel.findViewById(R.id.date);
		dateAdapter = new DateAdapter(context);
		dateAdapter.setTextSize(textSize);
		dateAdapter.setTextColor(textColor);
		date.setViewAdapter(dateAdapter);

		if (userStatus == 1) {
			date.setVisibility(View.VISIBLE);

			if (workStatus == 1) {
				NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
						context, 0, 11, "%02d");
				NumericWheelAdapter minAdapter = new NumericWheelAdapter(
						context, 0, 59, 10, "%02d");
				hourAdapter.setTextSize(textSize);
				hourAdapter.setTextColor(textColor);
				mins.setViewAdapter(minAdapter);
				minAdapter.setTextSize(textSize);
				minAdapter.setTextColor(textColor);
				hours.setViewAdapter(hourAdapter);
				// In the 0-11 range the index equals the hour, so this preselects 08.
				hours.setCurrentItem(8);
				mins.setCurrentItem(0);
			} else if (workStatus == 2) {
				NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
						context, 12, 23, "%02d");
				NumericWheelAdapter minAdapter = new NumericWheelAdapter(
						context, 0, 59, 10, "%02d");
				hourAdapter.setTextSize(textSize);
				hourAdapter.setTextColor(textColor);
				mins.setViewAdapter(minAdapter);
				minAdapter.setTextColor(textColor);
				minAdapter.setTextSize(textSize);
				hours.setViewAdapter(hourAdapter);
				// The range starts at 12, so index 6 preselects hour 18.
				hours.setCurrentItem(6);
				mins.setCurrentItem(0);
			}
		} else {
			// With no date wheel shown, the date still comes from the adapter's entry at the
			// hidden wheel's current item.
			date.setVisibility(View.GONE);

			if (workStatus == 1) {
				NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
						context, 0, 11, "%02d");
				NumericWheelAdapter minAdapter = new NumericWheelAdapter(
						context, 0, 59, 10, "%02d");
				hourAdapter.setTextSize(textSize);
				hourAdapter.setTextColor(textColor);
				hours.setViewAdapter(hourAdapter);
				mins.setViewAdapter(minAdapter);
				minAdapter.setTextColor(textColor);
				minAdapter.setTextSize(textSize);
				hours.setCurrentItem(8);
				mins.setCurrentItem(0);
			} else if (workStatus == 2) {
				NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
						context, 12, 23, "%02d");
				NumericWheelAdapter minAdapter = new NumericWheelAdapter(
						context, 0, 59, 10, "%02d");
				hourAdapter.setTextSize(textSize);
				hourAdapter.setTextColor(textColor);
				mins.setViewAdapter(minAdapter);
				minAdapter.setTextColor(textColor);
				minAdapter.setTextSize(textSize);
				hours.setViewAdapter(hourAdapter);
				hours.setCurrentItem(6);
				mins.setCurrentItem(0);
			}
		}
		

		wheel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
					
		});
	}
	
	
	
	public void setOnDateTimeListener(final DateTimeListener listener) {
		this.datetimeListener = listener;
		
		wheel.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup closes before any check. A rejected pick leaves only the toast, and
				// the user must reopen the dialog.
				mPopWindow.dismiss();
				Date gdate = dateAdapter.getCurrentDate(date.getCurrentItem());

				// No time check is made here. For a workStatus other than 1 or 2, the adapter's
				// date is passed on with its time unchanged.
				if (userStatus == 0) {
					if (workStatus == 2) {
						// Index 0 of the afternoon wheel is hour 12, so 12 is added back. Hour
						// index 3 with minute index 2 gives 15:20.
						gdate.setHours(hours.getCurrentItem() + 12);
						gdate.setMinutes(mins.getCurrentItem() * 10);
						gdate.setSeconds(0);

					} else if (workStatus == 1) {
						gdate.setHours(hours.getCurrentItem());
						gdate.setMinutes(mins.getCurrentItem() * 10);
						gdate.setSeconds(0);

					}
					datetimeListener.onConfirm(gdate);
				} else {
					if (workStatus == 2) {
						// 获取下午的时间（PM）
						// 只能预定当前时间40分钟后的用车
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.MINUTE, 40);
						Date date40 = calendar.getTime();
						gdate.setHours(hours.getCurrentItem() + 12);
						gdate.setMinutes(mins.getCurrentItem() * 10);
						gdate.setSeconds(0);
						// 验证时间是否已过
						Calendar cur_calendar = Calendar.getInstance();
						Date cur_date = cur_calendar.getTime();
						// Order matters: a past time gets the 'time has passed' toast before the
						// 40-minute rule is tested. At 14:00, a pick of 14:30 fails the 40-minute
						// rule, while 14:40 passes because after is strict.
						if (cur_date.after(gdate)) {
							Toast.makeText(context,
									"已经过了时间" , Toast.LENGTH_LONG).show();
						} else if (date40.after(gdate)) {
							Toast.makeText(context,
									"只能预定当前时间40分钟后的用车", Toast.LENGTH_LONG).show();
						} else {
							datetimeListener.onConfirm(gdate);
						}
					} else if (workStatus == 1) {
						Calendar cur_calendar = Calendar.getInstance();
						Date cur_date = cur_calendar.getTime();

						gdate.setHours(hours.getCurrentItem());
						gdate.setMinutes(mins.getCurrentItem() * 10);
						gdate.setSeconds(0);
						if (cur_date.after(gdate)) {
							Toast.makeText(context,
									"已经过了时间" , Toast.LENGTH_LONG).show();
						} else {
							datetimeListener.onConfirm(gdate);
						}
					}
				}
			}
		});
	}

	public void show(){
		mPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
	    mPopWindow.showAtLocation(wheel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopWindow.update();
	}
	
	public void dismiss(){
		mPopWindow.dismiss();
	}
	
	public interface DateTimeListener{
		void onConfirm(Date date);
	}
}
