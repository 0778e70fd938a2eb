/*
 * Shows Evaluate entries in a RecyclerView, one row per evaluation, with the evaluator's name, a
 * sex icon, a head image, a star rating taken from level, the time and the content.
 * onCreateViewHolder looks up the six views once per holder, and onBindViewHolder only fills them.
 * The list is held by reference, so its size on each getItemCount call sets the row count.
 */
package com.braronia.huicar.driver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.Evaluate;
import com.braronia.huicar.util.StringUtil;

import java.util.List;

public class DriverPersonalDetailInfoAdapter extends RecyclerView.Adapter<DriverPersonalDetailInfoAdapter.ViewHolder> {

    private List<Evaluate> listData;
    private LayoutInflater mInflater;
    /**
     * Kept so that each bind can reach the application object for loadImage.
     */
    private BaseActivity act;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView evaluate_of_people_name;
        ImageView evaluate_of_people_picture, evaluate_of_people_sex;
        RatingBar ratingbar;
        TextView txt_evaluate_date, txt_evaluate_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public DriverPersonalDetailInfoAdapter(BaseActivity context, List<Evaluate> data) {
        this.listData = data;
        mInflater = LayoutInflater.from(context);
        this.act = context;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(DriverPersonalDetailInfoAdapter.ViewHolder holder, int i) {
        holder.evaluate_of_people_name.setText(listData.get(i).name);
        // 1 表示男性
        if (1 == listData.get(i).sex) {
            // Only sex 1 gets the male icon; 0 and every other value get the female icon.
            holder.evaluate_of_people_sex.setImageResource(R.drawable.new_order_detail_passenger_male_iv);
        } else {
            holder.evaluate_of_people_sex.setImageResource(R.drawable.new_order_detail_passenger_female_iv);
        }
        // An empty headPic skips loadImage and shows the default head.
        if (!StringUtil.isEmpty(listData.get(i).headPic)) {
            ((HCApp) act.getApplication()).loadImage(listData.get(i).headPic, holder.evaluate_of_people_picture, 360, R.drawable.default_head_evaluate, R.drawable.default_head_evaluate);
        } else {
            holder.evaluate_of_people_picture.setImageResource(R.drawable.default_head_evaluate);
        }
        // level goes straight into setRating, so it must use the same scale as the star count the
        // RatingBar has in its layout.
        holder.ratingbar.setRating(listData.get(i).level);
        holder.txt_evaluate_date.setText(listData.get(i).time);
        holder.txt_evaluate_content.setText(listData.get(i).content);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false keeps the layout params of the item while
        // letting RecyclerView attach the row itself.
        View view = mInflater.inflate(R.layout.driver_personal_detail_info_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.evaluate_of_people_name = (TextView) view.findViewById(R.id.evaluate_of_people_name);
        holder.txt_evaluate_date = (TextView) view.findViewById(R.id.txt_evaluate_date);
        holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        holder.evaluate_of_people_sex = (ImageView) view.findViewById(R.id.evaluate_of_people_sex);
        holder.evaluate_of_people_picture = (ImageView) view.findViewById(R.id.evaluate_of_people_picture);
        holder.txt_evaluate_content = (TextView) view.findViewById(R.id.txt_evaluate_content);
        return holder;
    }

}
