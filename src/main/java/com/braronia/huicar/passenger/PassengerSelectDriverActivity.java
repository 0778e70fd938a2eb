/*
 * Lets a passenger wait for drivers' bids on one order and choose one of them. Each resume
 * registers a broadcast receiver and marks it registered in shared preferences, then fetches the
 * bids. Each reply restarts a once-per-second countdown on the main-thread Handler and toggles
 * between the "publishing" layout and the bid list. A broadcast triggers a refetch. Choosing a bid
 * first computes a driving route with AMap RouteSearch, sends its length in kilometres, and then
 * leaves for payment. onPause stops the countdown, clears the preference flag and unregisters the
 * receiver.
 */
package com.braronia.huicar.passenger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverBidding;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.adapter.PassengerSelectDriverAdapter;
import com.braronia.huicar.passenger.service.PassengerService;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *乘客选择车主界面
 *
 */
public class PassengerSelectDriverActivity extends BaseActivity {
    /**
     * Set to the live page in onCreate and cleared in onDestroy, so it is null whenever no such
     * page exists.
     */
    public static Activity instance;
    private RelativeLayout passenger_order_release;//发布中布局
    private RelativeLayout passenger_select_driver_time_layout;//存在车主投标
    private RecyclerView passenger_select_driver_recylistview;//显示车主投标的listview
    private PassengerSelectDriverAdapter passengerSelectDriverAdapter;//显示车主投标的adatper
    private List<DriverBidding> driverBiddingList = new ArrayList<DriverBidding>();//车主的投标

    private TextView txt_wait_time;//等待时间
    private TextView passenger_select_driver_count;//车主数量

    private TextView main_daichufa_time_tv;

    /**
     * 20 * 60 = 1200 seconds is only the starting value; each reply overwrites it with the
     * server's countDownTime before the countdown first runs.
     */
    private int orderCreateTime = (20 * 60);
    private int passenger_min = 0;//分钟
    private int passenger_sencond = 0;//秒

    private int passenger_minNum = 0;

