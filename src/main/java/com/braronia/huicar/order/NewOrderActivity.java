/*
 * Shows a driver a list of orders to take, either en-route orders or nearby orders, chosen by the
 * int extra "orderType" that initView reads. Each resume starts the loading animation, sets the
 * title and fires one request through DriverService. The callback stops the animation, refills the
 * shared orderList in place and tells NewOrderAdapter to redraw. For en-route orders a broadcast
 * receiver is registered on resume and unregistered on pause, and every broadcast it receives
 * triggers another requestNewOrder; a SharedPreferences flag mirrors whether it is registered.
 */
package com.braronia.huicar.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOrders;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.DriverMissOrderActivity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/*
   新订单页面
*/
public class NewOrderActivity extends BaseActivity {

    /*
    type 为 0 是顺路订单
    type 为 1 是附近订单
     */
    public static final int ORDER_LIST_NEW_ORDER = 0;
    /**
     * Only these two values are tested here: initData sends any value other than
     * ORDER_LIST_NEW_ORDER down the nearby-orders branch.
     */
    public static final int ORDER_LIST_FIND_NEW_ORDER = 1;
    /**
     * Default until initView overwrites it from the launching intent. onResume and onPause both
     * read it to decide on receiver registration, so each register is matched by an unregister
     * only while it stays unchanged.
     */
    private int orderType = ORDER_LIST_NEW_ORDER;

    // RecyclerView 的适配器
    private NewOrderAdapter newOrderAdapter;
    // 加载图 动画
    private AnimationDrawable animationDrawable;

    // UI Objects
    private RecyclerView order_recy_ListView;
    private ImageView new_order_progress;
    private RelativeLayout new_order_progress_layout;
    private RelativeLayout new_order_no_data_layout;
    private ImageView img_back;
    private TextView title;
    private TextView miss_order;

    /**
     * Keep a second request of the same kind from starting while one is pending; each is set true
     * before the call and back to false in both the success and the error callback.
     */
    private Boolean requestingNewOrders = false;
    private Boolean requestingFindNewOrders = false;

    // 司机没有接的订单 列表
    public List<DriverOrders> orderList = new ArrayList<>();
    /**
     * These stay 0.0 when the application has no location at initView time, and they are read only
     * once, not on later resumes.
     */
    private double driverCurrentLat;
    private double driverCurrentLng;

