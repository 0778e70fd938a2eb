/*
 * Shows the driver's past orders as a list loaded 20 at a time, with the first page fetched in
 * onCreate and each later page fetched when the user pulls from the bottom. The page field,
 * rebuilt from each server reply, carries the paging state: the code treats startPage as the page
 * just loaded and page as the last page. Rows are appended to driverOrderListData, the same list
 * object the adapter reads, and tapping a row opens that order's detail by its id.
 */
package com.braronia.huicar.driver;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOrdersList;
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.adapter.DriverOrderCenterAdapter;
import com.braronia.huicar.driver.service.DriverService;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 司机接客历史订单
 */
public class DriverHistoryOrderActivity extends BaseActivity {

    private ImageView img_back;

    private TextView title;

    /**
     * 加载loading
     */
    private ImageView driver_order_center_progress;

    private RelativeLayout driver_order_center_progress_layout,driver_order_no_data_layout;

    /**
     * 订单滑动
     */
    private PullToRefreshListView driver_order_list;
    /**
     * The adapter holds this very list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DriverOrdersList> driverOrderListData = new ArrayList<DriverOrdersList>();
    private DriverOrderCenterAdapter orderCenterAdapter;
    private AnimationDrawable animationDrawable;
    /**
     * Null until the first reply arrives; request reads it to decide which page to ask for next.
     */
    private Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_order_history);
        initView();
        setListener();
        request();
    }

    private void initView(){
        title = (TextView) findViewById(R.id.title);
        title.setText("接客历史订单");
        img_back= (ImageView) findViewById(R.id.img_back);
        driver_order_list = (PullToRefreshListView) findViewById(R.id.driver_order_list);
        driver_order_center_progress_layout= (RelativeLayout) findViewById(R.id.driver_order_center_progress_layout);
        driver_order_no_data_layout= (RelativeLayout) findViewById(R.id.driver_order_no_data_layout);
        driver_order_center_progress= (ImageView) findViewById(R.id.driver_order_center_progress);
        animationDrawable = (AnimationDrawable) driver_order_center_progress.getDrawable();
        orderCenterAdapter = new DriverOrderCenterAdapter(this,driverOrderListData,DriverOrderCenterAdapter.OTHER_ORDER);
        driver_order_list.setAdapter(orderCenterAdapter);
        // Only pulling up from the end is enabled, and each such pull loads the next page; there
        // is no pull-down reload.
        driver_order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        driver_order_list.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_order_data, null));
    }

    private void request(){
        // Example: after page 2 of 5 has loaded, startPage is 2 and page is 5, so page 3 is asked
        // for; once startPage reaches 5 the end tip is shown and no request is made.
        int currentPage = 1;
        if (page != null) {
            if (page.page <= page.startPage) {
                Toast.makeText(this, R.string.list_end_tip, Toast.LENGTH_LONG).show();
                return;
            }
            currentPage = page.startPage + 1;
        }
        animationDrawable.start();
        DriverService.getDriverHistoryOrdersList(this, currentPage, 20, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                animationDrawable.stop();
                driver_order_center_progress_layout.setVisibility(View.GONE);
                driver_order_list.setVisibility(View.VISIBLE);
                driver_order_list.onRefreshComplete();
                // modelData is turned back into JSON so fastjson can map it onto Page; the old
                // value is replaced on every reply.
                page = JSON.parseObject(JSON.toJSONString(response.modelData), Page.class);
                // A reply for page 1 empties the list first, so rows from an earlier load are not
                // kept.
                if (page.startPage == 1) {
                    driverOrderListData.clear();
                }

                // On the last page pulling is switched off, so no more load-more requests can
                // start.
                if (page.page == page.startPage) {
                    driver_order_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // The rows come from the "list" entry of the same modelData.
                List<DriverOrdersList> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")),DriverOrdersList.class);
                // An empty page shows the no-data layout; the adapter still hears of rows a first
                // page cleared.
                if (temp == null || temp.isEmpty()) {
                    driver_order_no_data_layout.setVisibility(View.VISIBLE);
                    orderCenterAdapter.notifyDataSetChanged();
                } else {
                    if (page.startPage == 1) {
                        driverOrderListData.clear();
                    }
                    driver_order_no_data_layout.setVisibility(View.GONE);
                    driverOrderListData.addAll(temp);
                    orderCenterAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                animationDrawable.stop();
                driver_order_center_progress_layout.setVisibility(View.GONE);
                driver_order_no_data_layout.setVisibility(View.VISIBLE);
                // page is left unchanged here, so the next pull asks for the same page again, or
                // for page 1 if nothing has loaded yet.
                driver_order_list.onRefreshComplete();
            }
        });
    }

    public void setListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        driver_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions count header views, so they are subtracted first; with one
                // header, a tap at position 1 reads row 0.
                position = position - driver_order_list.getRefreshableView().getHeaderViewsCount();
                stepToDriverOrderDetail(String.valueOf(driverOrderListData.get(position).ordersId));
            }
        });

        driver_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                request();
            }
        });
    }
}
