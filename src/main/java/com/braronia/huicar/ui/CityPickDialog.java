/*
 * Shows a popup at the bottom of the screen with one wheel that lists the given city names, and
 * passes the chosen name to a listener. The constructor builds the popup and the wheel at once.
 * show and dismiss only open and close it. The confirm button is wired only when
 * setOnCityNameListener is called, so that call must come before the user can confirm.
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
import com.alnolia.wheel.widget.adapters.ArrayWheelAdapter;
import com.braronia.huicar.R;

import java.util.ArrayList;
import java.util.List;

public class CityPickDialog {

	private Context context;
	private View wheel;
	private PopupWindow mPopWindow;
	private WheelView city;
	private CityNameListener cityNameListener;
	
	private List<String> cityList = new ArrayList<String>();
		
	public CityPickDialog(Context mcontext,List<String> cityList) {
		context = mcontext;
		// The caller's list is kept by reference, while the wheel gets an array copy below. The
		// list must not change after construction, or the name returned on confirm can differ from
		// the one shown.
		this.cityList = cityList;
		initView();
	}

	private void initView() {
		wheel = LayoutInflater.from(context).inflate(R.layout.city_wheel,null);
		mPopWindow = new PopupWindow(wheel,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		
		Color.parseColor("#525252");

		city = (WheelView) wheel.findViewById(R.id.city);
		
		String[] arr = cityList.toArray(new String[cityList.size()]);
		city.setViewAdapter(new ArrayWheelAdapter<String>(context, arr));

	
		
		wheel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
					
		});
	}
	
	
	
	public void setOnCityNameListener(final CityNameListener listener) {
		this.cityNameListener = listener;
		
		wheel.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
				// The wheel's item index maps straight into cityList, so index 2 returns the third
				// name.
				cityNameListener.onConfirm(cityList.get(city.getCurrentItem()));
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
	
	public interface CityNameListener{
		void onConfirm(String cityName);
	}
}
