/*
 * Supplies a ViewFlow-style list with what looks like an endless run of banner images by wrapping
 * every position onto a finite banner list. Each view shows its banner's image through the
 * application's image loader. Tapping a banner that has an action URL opens WebActivity with that
 * banner's title and URL.
 */
package com.braronia.huicar.viewflow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.WebActivity;
import com.braronia.huicar.core.entity.BannerEntity;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private MainActivityFragment mContext;

    private List<BannerEntity> bannerList;

    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, not copied. A null or empty list is accepted, but then views
     * stay blank.
     */
    public ImageAdapter(MainActivityFragment c, List<BannerEntity> list) {
        this.mContext = c;
        this.bannerList = list;
        // Called on the passed-in fragment object, so a null argument fails here at construction.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Reports an effectively unbounded count so the user can keep scrolling. getView maps each
        // position back into the banner list.
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Returns the raw adapter position, not a BannerEntity.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A fresh view stores its ImageView in a tagged holder, so a recycled view skips the
        // findViewById lookup.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.viewflow_imgview_default);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With a null or empty list nothing is bound, so a recycled view keeps whatever image and
        // click listener it had before.
        if (null != bannerList && !bannerList.isEmpty()) {
            // Worked example: with 3 banners, position 7 gives 7 % 3 = 1, which selects the second
            // banner.
            final int p = position % bannerList.size();
            HCApp app = (HCApp) mContext.getApplicationContext();
            // Both placeholder and error images use banner_default while the URL loads or if it
            // fails.
            app.loadImage(bannerList.get(p).imgUrl, viewHolder.imageView, 0, R.drawable.banner_default, R.drawable.banner_default);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at tap time, and banners with a null actionUrl ignore
                    // taps.
                    if(bannerList.get(p).actionUrl != null) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("title", bannerList.get(p).title);
                        intent.putExtra("url", bannerList.get(p).actionUrl);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