    private ImageView img_back;//返回
    private TextView title;//标题
    private TextView title_passenger_cancel_order;//标题的取消订单
    private String orderId;//从上一页面传过来的订单id
    /**
     * Created in initData, which onCreate always runs before any onResume or onPause uses it.
     */
    private Handler handler = null;
    /**
     * Driving distance in kilometres, written by the route callback just before it is sent with
     * the selection.
     */
    private double distance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_select_driver);
        instance = this;
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so pushed bids are only
        // handled while the page is in the foreground.
        mBindReceiver();
        requestData();
        // SELECTTAG is static on the adapter and is shared by every instance; -1 matches no row
        // position, so no bid starts out selected.
        PassengerSelectDriverAdapter.SELECTTAG = -1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while paused, so a tick cannot close the page in the background; the
        // next resume restarts it through requestData.
        handler.removeCallbacks(timeRunnable);
        SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_BIDDING_RECEIVER_REGISTERED, false);
        // Pairs with the registration in onResume; each pause follows a resume, so the receiver is
        // registered at this point.
        unregisterReceiver(driverBiddingReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * 取消订单界面点击确定返回上一步
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 3008 closes this page.
        if (REQUEST_CODE_FOR_CANCEL_ORDER_REASON == requestCode && Activity.RESULT_OK == resultCode) {
            onBackPressed();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        passenger_order_release = (RelativeLayout) findViewById(R.id.passenger_order_release);
        passenger_select_driver_time_layout = (RelativeLayout) findViewById(R.id.passenger_select_driver_time_layout);
        txt_wait_time = (TextView) findViewById(R.id.txt_wait_time);
        main_daichufa_time_tv = (TextView) findViewById(R.id.main_daichufa_time_tv);
        passenger_select_driver_count = (TextView) findViewById(R.id.passenger_select_driver_count);

        title_passenger_cancel_order = (TextView) findViewById(R.id.title_passenger_cancel_order);
        title_passenger_cancel_order.setVisibility(View.VISIBLE);

        passenger_select_driver_recylistview = (RecyclerView) findViewById(R.id.passenger_select_driver_recylistview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        passenger_select_driver_recylistview.setLayoutManager(layoutManager);
        passengerSelectDriverAdapter = new PassengerSelectDriverAdapter(this, driverBiddingList);
        passenger_select_driver_recylistview.setAdapter(passengerSelectDriverAdapter);

    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一步
                onBackPressed();
            }
        });

        // The cancel-reason page is opened for a result; onActivityResult closes this page once
        // that page confirms.
        title_passenger_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //跳转到取消订单原因界面
                stepToOrderCancelReason(orderId, Constance.AlertDialogType.NO_SUCCEED_ORDER);


            }
        });

        // Picking a driver does not send the choice at once; calcDistance first computes the route
        // and sends the selection from its callback.
        passengerSelectDriverAdapter.setOnSelectDriverListener(new PassengerSelectDriverAdapter.onSelectDriverListener() {
            @Override
            public void onSelectDriver(View view, int position) {
                //算出车主到乘客起点的距离后选择车主
                calcDistance(position);
            }
        });

        passengerSelectDriverAdapter.setOnItemClickListener(new PassengerSelectDriverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到车主详情页面
                stepToUserInfo(String.valueOf(driverBiddingList.get(position).driverId), 1);
            }
        });

        passengerSelectDriverAdapter.setOnChangeListener(new PassengerSelectDriverAdapter.OnChangeListener() {
            @Override
            public void onChange(View view, int position) {
                // Only the static index is stored here, and the full refresh lets each row redraw
                // against it.
                PassengerSelectDriverAdapter.SELECTTAG = position;
                passengerSelectDriverAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        // Every request made on this page uses this id, which is read once per creation.
        orderId = getIntent().getStringExtra("orderId");
        handler = new Handler();
    }

    private void requestData() {
        PassengerService.requestDriverBidding(this, orderId, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                List<DriverBidding> biddings = JSON.parseArray(JSON.toJSONString(response.modelData.get("selectDriverList")), DriverBidding.class);

                //倒计时时间
                orderCreateTime = Integer.parseInt(String.valueOf(response.modelData.get("countDownTime")));//秒s
                // Splits the seconds for the countdown; for example, 125 becomes 2 minutes and 5
                // seconds.
                passenger_min = orderCreateTime / 60;
                passenger_sencond = orderCreateTime % 60;
                // Each post starts a new once-per-second chain, so a pending tick is removed first:
                // two replies (from resume and a push) then still run one chain.
                handler.removeCallbacks(timeRunnable);
                handler.post(timeRunnable);

                // The rows are cleared before the new ones are added, so an empty reply leaves the
                // list empty and shows the publishing layout.
                driverBiddingList.clear();
                if (biddings == null || biddings.isEmpty()) {

                    //打开车主投标
                    openDriverBidding();
                } else {
                    driverBiddingList.addAll(biddings);
                    //关闭车主投标
                    closeDriverBidding();
                }
                passengerSelectDriverAdapter.notifyDataSetChanged();
                // String.valueOf prints "null" when the reply has no paidCountInfo entry.
                passenger_select_driver_count.setText(String.valueOf(response.modelData.get("paidCountInfo")));

            }
        });

    }

    /**
     * Counts down one second per tick and shows the time as minutes'seconds in two places. With 2
     * minutes 5 seconds, the first tick runs at once and shows 2'04. At 0 seconds it rolls to
     * 1'59. At 0'00 the next tick closes the page and stops without posting again. A negative
     * minute count stops the chain without closing the page.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {

            if (passenger_min >= 0) {
                passenger_sencond--;
                if (passenger_sencond == -1) {

                    if (passenger_min == 0) {

                        onBackPressed();

                        return;
                    }
                    passenger_min--;
                    passenger_sencond = 59;
                }
                //设置文本，小于10的前面补0
                txt_wait_time.setText(passenger_min + "'" + new DecimalFormat("00").format(passenger_sencond));
                main_daichufa_time_tv.setText(passenger_min + "'" + new DecimalFormat("00").format(passenger_sencond));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Counts passenger_minNum down once a minute, showing the plain number each time, and closes
     * the page once the count reaches 0.
     */
    private final Runnable tickTimeRunnable = new Runnable() {
        @Override
        public void run() {
            txt_wait_time.setText(String.valueOf(passenger_minNum));
            main_daichufa_time_tv.setText(String.valueOf(passenger_minNum));
            if (passenger_minNum > 0) {
                passenger_minNum -= 1;
                handler.postDelayed(this, 60 * 1000);
            } else {
                //超过一段时间关闭当前页面
                onBackPressed();
            }
        }
    };

    /**
     * 开启车主投标布局
     */
    private void openDriverBidding() {
        title.setText("发布中");
        passenger_order_release.setVisibility(View.VISIBLE);
        passenger_select_driver_time_layout.setVisibility(View.GONE);
        passenger_select_driver_recylistview.setVisibility(View.GONE);
    }

    /**
     * 关闭车主投标布局并显示车主投标列表
     */
    private void closeDriverBidding() {
        // Changes nothing when the list is empty, leaving whichever layout is currently showing.
        if (!driverBiddingList.isEmpty()) {
            title.setText("选择车主");
            passenger_order_release.setVisibility(View.GONE);
            passenger_select_driver_time_layout.setVisibility(View.VISIBLE);
            passenger_select_driver_recylistview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 注册广播
     */
    private void mBindReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.braronia.huicar.action.PassengerSelectDriver");
        // Priority only orders receivers of ordered broadcasts; this receiver gets priority 1000
        // among receivers of that action.
        intentFilter.setPriority(1000);
        registerReceiver(driverBiddingReceiver, intentFilter);
        // This flag tracks the registration: it is set true here and false in onPause, just before
        // unregistering.
        SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_BIDDING_RECEIVER_REGISTERED, true);
    }

    /**
     * 车主投标广播接收者，收到后重新请求投标列表
     */
    private final BroadcastReceiver driverBiddingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requestData clears any pending tick again before posting, so this removal plus a
            // reply leaves a single countdown chain.
            handler.removeCallbacks(timeRunnable);
            requestData();
        }
    };

    /**
     * 计算起点到目的地的距离
     *
     * @param position
     */
    private void calcDistance(final int position) {
        //初始化起始和终点坐标
        LatLonPoint startLatLngPoint = new LatLonPoint(driverBiddingList.get(position).driverStartLat, driverBiddingList.get(position).driverStartLng);
        // The route runs from the driver's start to the passenger's start, so its length is the
        // driver's pickup distance.
        LatLonPoint endLatLngPoint = new LatLonPoint(driverBiddingList.get(position).userStartLat, driverBiddingList.get(position).userStartLng);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLngPoint, endLatLngPoint);
        // Uses the default driving mode with no waypoints or avoided areas, limited to the app's
        // current city code.
        RouteSearch.DriveRouteQuery driverRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ((HCApp) getApplication()).currentCityCode);
        //计算路线
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Only error code 0 goes on to send the selection; any other code ends the attempt
                // silently, and nothing is sent.
                if (errorCode == 0) {
                    //开车的距离 km
                    distance = result.getPaths().get(0).getDistance() / 1000.0;
                    // The bid is chosen by its ordersPaidId and sent with the route distance;
                    // position still indexes the list as it stands when the route result arrives.
                    PassengerService.requestSelectDriver(PassengerSelectDriverActivity.this, driverBiddingList.get(position).ordersPaidId, distance, new Response.Listener<ResponseEntity>() {
                        @Override
                        public void onResponse(ResponseEntity response) {
                            //关闭当前页面，跳转到支付界面
                            onBackPressed();
                            // The payment page opens for the same order id right after this page
                            // is closed.
                            stepToPay(orderId);
                        }
                    });
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
            }
        });
        // Runs asynchronously; this method returns at once, and the result arrives in
        // onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(driverRouteQuery);
    }


}