    // 新订单推送的广播接收器
    private BroadcastReceiver newOrderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each matching broadcast while registered; the pending-request guard in
            // requestNewOrder drops broadcasts that arrive before the previous response.
            requestNewOrder();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order);

        // initView must run first, because initListener sets the click listener on the adapter
        // that initView creates.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the list.
        initData();

        // 只有当 从 顺路订单 界面进入  才注册这个广播
        if (orderType == ORDER_LIST_NEW_ORDER)
            mRegisterBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 只有当 从 顺路订单 界面进入  才取消注册 广播
        if (orderType == ORDER_LIST_NEW_ORDER) {
            // The flag is cleared here so that it matches the receiver state that
            // mRegisterBroadcastReceiver recorded as true on resume.
            SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_RECEIVER_REGISTERED, false);
            unregisterReceiver(newOrderReceiver);
        }
    }

    /**
     * @Title: initView
     * @Description: 初始化一些View控件
     * @return void    返回类型
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        miss_order = (TextView) findViewById(R.id.miss_order);
        img_back = (ImageView) findViewById(R.id.img_back);

        new_order_progress_layout = (RelativeLayout) findViewById(R.id.new_order_progress_layout);
        new_order_progress = (ImageView) findViewById(R.id.new_order_progress);
        // The cast requires the layout to give this ImageView an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) new_order_progress.getDrawable();
        new_order_no_data_layout = (RelativeLayout) findViewById(R.id.new_order_no_data_layout);

        if (((HCApp) getApplication()).currentLatLon != null) {
            driverCurrentLat = ((HCApp) getApplication()).currentLatLon.getLatitude();
            driverCurrentLng = ((HCApp) getApplication()).currentLatLon.getLongitude();
        }

        // Must be read before the adapter is built below, because the adapter keeps its own copy
        // of the type from its constructor.
        orderType = getIntent().getIntExtra("orderType", ORDER_LIST_NEW_ORDER);

        order_recy_ListView = (RecyclerView) findViewById(R.id.order_recylistview);
        // 初始化 recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NewOrderActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newOrderAdapter = new NewOrderAdapter(NewOrderActivity.this, orderList, orderType);
        order_recy_ListView.setLayoutManager(linearLayoutManager);
        order_recy_ListView.setAdapter(newOrderAdapter);
    }

    /**
     * @Title: initData
     * @Description: 启动加载动画  设置标题  并按订单类型请求订单列表
     * @return void    返回类型
     */
    private void initData() {
        animationDrawable.start();
        if (orderType == ORDER_LIST_NEW_ORDER) {
            title.setText("顺路订单");
            miss_order.setVisibility(View.VISIBLE);
            // En-route orders are requested only when the stored login flag is true; otherwise no
            // callback runs, so the loading layout stays visible.
            if (SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
                requestNewOrder();
            }

        } else {
            miss_order.setVisibility(View.GONE);
            title.setText("附近订单");
            requestFindNewOrder();
        }

    }

    /**
     * @Title: requestNewOrder
     * @Description: 获取新的 顺路订单列表  并保存服务器时间
     * @return void    返回类型
     */
    private void requestNewOrder() {

        synchronized (requestingNewOrders) {
            if (!requestingNewOrders) {
                requestingNewOrders = true;
                DriverService.getNewOrdersListPush(NewOrderActivity.this, driverCurrentLat, driverCurrentLng, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        animationDrawable.stop();
                        new_order_progress_layout.setVisibility(View.GONE);
                        order_recy_ListView.setVisibility(View.VISIBLE);

                        // A response without modelData or ordersList keeps the previous rows and
                        // no-data state, yet still releases the guard below.
                        if (response.modelData != null && response.modelData.get("ordersList") != null) {
                            // Writes the loosely typed map value back to JSON text and parses it
                            // again as a typed DriverOrders list.
                            List<DriverOrders> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("ordersList")), DriverOrders.class);

                            // Saves the server's sysTime as a long. Long.valueOf parses the JSON
                            // text of the value, so it accepts only a plain integer form, for
                            // example 1500 but not a quoted string.
                            SharedPreferenceUtil.setLongSPAttrs(((HCApp) getApplication()), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_STEP_TO_NEW_ORDER, Long.valueOf(JSON.toJSONString(response.modelData.get("sysTime"))));

                            synchronized (orderList) {
                                orderList.clear();
                                // A null or empty parse leaves the list empty and shows the
                                // no-data layout; otherwise the new rows replace all old ones.
                                if (temp != null && temp.size() > 0) {
                                    new_order_no_data_layout.setVisibility(View.GONE);
                                    orderList.addAll(temp);
                                } else {
                                    new_order_no_data_layout.setVisibility(View.VISIBLE);
                                }
                                newOrderAdapter.notifyDataSetChanged();
                            }
                        }
                        requestingNewOrders = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the rows from any earlier load are kept, but the no-data
                        // layout is shown on top and the list view's visibility is not changed.
                        animationDrawable.stop();
                        new_order_progress_layout.setVisibility(View.GONE);
                        new_order_no_data_layout.setVisibility(View.VISIBLE);
                        requestingNewOrders = false;
                    }
                });
            }
        }
    }

    /**
     * @Title: requestFindNewOrder
     * @Description: 获取新的 附近订单列表
     * @return void    返回类型
     */
    private void requestFindNewOrder() {

        // Same flow as requestNewOrder but against the nearby-orders call, and no server time is
        // stored.
        synchronized (requestingFindNewOrders) {
            if (!requestingFindNewOrders) {
                requestingFindNewOrders = true;
                DriverService.getFindNewOrdersListPush(NewOrderActivity.this, driverCurrentLat, driverCurrentLng, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        animationDrawable.stop();
                        new_order_progress_layout.setVisibility(View.GONE);
                        order_recy_ListView.setVisibility(View.VISIBLE);

                        if (response.modelData != null && response.modelData.get("ordersList") != null) {
                            List<DriverOrders> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("ordersList")), DriverOrders.class);

                            synchronized (orderList) {
                                orderList.clear();
                                if (temp != null && temp.size() > 0) {
                                    new_order_no_data_layout.setVisibility(View.GONE);
                                    orderList.addAll(temp);
                                } else {
                                    new_order_no_data_layout.setVisibility(View.VISIBLE);
                                }
                                newOrderAdapter.notifyDataSetChanged();
                            }
                        }
                        requestingFindNewOrders = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        animationDrawable.stop();
                        new_order_progress_layout.setVisibility(View.GONE);
                        new_order_no_data_layout.setVisibility(View.VISIBLE);
                        requestingFindNewOrders = false;
                    }
                });
            }
        }
    }

    /**
     * @Title: initListener
     * @Description: 初始化所有View的回调监听
     * @return void    返回类型
     */
    private void initListener() {
        newOrderAdapter.setOnItemClickLitener(new NewOrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes orderList directly, so it relies on the list being unchanged
                // since that row was last bound.
                stepToDriverNewOrderDetail(String.valueOf(orderList.get(position).ordersId), driverCurrentLat, driverCurrentLng);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initData hides this entry for nearby orders, so it can be clicked only in en-route mode.
        miss_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewOrderActivity.this, DriverMissOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @Title: mRegisterBroadcastReceiver
     * @Description: 注册新订单推送的广播接收器
     * @return void    返回类型
     */
    private void mRegisterBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.braronia.huicar.action.NewOrder");
        // 1000 is the top of the priority range apps may use, so this receiver is placed early
        // when the broadcast is sent as an ordered one.
        intentFilter.setPriority(1000);
        registerReceiver(newOrderReceiver, intentFilter);
        SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_RECEIVER_REGISTERED, true);
    }

}
