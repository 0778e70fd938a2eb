/*
 * Binds each line template to one RecyclerView row that shows the same route twice, a shangban leg
 * and a reversed xiaban leg, each with its own toggle. The activity builds the adapter with the
 * list and then registers the two check listeners through the setters. onBindViewHolder attaches a
 * toggle listener only if the matching listener is already set when that row binds, so a listener
 * set later reaches only rows bound after that. Each callback receives the toggle, the row's
 * bind-time position and the new checked state.
 */
package com.braronia.huicar.driver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.UserLineTempleteListEntity;
import com.braronia.huicar.driver.DriverManageLineActivity;

import java.util.List;

/**
 * 文件描述：管理线路
 */
public class DriverManageLineAdapter extends RecyclerView.Adapter<DriverManageLineAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Public and held by reference, so the activity and the adapter share one list; getItemCount
     * reads its size on every call, so the RecyclerView must be notified after the list changes.
     */
    public List<UserLineTempleteListEntity> userLineTempleteList;
    /**
     * Null until setOnOnDutyCheckChangedListener is called; while it is null, bound shangban
     * toggles get no listener at all.
     */
    private OnOnDutyCheckChangedListener onOnDutyCheckChangedListener;
    /**
     * Null until setOnOffDutyCheckChangedListener is called; while it is null, bound xiaban
     * toggles get no listener at all.
     */
    private OnOffDutyCheckChangedListener onOffDutyCheckChangedListener;

    public DriverManageLineAdapter(DriverManageLineActivity act, List<UserLineTempleteListEntity> userLineTempleteList) {
        mInflater = LayoutInflater.from(act);
        this.userLineTempleteList = userLineTempleteList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The shangban leg runs from the template's start address to its end address, at the start
        // time.
        viewHolder.txt_shangban_start_place.setText(userLineTempleteList.get(position).getStartAdress());
        viewHolder.txt_shangban_end_place.setText(userLineTempleteList.get(position).getEndAdress());
        viewHolder.txt_shangban_time.setText(userLineTempleteList.get(position).getStartTime());
        // Only LINE_OPEN checks the toggle, and every other status value unchecks it. Both
        // branches are needed because a recycled holder keeps its last checked state, and its
        // last listener is dropped first so that setting the state reports nothing.
        viewHolder.toggle_shangban.setOnCheckedChangeListener(null);
        if (userLineTempleteList.get(position).getToWorkStatus() == Constance.DriverManageLine.LINE_OPEN) {
            viewHolder.toggle_shangban.setChecked(true);
        } else {
            viewHolder.toggle_shangban.setChecked(false);
        }
        // The xiaban leg shows the same route reversed: the end address is its start, the start
        // address is its end, and it uses the template's end time.
        viewHolder.txt_xiaban_start_place.setText(userLineTempleteList.get(position).getEndAdress());
        viewHolder.txt_xiaban_end_place.setText(userLineTempleteList.get(position).getStartAdress());
        viewHolder.txt_xiaban_time.setText(userLineTempleteList.get(position).getEndTime());
        viewHolder.toggle_xiaban.setOnCheckedChangeListener(null);
        if (userLineTempleteList.get(position).getOffWorkStatus() == Constance.DriverManageLine.LINE_OPEN) {
            viewHolder.toggle_xiaban.setChecked(true);
        } else {
            viewHolder.toggle_xiaban.setChecked(false);
        }

        // Listeners are attached only after both toggles have their state, so the setChecked calls
        // above never reach the callbacks and only later changes do. The anonymous class captures
        // position as it was at bind time, so if items move without a rebind, the callback still
        // reports the old position.
        if (onOnDutyCheckChangedListener != null) {
            viewHolder.toggle_shangban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onOnDutyCheckChangedListener.onOnDutyCheckChanged(buttonView, position, isChecked);
                }
            });
        }
        if (onOffDutyCheckChangedListener != null) {
            viewHolder.toggle_xiaban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onOffDutyCheckChangedListener.onOffDutyCheckChanged(buttonView, position, isChecked);
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the item's layout params come from the
        // RecyclerView without adding the view to it; RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.driver_manage_line_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.toggle_xiaban = (ToggleButton) view.findViewById(R.id.toggle_xiaban);
        holder.txt_shangban_time = (TextView) view.findViewById(R.id.txt_shangban_time);
        holder.txt_shangban_start_place = (TextView) view.findViewById(R.id.txt_shangban_start_place);
        holder.txt_shangban_end_place = (TextView) view.findViewById(R.id.txt_shangban_end_place);
        holder.toggle_shangban = (ToggleButton) view.findViewById(R.id.toggle_shangban);
        holder.txt_xiaban_time = (TextView) view.findViewById(R.id.txt_xiaban_time);
        holder.txt_xiaban_start_place = (TextView) view.findViewById(R.id.txt_xiaban_start_place);
        holder.txt_xiaban_end_place = (TextView) view.findViewById(R.id.txt_xiaban_end_place);
        return holder;
    }

    @Override
    public int getItemCount() {
        return userLineTempleteList.size();
    }

    /**
     * Its view fields are filled in onCreateViewHolder rather than in the constructor, so a holder
     * built any other way has null views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_shangban_time, txt_shangban_start_place, txt_shangban_end_place, txt_xiaban_time, txt_xiaban_start_place, txt_xiaban_end_place;
        ToggleButton toggle_shangban, toggle_xiaban;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Must be called before rows bind for their toggles to report changes; passing null leaves
     * rows bound afterwards without a shangban listener.
     */
    public void setOnOnDutyCheckChangedListener(OnOnDutyCheckChangedListener onOnDutyCheckChangedListener) {
        this.onOnDutyCheckChangedListener = onOnDutyCheckChangedListener;
    }

    public interface OnOnDutyCheckChangedListener {
        void onOnDutyCheckChanged(CompoundButton buttonView, int position, boolean isChecked);
    }

    /**
     * Must be called before rows bind for their toggles to report changes; passing null leaves
     * rows bound afterwards without a xiaban listener.
     */
    public void setOnOffDutyCheckChangedListener(OnOffDutyCheckChangedListener onOffDutyCheckChangedListener) {
        this.onOffDutyCheckChangedListener = onOffDutyCheckChangedListener;
    }

    public interface OnOffDutyCheckChangedListener {
        void onOffDutyCheckChanged(CompoundButton buttonView, int position, boolean isChecked);
    }

}
