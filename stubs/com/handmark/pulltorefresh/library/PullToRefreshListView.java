// Stand-in for handmark PullToRefresh's PullToRefreshListView: a PullToRefreshBase around a real
// ListView. An empty view given to the ListView is shown in this frame, in the list's place.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Passing null to setEmptyView throws here because getParent is called on it. ListView accepts
 * null.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context) {
            @Override
            public void setEmptyView(View emptyView) {
                if (emptyView.getParent() == null) {
                    PullToRefreshListView.this.addView(emptyView);
                }
                super.setEmptyView(emptyView);
            }
        };
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
