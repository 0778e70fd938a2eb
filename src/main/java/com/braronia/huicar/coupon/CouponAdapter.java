/*
 * Binds a list of Coupon entries to RecyclerView rows. onCreateViewHolder inflates a row and
 * caches its four views in ViewHolder, and onBindViewHolder fills them and attaches the click
 * listener.
 */
package com.braronia.huicar.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.Coupon;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder>
{
	private LayoutInflater mInflater;
	public List<Coupon> mData;

	public CouponAdapter(Context context, List<Coupon> data)
	{
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getItemCount()
	{
		// Counts the caller's list directly, so the owner must call a notify method after changing
		// it before the RecyclerView rebinds.
		return mData.size();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.coupon_list_item, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		 
		viewHolder.rel_coupon_bg = (RelativeLayout)view.findViewById(R.id.rel_coupon_bg);
		viewHolder.coupon_money_count = (TextView)view.findViewById(R.id.coupon_money_count);
		viewHolder.txt_coupon_description = (TextView)view.findViewById(R.id.txt_coupon_description);
		viewHolder.coupon_time_end = (TextView)view.findViewById(R.id.coupon_time_end);
	
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position)
	{
		Coupon item = mData.get(position);
		if(item != null){
			if(mData.get(position).isValid){
				viewHolder.rel_coupon_bg.setBackgroundResource(R.drawable.coupon_bg);	
			}else{
				viewHolder.rel_coupon_bg.setBackgroundResource(R.drawable.coupon_disable_bg);
			}
			
			// Each text field is set only when its value is non-null; money goes through
			// String.valueOf, and the end time is shown after a fixed prefix.
			if(mData.get(position).money != null){
				viewHolder.coupon_money_count.setText(String.valueOf(mData.get(position).money));
			}
			
			if(mData.get(position).endTime != null){
				viewHolder.coupon_time_end.setText("有效期至"+mData.get(position).endTime);
			}
			if(mData.get(position).description != null){
				viewHolder.txt_coupon_description.setText(mData.get(position).description);
			}
		}
		
		// A listener is attached only if one was set before this row was bound, so it must be set
		// before data arrives, as CouponActivity does while its list is still empty.
		if (mOnItemClickLitener != null)
		{
			viewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reports the position captured at bind time, which the caller uses to index
					// its own list.
					mOnItemClickLitener.onItemClick(viewHolder.itemView,position);
				}
			});
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout rel_coupon_bg;
		TextView coupon_money_count;
		TextView txt_coupon_description;
		TextView coupon_time_end;

		public ViewHolder(View view)
		{
			super(view);
		}
	}

	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
}
