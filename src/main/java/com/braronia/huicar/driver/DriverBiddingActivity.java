/*
 * Shows a driver the bidding details of one order and submits the driver's bid price. On creation
 * it reads the order id and the driver's position from the intent and requests the order's paid
 * details. The reply either fills the seek bar, the taxi fare and the competitor summary, or shows
 * the no-data layout. Moving the seek bar keeps order_money in step with the shown price. Tapping
 * submit first runs an asynchronous driving-route search from the driver to the passenger's start
 * point, and only when that search returns is the bid sent with the route distance, after which
 * the screen closes.
 */
package com.braronia.huicar.driver;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOdersPaidInfo;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.SharedPreferenceUtil;

public class DriverBiddingActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_bidding_price;
    private TextView title;
    private ImageView img_back;
    private SeekBar seekBar;
    private TextView tv_max;
    private TextView driver_blidding_taxi_money;
    private TextView driver_bidding_text_person;
    private TextView driver_bidding_text_lowest_price;
    private TextView driver_bidding_text_lowest_price_yuan;
    private ImageView driver_bidding_progress;
    private RelativeLayout driver_bidding_progress_layout;
    private RelativeLayout driver_bidding_no_data_layout;
    private RelativeLayout driver_bidding_data;
    private Button driver_orders_paid;
    private RelativeLayout driver_bidding_tip_layout;
    private Button driver_bidding_tip_confirm;

    private int maxMoney;
    private int taxiMoney;
    private int driverCount;
    private int driverMinMoney;
    private int orderId;
    /**
     * Bid price sent to the server; it starts at 1 and is overwritten by the seek bar listener,
     * including when updateContent sets the default price.
     */
    private int order_money = 1;
    private int isPaid;
    private String currentPriceStr;
    private AnimationDrawable animationDrawable;
    private DriverOdersPaidInfo driverOdersPaidInfo;
    //装载起点信息
    private double passengerStartLat;
    /**
     * Together with passengerStartLat this is filled only by updateContent; until data loads both
     * hold 0, and calcDistance would use that as the route end point.
     */
    private double passengerStartLng;
    /**
     * Route length from the driver to the passenger start, set in onDriveRouteSearched just before
     * the bid is sent.
     */
    private double distance = 0;
    //司机当前位置
    private double driverCurrentLat;
    private double driverCurrentLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_bidding);
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
        txt_bidding_price = (TextView) findViewById(R.id.txt_bidding_price);
        driver_blidding_taxi_money = (TextView) findViewById(R.id.driver_blidding_taxi_money);
        tv_max = (TextView) findViewById(R.id.tv_max);

        driver_bidding_progress_layout = (RelativeLayout) findViewById(R.id.driver_bidding_progress_layout);
        driver_bidding_progress = (ImageView) findViewById(R.id.driver_bidding_progress);
        // The image's drawable must be an AnimationDrawable for this cast to succeed; request
        // starts it and requestCompleted stops it.
        animationDrawable = (AnimationDrawable) driver_bidding_progress.getDrawable();
        driver_bidding_no_data_layout = (RelativeLayout) findViewById(R.id.driver_bidding_no_data_layout);

        driver_bidding_data = (RelativeLayout) findViewById(R.id.driver_bidding_layout);
        driver_bidding_text_person = (TextView) findViewById(R.id.driver_bidding_text_person);

        driver_bidding_text_lowest_price = (TextView) findViewById(R.id.driver_bidding_text_lowest_price);
        driver_bidding_text_lowest_price_yuan = (TextView) findViewById(R.id.driver_bidding_text_lowest_price_yuan);
        driver_orders_paid = (Button) findViewById(R.id.driver_orders_paid);
        driver_orders_paid.setOnClickListener(this);
        driver_bidding_tip_layout = (RelativeLayout) findViewById(R.id.driver_bidding_tip_layout);
        driver_bidding_tip_confirm = (Button) findViewById(R.id.driver_bidding_tip_confirm);
        driver_bidding_tip_confirm.setOnClickListener(this);

        // The flag defaults to false, so the tip shows on the first visit and stays hidden once
        // the confirm button has stored true.
        if (SharedPreferenceUtil.getBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_DRIVER_BIDDING_TIP, false)) {
            driver_bidding_tip_layout.setVisibility(View.GONE);
        } else {
            driver_bidding_tip_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each extra falls back to the field's current value, which is 0 before this runs; getExtras
     * is dereferenced directly, so the intent must carry extras.
     */
    private void initData() {
        title.setText("竞价");

        //订单id
        orderId = getIntent().getExtras().getInt("orderId", orderId);
        //司机当前位置
        driverCurrentLat = getIntent().getExtras().getDouble("driverCurrentLat", driverCurrentLat);
        driverCurrentLng = getIntent().getExtras().getDouble("driverCurrentLng", driverCurrentLng);

        request();
    }


    public void request() {
        animationDrawable.start();
        DriverService.getordersPaidDetail(this, String.valueOf(orderId),
                new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        // Runs first on every response, so the animation stops and all state
                        // layouts are hidden whether or not parsing yields data.
                        requestCompleted();
                        // modelData is serialized back to JSON and parsed as DriverOdersPaidInfo
                        // to convert whatever generic structure it arrived in; a null result is
                        // treated as a failed load.
                        DriverOdersPaidInfo temp = JSON.parseObject(JSON.toJSONString(response.modelData),
                                DriverOdersPaidInfo.class);
                        if (temp != null) {
                            dataLoadSucceed();
                            driverOdersPaidInfo = temp;
                            updateContent();
                        } else {
                            dataLoadFail();
                        }
                    }
                });
    }

    public void updateContent() {
        // 先设置最大值，避免默认价格被旧的最大值截断
        seekBar.setMax(driverOdersPaidInfo.maxMoney);
        // setProgress fires onProgressChanged, so the default money becomes order_money and the
        // shown price with no user touch; a default below 1 is raised to 1 by that listener.
        seekBar.setProgress(driverOdersPaidInfo.defaultMoney);
        tv_max.setText(driverOdersPaidInfo.maxMoney + "元");
        driver_blidding_taxi_money.setText(String.valueOf(driverOdersPaidInfo.taxiMoney));
        //装载起点信息
        passengerStartLat = driverOdersPaidInfo.startLat;
        passengerStartLng = driverOdersPaidInfo.startLng;
        // With no other bids the lowest-price views are hidden; otherwise the bid count and the
        // minimum bid are written into them.
        if (driverOdersPaidInfo.driverCount == 0) {
            driver_bidding_text_person.setText("暂无车主报价");
            driver_bidding_text_lowest_price.setVisibility(View.GONE);
            driver_bidding_text_lowest_price_yuan.setVisibility(View.GONE);
        } else {
            driver_bidding_text_person.setText("已有" + driverOdersPaidInfo.driverCount + "个车主竞价，目前最低竞价为");
            driver_bidding_text_lowest_price.setText(String.valueOf(driverOdersPaidInfo.driverMinMoney));
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.driver_orders_paid:
                // Submit does not send the bid here; calcDistance sends it once the route search
                // has completed.
                calcDistance();
                break;
            case R.id.driver_bidding_tip_confirm:
                driver_bidding_tip_layout.setVisibility(View.GONE);
                // Storing true keeps the tip hidden on later visits, because initView checks this
                // flag.
                SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_DRIVER_BIDDING_TIP, true);
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Hides every state layout, the data layout included, so the dataLoadSucceed or dataLoadFail
     * call that follows decides what is seen.
     */
    private void requestCompleted() {
        animationDrawable.stop();
        driver_bidding_progress_layout.setVisibility(View.GONE);
        driver_bidding_no_data_layout.setVisibility(View.GONE);
        driver_bidding_data.setVisibility(View.GONE);
    }

    private void dataLoadSucceed() {
        driver_bidding_progress_layout.setVisibility(View.GONE);
        driver_bidding_no_data_layout.setVisibility(View.GONE);
        driver_bidding_data.setVisibility(View.VISIBLE);
    }

    private void dataLoadFail() {
        driver_bidding_progress_layout.setVisibility(View.GONE);
        driver_bidding_no_data_layout.setVisibility(View.VISIBLE);
        driver_bidding_data.setVisibility(View.GONE);
    }

    /**
     * Builds a default driving route query from the driver's current position to the passenger's
     * start point, using the city code held by HCApp, and searches asynchronously; the bid is
     * posted from the result callback.
     */
    private void calcDistance() {
        LatLonPoint startLatLngPoint = new LatLonPoint(driverCurrentLat,
                driverCurrentLng);
        LatLonPoint endLatLngPoint = new LatLonPoint(passengerStartLat,
                passengerStartLng);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startLatLngPoint, endLatLngPoint);
        RouteSearch.DriveRouteQuery driverRouteQuery = new RouteSearch.DriveRouteQuery(
                fromAndTo, RouteSearch.DrivingDefault, null, null,
                ((HCApp) getApplication()).currentCityCode);
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // A zero error code takes the first path's distance divided by 1000, so 2500
                // becomes 2.5; any other code still submits the bid, with distance 0.
                if (errorCode == 0) {
                    distance = result.getPaths().get(0).getDistance() / 1000.0;
                } else {
                    distance = 0.0;
                }

                // The bid carries the order id and the price as strings, the distance and the
                // driver's coordinates; on a response a toast confirms submission and the screen
                // closes.
                DriverService.getOrdersPaid(DriverBiddingActivity.this, String.valueOf(orderId),
                        String.valueOf(order_money), distance, driverCurrentLat, driverCurrentLng,
                        new Response.Listener<ResponseEntity>() {
                            @Override
                            public void onResponse(ResponseEntity response) {
                                Toast.makeText(DriverBiddingActivity.this, "竞价已提交，请稍等！",
                                        Toast.LENGTH_LONG).show();
                                onBackPressed();
                            }
                        });
            }

            @Override
            public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
            }
        });
        routeSearch.calculateDriveRouteAsyn(driverRouteQuery);
    }

    /**
     * seekBar滑块滑动状态
     */
    private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Records the final position when the finger lifts, matching what onProgressChanged
            // already stored.
            order_money = seekBar.getProgress();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Dragging to 0 resets the progress to 1, which calls back into this method with 1, so
            // order_money becomes 1 and the shown price reads 1; the bid never goes below 1.
            if (progress < 1) {
                seekBar.setProgress(1);
            } else {
                order_money = seekBar.getProgress();
                txt_bidding_price.setText(String.valueOf(order_money));
            }
        }
    };
}
