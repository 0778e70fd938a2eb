/*
 * Shows the passenger's past orders in a pull-to-refresh list that is loaded one page at a time
 * from PassengerService. onCreate finds the views, sets the title and listeners, then requests
 * page 1. Each pull from the bottom of the list calls requestOrderList again, which uses the Page
 * kept from the last response to choose the next page number. The response callback hides the
 * progress layout, fills passengerOrders (shared with the adapter) and refreshes the list. Tapping
 * an order that has a driver opens its detail screen.
 */
package com.braronia.huicar.passenger;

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
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.core.entity.PassengerOrder;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.adapter.PassengerSelectCarOrHistoryOrderAdapter;
import com.braronia.huicar.passenger.service.PassengerService;

import java.util.ArrayList;
import java.util.List;

public class PassengerHistoryOrderActivity extends BaseActivity
{
    private ImageView imgBack;
    private TextView title;
    private PullToRefreshListView order_list;
    private ImageView img_progress;
    private RelativeLayout no_data_layout;
    private AnimationDrawable animation;
    private RelativeLayout progress_layout;
    /**
     * Backing list handed to the adapter in initView. Responses clear it on page 1 and append
     * later pages before notifying the adapter, so this same instance must be kept.
     */
    private List<PassengerOrder> passengerOrders = new ArrayList<>();
    private PassengerSelectCarOrHistoryOrderAdapter historyOrderAdapter;
    /**
     * Paging info from the latest response, null until the first one arrives. startPage is the
     * page just loaded, and page is treated as the last page number.
     */
    private Page page;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_history_order);
        initView();
        initData();
        setListener();
        // The first request runs only after initView, because it starts the animation fetched
        // there.
        requestOrderList();
    }

    private void initView()
    {
        title = (TextView) findViewById(R.id.title);
        imgBack = (ImageView) findViewById(R.id.img_back);


        order_list = (PullToRefreshListView) findViewById(R.id.order_list);
        img_progress = (ImageView) findViewById(R.id.img_progress);
        // The cast needs img_progress's drawable to be an AnimationDrawable. It is started before
        // each request and stopped in both callbacks.
        animation =  (AnimationDrawable) img_progress.getDrawable();
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
        historyOrderAdapter = new PassengerSelectCarOrHistoryOrderAdapter(PassengerHistoryOrderActivity.this, passengerOrders, PassengerSelectCarOrHistoryOrderAdapter.HISTORY);
        order_list.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_order_data,null));
        order_list.setAdapter(historyOrderAdapter);
        // Only pulling up from the end fires onRefresh, which loads the next page rather than
        // reloading page 1.
        order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initData()
    {
        title.setText("搭乘历史订单");

    }

    private void requestOrderList()
    {
        int currentPage = 1;

        // Load the next page, or stop once the last page has been reached
        if(page != null)
        {
            // Example: startPage 2 and page 5 request page 3. startPage 5 and page 5 show the
            // toast and send nothing.
            if(page.page.intValue() <= page.startPage.intValue())
            {
                Toast.makeText(getApplicationContext(),"已到最后",Toast.LENGTH_LONG).show();
                return;
            }else{
                currentPage = page.startPage.intValue() + 1;
            }
        }

        animation.start();

        PassengerService.getPassengerHistoryOrder(PassengerHistoryOrderActivity.this, currentPage, DEFAULT_PAGE_SIZE, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                animation.stop();
                progress_layout.setVisibility(View.GONE);
                order_list.setVisibility(View.VISIBLE);
                order_list.onRefreshComplete();
                // modelData is turned back into JSON and parsed as Page, so Page's fields must
                // match its keys. The result replaces the previous paging info.
                page = JSON.parseObject(JSON.toJSONString(response.modelData),Page.class);
                // Page 1 means a fresh load, so old rows are dropped before the new ones are
                // appended.
                if(page.startPage.intValue() == 1)
                {
                    passengerOrders.clear();
                }

                if(page.page == page.startPage)
                {
                    order_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // The "list" entry is parsed separately into PassengerOrder objects. This gives
                // null when the entry is absent.
                List<PassengerOrder> orders = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")),PassengerOrder.class);

                if (orders != null)
                {
                    passengerOrders.addAll(orders);
                    historyOrderAdapter.notifyDataSetChanged();
                } else
                {
                    // The no-data layout appears only for a null list. An empty list appends
                    // nothing and leaves that layout as it was.
                    no_data_layout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the stored page is unchanged, so the next pull asks for the same page
                // again. onRefreshComplete releases the pull indicator.
                animation.stop();
                progress_layout.setVisibility(View.GONE);
                no_data_layout.setVisibility(View.VISIBLE);
                order_list.onRefreshComplete();
                order_list.setVisibility(View.GONE);
            }
        });
    }

    private void setListener()
    {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions include the list's header views
                int orderIndex = position - order_list.getRefreshableView().getHeaderViewsCount();

                // Only orders with a driverId respond to a tap. Their ordersId is passed on as a
                // String.
                if (passengerOrders.get(orderIndex).driverId != null){
                    stepToPassengerOrderDetail(String.valueOf(passengerOrders.get(orderIndex).ordersId));
                }
            }
        });
        order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull runs requestOrderList, which uses the stored page to pick the page to
                // fetch.
                requestOrderList();
            }
        });
    }

}
