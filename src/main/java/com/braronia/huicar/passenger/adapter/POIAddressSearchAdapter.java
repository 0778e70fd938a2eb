/*
 * Lists place search results in a RecyclerView. Each HCPoiItem's title and snippet fill the two
 * text views of an inflated row. Taps are forwarded to the single listener given to
 * setOnItemClickListener. onBindViewHolder attaches click handlers only while that listener is
 * non-null, so it should be set before rows are bound.
 */
package com.braronia.huicar.passenger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.HCPoiItem;

import java.util.List;

public class POIAddressSearchAdapter extends RecyclerView.Adapter<POIAddressSearchAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, so changes show after the adapter is notified.
     */
    private List<HCPoiItem> listdata; //数据列表

    public POIAddressSearchAdapter(Context context, List<HCPoiItem> listdata){
        this.listdata = listdata;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.txt_place.setText(listdata.get(position).title);
        viewHolder.txt_area.setText(listdata.get(position).snippet);
        // Rows bound while no listener is set get no click handler from this bind.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler captures the position of this bind, so the reported index is the
                    // row's position when it was last bound.
                    itemClickListener.onItemClick(v, position);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies its layout parameters while letting
        // RecyclerView add the view itself.
        View view = mInflater.inflate(R.layout.passenger_offwork_search_address_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The view lookups happen once per holder here rather than on every bind.
        viewHolder.txt_place =(TextView)view.findViewById(R.id.txt_place);
        viewHolder.txt_area =(TextView)view.findViewById(R.id.txt_area);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_place;
        TextView txt_area;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds at most one listener; a later call to setOnItemClickListener replaces it.
     */
    private OnItemClickLitener itemClickListener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickLitener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }
}
