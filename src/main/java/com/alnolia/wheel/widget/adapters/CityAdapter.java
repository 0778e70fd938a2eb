/*
 * Builds a three-entry wheel of consecutive days starting today. The first entry is the fixed
 * label 今天 and the others show month, day and weekday. A parallel datalist holds the matching Date
 * values in the same order, so getCurrentDate can turn a wheel position back into its day. The
 * constructor stores the city list, then fills both lists through initData.
 */
package com.alnolia.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braronia.huicar.core.entity.CityInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CityAdapter extends ArrayWheelAdapter<String>{
	/**
	 * Shadows the parent's array; the setItems call at the end of initData is what makes the
	 * parent see these entries.
	 */
	private String items[];
	private List<Date> datalist = new ArrayList<Date>();
	private List<CityInfo> cityList = new ArrayList<CityInfo>();
	
    public CityAdapter(Context context,List<CityInfo> cityList) {
        super(context);
        this.cityList = cityList;
        initData();
    }
    
    public void initData(){
    	Calendar nowcCalendar = Calendar.getInstance();  // 当前日期 
    	Calendar laterCalendar = Calendar.getInstance(); 
    	int year = nowcCalendar.get(Calendar.YEAR);
    	nowcCalendar.set(Calendar.YEAR, year);
    	laterCalendar.set(Calendar.YEAR, year+1);
    	int maxDay = nowcCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    	nowcCalendar.set(Calendar.YEAR, year);
    	int dayOnyear = nowcCalendar.get(Calendar.DAY_OF_YEAR);
    	items = new String[3];
    	for (int i = 0; i < items.length; i++) {
        	// The text written here is replaced in both branches below.
        	nowcCalendar.set(Calendar.DAY_OF_YEAR, i+1);
        	items[i] = new SimpleDateFormat("M月d日 EEEE").format(nowcCalendar.getTime());
    		// maxDay-dayOnyear counts the days left in this year after today, so an i within it is
    		// today plus i, and a larger i rolls into next year's day i minus that count. Example:
    		// on day 365 of a 365-day year, i=0 gives today, and i=1 and i=2 become days 1 and 2
    		// of next year.
    		if(i <= maxDay-dayOnyear){
    			nowcCalendar.set(Calendar.DAY_OF_YEAR, dayOnyear + i);
    			if(i==0){
    				items[i] = "今天";
    			}else{
    				items[i] = new SimpleDateFormat("M月d日 EEEE").format(nowcCalendar.getTime());
    			}
    			datalist.add(nowcCalendar.getTime());
    		}else {
    			laterCalendar.set(Calendar.DAY_OF_YEAR, i - (maxDay-dayOnyear));
				items[i] = new SimpleDateFormat("M月d日 EEEE").format(laterCalendar.getTime());
    			datalist.add(laterCalendar.getTime());
			}
		}
    	setItems(items);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }
    
    /**
     * pos must be a wheel index from 0 to 2; any other value makes the list throw
     * IndexOutOfBoundsException.
     */
    public Date getCurrentDate(int pos){
    	return datalist.get(pos);
    }
}
