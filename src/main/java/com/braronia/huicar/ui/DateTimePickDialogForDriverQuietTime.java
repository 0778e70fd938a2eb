/*
 * Shows the shared date/time popup for picking a driver's quiet-time start or end as an hour and
 * minute, and returns the pick as a Date. The date wheel is hidden, so the day comes from the date
 * adapter at the hidden wheel's current item. The constructor flag only sets which hour is
 * preselected. Both cases use the full 00-23 hour range and 10-minute steps. The confirm button is
 * wired only by setOnDateTimeListener.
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

import com.alnolia.wheel.widget.WheelView;
import com.alnolia.wheel.widget.adapters.DateAdapter;
import com.alnolia.wheel.widget.adapters.NumericWheelAdapter;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;

import java.util.Date;

public class DateTimePickDialogForDriverQuietTime {
	
	private Context context;
	private View wheel;
	private PopupWindow mPopWindow;
	private WheelView date;
	private WheelView hours;
	private WheelView mins;
	private DateAdapter dateAdapter;
	private DateTimeListener datetimeListener;
	
	/**
	 * Compared with Constance.DriverQuietTime.START_TIME and END_TIME. Any other value leaves the
	 * hour and minute wheels without adapters.
	 */
	private int driverQuietStatus = 0;


	public DateTimePickDialogForDriverQuietTime(Context mcontext, int driver_quiet_status) {
		context = mcontext;
		this.driverQuietStatus = driver_quiet_status;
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
		// The wheel is hidden but still has an adapter, because confirm reads the date through it.
		date.setVisibility(View.GONE);

		if (driverQuietStatus == Constance.DriverQuietTime.START_TIME) {
			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
			NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, 10, "%02d");
			hourAdapter.setTextSize(textSize);
			hourAdapter.setTextColor(textColor);
			mins.setViewAdapter(minAdapter);
			minAdapter.setTextSize(textSize);
			minAdapter.setTextColor(textColor);
			hours.setViewAdapter(hourAdapter);
			// Over 0-23 the hour index equals the hour, so the start defaults to 23:00.
			hours.setCurrentItem(23);
			mins.setCurrentItem(0);
		} else if (driverQuietStatus == Constance.DriverQuietTime.END_TIME) {
			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
			NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, 10, "%02d");
			hourAdapter.setTextSize(textSize);
			hourAdapter.setTextColor(textColor);
			mins.setViewAdapter(minAdapter);
			minAdapter.setTextColor(textColor);
			minAdapter.setTextSize(textSize);
			hours.setViewAdapter(hourAdapter);
			// The end defaults to 06:00.
			hours.setCurrentItem(6);
			mins.setCurrentItem(0);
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
				mPopWindow.dismiss();
				// No check against the current time is made, unlike the booking dialog. The result
				// is the adapter's date with the wheel time set and the seconds zeroed.
				Date gdate = dateAdapter.getCurrentDate(date.getCurrentItem());
				gdate.setHours(hours.getCurrentItem());
				// Minute index times 10 gives the minute, so hour index 22 and minute index 3
				// yield 22:30:00.
				gdate.setMinutes(mins.getCurrentItem() * 10);
				gdate.setSeconds(0);
				datetimeListener.onConfirm(gdate);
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
