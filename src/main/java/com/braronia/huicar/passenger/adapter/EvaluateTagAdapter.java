/*
 * Renders evaluation tags in a ListView in one of two modes fixed at construction. In the
 * evaluation mode, each tag's category picks the icon, text colour and background, and its check
 * status shows or hides the icon. In the personal home page mode, the icon is hidden and the tag
 * name is followed by its count. getView reuses rows through a ViewHolder kept as the row's tag.
 * For that reason each branch sets colour, background, icon visibility and text every time, so a
 * recycled row never keeps another tag's look.
 */
package com.braronia.huicar.passenger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.entity.EvaluateTag;

import java.util.List;

public class EvaluateTagAdapter extends BaseAdapter{
    public static final int ADAPTER_TYPE_EVALUTE = 1; //评价
    public static final int ADAPTER_TYPE_PERSONAL_EVALUTE = 2;//个人首页
    private LayoutInflater mInflater;
    private List<EvaluateTag> mData;

    /**
     * Any value other than ADAPTER_TYPE_EVALUTE takes the personal home page branch in getView.
     */
    private int adapterType = ADAPTER_TYPE_EVALUTE;
    /**
     * Only category 1 is treated as good. Any other category value, not only 2, is drawn with the
     * bad-tag style.
     */
    private static final int TAG_TYPE_GOOD = 1;//好评标签
    private static final int TAG_TYPE_BAD = 2;//差评标签

    /**
     * Keeps the caller's list reference, so edits to that list appear after notifyDataSetChanged.
     */
    public EvaluateTagAdapter(Activity act,List<EvaluateTag> data,int adpaterType){
        this.mData = data;
        mInflater =  LayoutInflater.from(act);
        this.adapterType = adpaterType;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than tag identity.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied.
            convertView =  mInflater.inflate(R.layout.evaluate_tags,null);
            viewHolder.txt_tag_name = (TextView) convertView.findViewById(R.id.txt_tag_name);
            viewHolder.img_check_status = (ImageView)convertView.findViewById(R.id.img_check_status);
            viewHolder.lne_tag_item = (LinearLayout)convertView.findViewById(R.id.lne_tag_item);
            convertView.setTag(viewHolder);
        }else {
            // A recycled row already holds its looked-up child views in the tag set when it was
            // first inflated.
            viewHolder = (ViewHolder)convertView.getTag();
        }


        if(ADAPTER_TYPE_EVALUTE == adapterType){
            // Good and bad tags use different check icons, but both share the same visibility rule
            // below.
            if(TAG_TYPE_GOOD == mData.get(position).category){//好评标签
                viewHolder.img_check_status.setImageResource(R.drawable.passenger_evaluate_item_checked); //选中的图片
                viewHolder.txt_tag_name.setTextColor(Color.parseColor("#ff5a60")); //粉色标签
                viewHolder.lne_tag_item.setBackgroundResource(R.drawable.passenger_evaluate_item_checked_bg);//选中标签的背景
            }else{//差评标签
                viewHolder.img_check_status.setImageResource(R.drawable.passenger_evaluate_bad_item_checked);
                viewHolder.txt_tag_name.setTextColor(Color.parseColor("#a3a3a3"));
                viewHolder.lne_tag_item.setBackgroundResource(R.drawable.passenger_evaluate_item_uncheck_bg);//未选中标签的背景
            }

            // Any checkStatus other than STATUS_UNCHECKED shows the check icon.
            if(EvaluateTag.STATUS_UNCHECKED == mData.get(position).checkStatus){
                viewHolder.img_check_status.setVisibility(View.GONE);
            }else{
                viewHolder.img_check_status.setVisibility(View.VISIBLE);
            }
            viewHolder.txt_tag_name.setText(mData.get(position).tagName);

        }else{//个人首页-用户标签
            // The check icon is never shown on the personal home page, whatever the tag's
            // checkStatus.
            viewHolder.img_check_status.setVisibility(View.GONE);
            if(TAG_TYPE_GOOD == mData.get(position).category){//好评标签
                viewHolder.txt_tag_name.setTextColor(Color.parseColor("#ff5a60")); //粉色标签
                viewHolder.lne_tag_item.setBackgroundResource(R.drawable.passenger_evaluate_item_checked_bg);//选中标签的背景
            }else{//差评标签
                viewHolder.txt_tag_name.setTextColor(Color.parseColor("#a3a3a3"));
                viewHolder.lne_tag_item.setBackgroundResource(R.drawable.passenger_evaluate_item_uncheck_bg);//未选中标签的背景
            }
            // Name and count are joined by one space, e.g. tagName "A" with num 5 shows "A 5".
            viewHolder.txt_tag_name.setText(mData.get(position).tagName+" "+mData.get(position).num);
        }

        return convertView;
    }

    class ViewHolder{
        TextView txt_tag_name;//标签名称
        ImageView img_check_status;//评论选中状态
        LinearLayout lne_tag_item;//标签的布局
    }

}
