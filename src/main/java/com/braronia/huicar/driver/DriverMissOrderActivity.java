/*
 * Shows the driver a paged list of missed orders fetched from DriverService twenty rows at a time.
 * Pulling up at the list end loads the next page. onCreate binds the views, wires the listeners
 * and makes the first request; every later request comes from the pull-to-refresh listener.
 * requestMissOrder and its callbacks share two fields: page, which keeps the paging data of the
 * last reply and decides the next page number, and orderList, which the adapter shows and the
 * item-click handler indexes into.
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
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOrders;
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.adapter.DriverMissOrderAdapter;
import com.braronia.huicar.driver.service.DriverService;

import java.util.ArrayList;
import java.util.List;

public class DriverMissOrderActivity extends BaseActivity {
    private RelativeLayout new_order_progress_layout;
    private RelativeLayout new_order_no_data_layout;
    private ImageView img_back;
    private ImageView new_order_progress;
    private TextView title;
    private AnimationDrawable animationDrawable;
    //错过的单列表
    private PullToRefreshListView order_recy_ListView;
    private DriverMissOrderAdapter driverMissOrderAdapter;
    /**
     * Paging data from the most recent reply. While it is null the next request asks for page 1.
     */
    private Page page;
    //错过的单的列表数据
    public List<DriverOrders> orderList = new ArrayList<>();
    //司机当前位置纬度
    private  double  driverCurrentLat;
    //司机当前位置经度
    private  double driverCurrentLng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_miss_order);
        initView();
        initListener();
        requestMissOrder();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("错过的单");
        // The position is read only once, here. Without a current location both coordinates stay
        // 0.0, and those zeros are what a tapped order's detail receives.
        if (((HCApp) getApplication()).currentLatLon != null) {
            driverCurrentLat = ((HCApp) getApplication()).currentLatLon.getLatitude();
            driverCurrentLng = ((HCApp) getApplication()).currentLatLon.getLongitude();
        }
        img_back = (ImageView) findViewById(R.id.img_back);
        new_order_progress_layout = (RelativeLayout) findViewById(R.id.new_order_progress_layout);
        new_order_progress = (ImageView) findViewById(R.id.new_order_progress);
        animationDrawable = (AnimationDrawable) new_order_progress.getDrawable();
        new_order_no_data_layout = (RelativeLayout) findViewById(R.id.new_order_no_data_layout);
        order_recy_ListView = (PullToRefreshListView) findViewById(R.id.driver_miss_order_recylistview);
        driverMissOrderAdapter = new DriverMissOrderAdapter(this, orderList);
        order_recy_ListView.setAdapter(driverMissOrderAdapter);
        // Only a pull from the list end starts a refresh, so every refresh is a next-page load.
        // The mode is switched off once the last page has arrived.
        order_recy_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        order_recy_ListView.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_order_data, null));
    }

    /**
     * With no reply yet, the next page is 1. Otherwise, if page.page is not greater than
     * page.startPage, it shows the end-of-list toast and sends nothing; if it is greater, it asks
     * for startPage + 1. For example, after a reply with startPage 2 and page 5 the next call asks
     * for page 3, while startPage 5 and page 5 only shows the toast.
     */
    private void requestMissOrder() {
        int pageNo = 1;
        if (page != null) {
            if (page.page <= page.startPage) {
                Toast.makeText(DriverMissOrderActivity.this, R.string.list_end_tip, Toast.LENGTH_LONG).show();
                return;
            } else {
                pageNo = page.startPage + 1;
            }
        }
        animationDrawable.start();
        // Both callbacks stop the animation and call onRefreshComplete so the pull gesture can be
        // used again.
        DriverService.getDriverMissOrderList(DriverMissOrderActivity.this, pageNo, 20, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                animationDrawable.stop();
                new_order_progress_layout.setVisibility(View.GONE);
                order_recy_ListView.setVisibility(View.VISIBLE);
                order_recy_ListView.onRefreshComplete();
                // The reply's modelData is turned back into JSON text and mapped onto Page. The
                // same modelData carries the order rows read below.
                page = JSON.parseObject(JSON.toJSONString(response.modelData), Page.class);
                // A reply without modelData has no page and leaves the list as it was.
                if (page == null) {
                    return;
                }
                // A reply for page 1 empties the list first, so a first page replaces the rows
                // shown rather than adding to them.
                if (page.startPage == 1) {
                    orderList.clear();
                    driverMissOrderAdapter.notifyDataSetChanged();
                }
                //最后一页
                if (page.page.intValue() == page.startPage.intValue()) {
                    order_recy_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // If missOrdersList is absent, the no-data layout is left as it was.
                if(null != response.modelData && null!=response.modelData.get("missOrdersList")){
                    // Rows are converted the same way as the page data. A non-empty batch is
                    // appended after earlier pages and hides the no-data layout; an empty batch
                    // shows it.
                    List<DriverOrders> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("missOrdersList")), DriverOrders.class);
                    if (null != temp && temp.size() > 0) {
                        if (page.startPage == 1) {
                            orderList.clear();
                        }
                        new_order_no_data_layout.setVisibility(View.GONE);
                        orderList.addAll(temp);
                        driverMissOrderAdapter.notifyDataSetChanged();
                    } else {
                        new_order_no_data_layout.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                animationDrawable.stop();
                new_order_progress_layout.setVisibility(View.GONE);
                new_order_no_data_layout.setVisibility(View.VISIBLE);
                order_recy_ListView.onRefreshComplete();
            }
        });
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        order_recy_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 注意HeaderView
                int _position = position
                        - order_recy_ListView.getRefreshableView()
                        .getHeaderViewsCount();
                // The order id is passed as text, together with the coordinates captured in
                // initView.
                stepToDriverNewOrderDetail(String.valueOf(orderList.get(_position).ordersId),driverCurrentLat,driverCurrentLng);
            }
        });

        order_recy_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMissOrder();
            }
        });
    }
}
