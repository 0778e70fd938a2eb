/*
 * Produces a three-day wheel from a Context alone. Entry 0 reads 今天, and entries 1 and 2 show
 * month, day and weekday. datalist keeps the matching Date objects in the same order, so
 * getCurrentDate can map a wheel index back to its date.
 */
package com.alnolia.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdapter extends ArrayWheelAdapter<String>{
	private String items[];
	private List<Date> datalist = new ArrayList<Date>();
	
    public DateAdapter(Context context) {
        super(context);
        initData();
      
    }
    
    public void initData(){
    	Calendar nowcCalendar = Calendar.getInstance();  // 当前日期 
    	// Starts as now with the year moved forward by one, ready for days that spill past the end
    	// of this year.
    	Calendar laterCalendar = Calendar.getInstance(); 
    	int year = nowcCalendar.get(Calendar.YEAR);
    	nowcCalendar.set(Calendar.YEAR, year);
    	laterCalendar.set(Calendar.YEAR, year+1);
    	int maxDay = nowcCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    	nowcCalendar.set(Calendar.YEAR, year);
    	int dayOnyear = nowcCalendar.get(Calendar.DAY_OF_YEAR);
    	items = new String[3];
    	for (int i = 0; i < items.length; i++) {
        	nowcCalendar.set(Calendar.DAY_OF_YEAR, i+1);
        	items[i] = new SimpleDateFormat("M月d日 EEEE").format(nowcCalendar.getTime());
    		// Example for a leap year: maxDay is 366 and dayOnyear is 365. i=0 and i=1 fall in
    		// this year (days 365 and 366), and i=2 exceeds the one remaining day, so it becomes
    		// day 2-1=1 of next year.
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
     * Valid positions are 0 to 2, the same indexes as the wheel entries.
     */
    public Date getCurrentDate(int pos){
    	return datalist.get(pos);
    }
}
