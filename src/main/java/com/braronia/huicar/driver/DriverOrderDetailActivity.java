/*
 * Loads one order's details from the server by the id in the launching intent and fills the
 * driver-side detail screen from them. It picks which sections, buttons and title to show from the
 * order and evaluation status. For the three in-progress statuses it plans a driving route on the
 * map. The parsed order in driverOrdersInfo is shared by the view-filling code, the map callback
 * and the click handler. onCreate forwards to the map, binds views and requests the order. Each
 * onResume registers a cancel receiver and requests again, and a matching broadcast triggers a
 * further reload.
 */
package com.braronia.huicar.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOrdersDetails;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;
import com.braronia.huicar.util.map.DrivingRouteOverlay;

/**
 * 司机可以是已经接单的状态的详情
 */
public class DriverOrderDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener{
    private ImageView  img_back;
    private TextView title;
    private MapView mapView;
    private AMap aMap;
    /**
     * Map location-source callback; onLocationChanged(AMapLocation) forwards each fix to it.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Frame animation taken from the progress image in initView; started when a request begins and
     * stopped in requestCompleted.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Progress, no-data and data containers; requestCompleted hides all three, then
     * dataLoadSucceed or dataLoadFail shows exactly one of the last two.
     */
    private RelativeLayout driver_order_detail_progress_layout;
    private ImageView driver_order_detail_progress;
    private RelativeLayout driver_order_detail_no_data_layout;
    private RelativeLayout driver_order_detail_data;
    /**
     * Row holding the order time; hidden for in-progress statuses, where the time goes into the
     * title instead, and shown for cancelled and finished orders.
     */
    private RelativeLayout new_order_detail_time_tv_layout;
    private TextView img_location_route;
    private RelativeLayout new_order_time_place_layout;
    //订单的时间
    private TextView driver_order_time;
    //订单的金额
    private TextView driver_order_detail_money;
    //上车地点
    private TextView get_on_address;
    //下车地点
    private TextView get_off_address;
    //司机-乘客距离
    private TextView passenger_driver_distance_tv;
    //乘客的头像
    private ImageView img_passenger_head;
    //乘客的性别标志
    private ImageView driver_order_passenger_sex_tag;
    //乘客名称
    private TextView txt_passenger_name;
    //乘客是否在服务时间
    private ImageView img_is_service_tag;
    //乘客的下单照片
    private ImageView img_passenger_picture;
    //司机拨打乘客
    private ImageView img_driver_call;
    //乘客留言
    private TextView txt_leave_message;
    private LinearLayout leave_message_layout;
    //取消原因
    private RelativeLayout driver_order_detail_cancel_resaon_layout;
    private TextView driver_order_detail_cancel_resaon;
    //司机进行导航
    private LinearLayout driver_order_navigation;
    //等待乘客支付
    private LinearLayout driver_order_wait_passenger_pay;
    //订单的状态
    private TextView txt_order_status;
    //司机评价
    private LinearLayout driver_order_evaluate;
    private LinearLayout driver_order_evaluate_level_layout;
    private TextView driver_order_detail_subsidy_tv;
    private LinearLayout driver_order_detail_subsidy_layout;
    private View no_service_line;
    private View service_line;
    private TextView txt_liuyan;
    private FrameLayout fra_call_driver;
    //去评价
    private TextView txt_evaluated;
    private TextView txt_call_or_evaluate;
    private TextView txt_call_passenger;
    private View top_leave_msg_line;
    private RatingBar driver_order_level;
    private RatingBar ratingbar_passenger;
    private FrameLayout fra_evaluate_driver;
    private ImageView img_passenger_sex;
    //减免时的金额布局
    private LinearLayout lne_discount_money;
    //减免后的金额
    private TextView txt_discount_money;

    /**
     * Latest parsed order, null until the first successful response; replaced on every successful
     * reload and read by updateContent, initOrderStatus, the route callback and onClick.
     */
    private DriverOrdersDetails driverOrdersInfo;
    /**
     * Order id read from the intent extra "ordersId"; reused by onResume and by the cancel
     * receiver to reload the same order.
     */
    private String ordersId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_order_detail);
        //获取地图控件引用
        mapView = (MapView)findViewById(R.id.driver_order_detail_map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // initView runs after mapView.onCreate so that getMap is called on a created map, and
        // initData runs last because request starts the animation that initView binds.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        //注册乘客取消订单的广播
        cancelOrderBroadcastReceiver();
        // Reloads the order on every return to the foreground; on a first launch this follows the
        // request already made by initData.
        request(ordersId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the preference flag that cancelOrderBroadcastReceiver set, so the flag is true
        // only while the receiver is registered.
        SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER,false);
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(cancelOrderReceiver);
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.order_detail_title);
        img_location_route = (TextView)findViewById(R.id.img_location_route);
        img_location_route.setOnClickListener(this);
        driver_order_detail_progress_layout = (RelativeLayout)findViewById(R.id.driver_order_detail_progress_layout);
        driver_order_detail_progress = (ImageView)findViewById(R.id.driver_order_detail_progress);
        // The layout must give this image an AnimationDrawable, otherwise the cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable)driver_order_detail_progress.getDrawable();
        driver_order_detail_no_data_layout = (RelativeLayout)findViewById(R.id.driver_order_detail_no_data_layout);
        driver_order_detail_data = (RelativeLayout)findViewById(R.id.new_order_detail_data);
        new_order_detail_time_tv_layout = (RelativeLayout)findViewById(R.id.new_order_detail_time_tv_layout);
        //时间-地点的布局
        new_order_time_place_layout = (RelativeLayout)findViewById(R.id.new_order_time_place_layout);
        // Tapping the time and place block opens the same passenger page as tapping the head
        // image.
        new_order_time_place_layout.setOnClickListener(this);
        //订单的时间
        driver_order_time = (TextView)findViewById(R.id.new_order_detail_time_tv);
        //订单的金额
        driver_order_detail_money = (TextView)findViewById(R.id.order_money);
        //上车地点：
        get_on_address = (TextView)findViewById(R.id.txt_geton_place);
        //下车地点
        get_off_address = (TextView)findViewById(R.id.txt_getoff_place);
        //司机-乘客距离
        passenger_driver_distance_tv = (TextView)findViewById(R.id.txt_distance_quancheng);
        //乘客的头像
        img_passenger_head = (ImageView)findViewById(R.id.order_user_head_iv);
        img_passenger_head.setOnClickListener(this);
        //乘客的性别标志
        driver_order_passenger_sex_tag = (ImageView)findViewById(R.id.order_user_sex_iv);
        // This listener is set, but onClick has no case for this view id, so taps fall to the
        // default branch and do nothing.
        driver_order_passenger_sex_tag.setOnClickListener(this);
        //乘客的姓名：txt_passenger_name
        txt_passenger_name = (TextView)findViewById(R.id.new_order_passenger_name);
        //司机拨打乘客
        img_driver_call = (ImageView)findViewById(R.id.img_driver_call);
        img_driver_call.setOnClickListener(this);
        //乘客留言
        txt_leave_message = (TextView)findViewById(R.id.leave_msg_et);
        //乘客的留言布局
        leave_message_layout = (LinearLayout)findViewById(R.id.lne_leave_msg);
        //取消的原因
        driver_order_detail_cancel_resaon_layout = (RelativeLayout)findViewById(R.id.driver_order_detail_cancel_resaon_layout);
        driver_order_detail_cancel_resaon = (TextView)findViewById(R.id.driver_order_detail_cancel_resaon);
        //司机进行导航
        driver_order_navigation = (LinearLayout) findViewById(R.id.driver_order_navigation);
        driver_order_navigation.setOnClickListener(this);
        //等待乘客支付
        driver_order_wait_passenger_pay = (LinearLayout)findViewById(R.id.driver_order_wait_passenger_pay);
        //司机去评价乘客
        driver_order_evaluate = (LinearLayout) findViewById(R.id.driver_order_evaluate);
        driver_order_evaluate.setOnClickListener(this);
        //司机补贴金额的布局
        driver_order_detail_subsidy_layout = (LinearLayout)findViewById(R.id.driver_order_detail_subsidy_layout);
        //已经评价 司机星级
        driver_order_evaluate_level_layout = (LinearLayout)findViewById(R.id.driver_order_evaluate_level_layout);
        driver_order_level = (RatingBar)findViewById(R.id.driver_order_level);
        driver_order_detail_subsidy_tv = (TextView)findViewById(R.id.driver_order_detail_subsidy_tv);

        // Map controller used by the route search callback to draw the route and markers.
        aMap = mapView.getMap();
        //减免后的金额布局
        lne_discount_money = (LinearLayout)findViewById(R.id.lne_discount_money);
        //获取减免后的费用
        txt_discount_money = (TextView)findViewById(R.id.txt_discount_money);

    }

    private void initData(){
        // The cancel receiver also calls initData, so the id is re-read from the same intent
        // before each reload it triggers.
        ordersId = getIntent().getStringExtra("ordersId");
        request(ordersId);
    }

    private void updateContent() {
        // Each field is written only when it is non-null, so a reload with a null field keeps the
        // text left by an earlier load.
        if(driverOrdersInfo != null){
            if(driverOrdersInfo.money != null){
                driver_order_detail_money.setText(String.valueOf(driverOrdersInfo.money));
            }
            if(driverOrdersInfo.startAddress != null){
                get_on_address.setText(driverOrdersInfo.startAddress);
            }
            if(driverOrdersInfo.endAddress != null){
                get_off_address.setText(driverOrdersInfo.endAddress);
            }
            if(driverOrdersInfo.orderStatus != null){
                initOrderStatus();
            }
            if(driverOrdersInfo.evaluateLevel !=null){
                // Goes through a string so any numeric type becomes a float rating, e.g. an
                // evaluateLevel of 4 becomes "4" and then 4.0f.
                driver_order_level.setRating(Float.valueOf(String.valueOf(driverOrdersInfo.evaluateLevel)));
            }
            //司机补贴金额
            if(driverOrdersInfo.earnMoney != null){
                driver_order_detail_subsidy_tv.setText(String.valueOf(driverOrdersInfo.earnMoney));
            }
            //乘客的性别
            if(driverOrdersInfo.userSex != null){
                // Gender picks both the tag icon and the default head image used while loading or
                // on failure; any value other than SEX_FMALE takes the male images.
                if(driverOrdersInfo.userSex.intValue() == SEX_FMALE){
                    //女
                    driver_order_passenger_sex_tag.setImageResource(R.drawable.user_sex_female_tag);
                    //乘客头像
                    ((HCApp) getApplication()).loadImage(driverOrdersInfo.userHeadPic,
                            img_passenger_head,IMAGE_CIRCLE,R.drawable.user_head_default_female,R.drawable.user_head_default_female);
                }else {
                    //男
                    driver_order_passenger_sex_tag.setImageResource(R.drawable.user_sex_male_tag);
                    //乘客头像
                    ((HCApp) getApplication()).loadImage(driverOrdersInfo.userHeadPic,
                            img_passenger_head,IMAGE_CIRCLE,R.drawable.user_head_default_male,R.drawable.user_head_default_male);
                }
            }
            //乘客的名字
            if(driverOrdersInfo.userName != null){
                txt_passenger_name.setText(String.valueOf(driverOrdersInfo.userName));
            }
            //乘客的留言布局
            if(!StringUtil.isEmpty(driverOrdersInfo.remark)){
                //有留言就显示 没有就隐藏
                leave_message_layout.setVisibility(View.VISIBLE);
                txt_leave_message.setText(String.valueOf(driverOrdersInfo.remark));
            }else {
                leave_message_layout.setVisibility(View.GONE);
            }
            // 司机-乘客距离
            if(driverOrdersInfo.kmInfo != null){
                passenger_driver_distance_tv.setText(String.valueOf(driverOrdersInfo.kmInfo));
            }
            // 取消原因
            if(!StringUtil.isEmpty(driverOrdersInfo.cancelReason)){
                driver_order_detail_cancel_resaon_layout.setVisibility(View.VISIBLE);
                driver_order_detail_cancel_resaon.setText("取消原因："+driverOrdersInfo.cancelReason);
            }
            //乘客减免后的金额
            if(StringUtil.isEmpty(driverOrdersInfo.discountMoney)){
                lne_discount_money.setVisibility(View.GONE);
            }else{
                txt_discount_money.setText(driverOrdersInfo.discountMoney);
                lne_discount_money.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initOrderStatus() {
        // Stays null when the status matches none of the branches below, which leaves the title as
        // it was.
        String title_str = null;
        // The same white color is used for every status.
        int status_color = Color.parseColor("#ffffff");
        //等待乘客上车(2)
        if(Constance.OrderStatus.WAIT_PAY == driverOrdersInfo.orderStatus.intValue()){
            title_str = driverOrdersInfo.startTime;
            new_order_detail_time_tv_layout.setVisibility(View.GONE);
            //显示地图
            initMap();
            mapView.setVisibility(View.VISIBLE);
            //等待乘客支付
            driver_order_wait_passenger_pay.setVisibility(View.VISIBLE);
            //司机拨打乘客
            img_driver_call.setVisibility(View.GONE);
            //司机收到的补贴金额
            driver_order_detail_subsidy_layout.setVisibility(View.GONE);
            //已经评价 评级布局
            driver_order_evaluate_level_layout.setVisibility(View.GONE);
            //导航
            driver_order_navigation.setVisibility(View.GONE);
            //给乘客评价
            driver_order_evaluate.setVisibility((View.GONE));
        }
        //司机赴约中(3)
        else if(Constance.OrderStatus.WAIT_START == driverOrdersInfo.orderStatus.intValue()){
            title_str = driverOrdersInfo.startTime;
            new_order_detail_time_tv_layout.setVisibility(View.GONE);
            //显示地图
            initMap();
            mapView.setVisibility(View.VISIBLE);
            //等待乘客支付
            driver_order_wait_passenger_pay.setVisibility(View.GONE);
            //司机拨打乘客
            img_driver_call.setVisibility(View.VISIBLE);
            //司机收到的补贴金额
            driver_order_detail_subsidy_layout.setVisibility(View.GONE);
            //已经评价 评级布局
            driver_order_evaluate_level_layout.setVisibility(View.GONE);
            //导航
            driver_order_navigation.setVisibility(View.VISIBLE);
            //给乘客评价
            driver_order_evaluate.setVisibility((View.GONE));
        }
        //服务中(乘客已上车)(4)
        else if(Constance.OrderStatus.STARTED == driverOrdersInfo.orderStatus.intValue()){
            title_str = driverOrdersInfo.startTime;
            new_order_detail_time_tv_layout.setVisibility(View.GONE);
            //显示地图
            initMap();
            mapView.setVisibility(View.VISIBLE);
            //等待乘客支付
            driver_order_wait_passenger_pay.setVisibility(View.GONE);
            //司机拨打乘客
            img_driver_call.setVisibility(View.VISIBLE);
            //司机收到的补贴金额
            driver_order_detail_subsidy_layout.setVisibility(View.GONE);
            //已经评价 评级布局
            driver_order_evaluate_level_layout.setVisibility(View.GONE);
            //导航
            driver_order_navigation.setVisibility(View.VISIBLE);
            //给乘客评价
            driver_order_evaluate.setVisibility((View.GONE));
        }
        //服务取消(7)
        else if(Constance.OrderStatus.CANCEL == driverOrdersInfo.orderStatus.intValue()){
            title_str = "已取消";
            new_order_detail_time_tv_layout.setVisibility(View.VISIBLE);
            driver_order_time.setText(driverOrdersInfo.startTime);
            //不用显示地图
            mapView.setVisibility(View.GONE);
            //等待乘客支付
            driver_order_wait_passenger_pay.setVisibility(View.GONE);
            //司机拨打乘客
            img_driver_call.setVisibility(View.GONE);
            //司机收到的补贴金额
            driver_order_detail_subsidy_layout.setVisibility(View.VISIBLE);
            //已经评价 评级布局
            driver_order_evaluate_level_layout.setVisibility(View.GONE);
            //导航
            driver_order_navigation.setVisibility(View.GONE);
            //给乘客评价
            driver_order_evaluate.setVisibility((View.GONE));
        }
        //服务完成(6)
        else if(Constance.OrderStatus.SUCCESS == driverOrdersInfo.orderStatus.intValue()){
            //已经评价
            if(Constance.EvaluateStatus.EVALUATE_NO != driverOrdersInfo.evaluateStatus.intValue() && Constance.EvaluateStatus.EVALUATE_TO_DRIVER != driverOrdersInfo.evaluateStatus.intValue()){
                // Reached when evaluateStatus is neither EVALUATE_NO nor EVALUATE_TO_DRIVER; only
                // the rating layout is shown.
                title_str = "已完成";
                new_order_detail_time_tv_layout.setVisibility(View.VISIBLE);
                driver_order_time.setText(driverOrdersInfo.startTime);
                //不用显示地图
                mapView.setVisibility(View.GONE);
                //等待乘客支付
                driver_order_wait_passenger_pay.setVisibility(View.GONE);
                //司机拨打乘客
                img_driver_call.setVisibility(View.GONE);
                //司机收到的补贴金额
                driver_order_detail_subsidy_layout.setVisibility(View.GONE);
                //已经评价 评级布局
                driver_order_evaluate_level_layout.setVisibility(View.VISIBLE);
                //导航
                driver_order_navigation.setVisibility(View.GONE);
                //给乘客评价
                driver_order_evaluate.setVisibility((View.GONE));
            }
            //未评价
            else{
                // Reached for EVALUATE_NO or EVALUATE_TO_DRIVER; the evaluate button is the only
                // action shown.
                title_str = "待评价";
                new_order_detail_time_tv_layout.setVisibility(View.VISIBLE);
                driver_order_time.setText(driverOrdersInfo.startTime);
                //不用显示地图
                mapView.setVisibility(View.GONE);
                //等待乘客支付
                driver_order_wait_passenger_pay.setVisibility(View.GONE);
                //司机拨打乘客
                img_driver_call.setVisibility(View.GONE);
                //司机收到的补贴金额
                driver_order_detail_subsidy_layout.setVisibility(View.GONE);
                //已经评价 评级布局
                driver_order_evaluate_level_layout.setVisibility(View.GONE);
                //导航
                driver_order_navigation.setVisibility(View.GONE);
                //给乘客评价
                driver_order_evaluate.setVisibility((View.VISIBLE));
            }
        }
        // The title is set only when a branch chose one; the title text is never cleared here.
        if(!StringUtil.isEmpty(title_str)){
            title.setText(title_str);
            title.setTextColor(status_color);
        }
    }

    /**
     * 请求服务器获取订单详情
     * @param ordersId
     */
    private void request(String ordersId){
        // The matching stop is in requestCompleted, which runs when a response or a failure
        // arrives.
        animationDrawable.start();
        //请求服务器获取订单详情
        DriverService.getOrderDetail(this,ordersId,new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // Runs first so the animation stops and all containers are hidden before the
                // success or failure view is chosen.
                requestCompleted();
                // Serialises the generic modelData entry and parses it back to turn it into a
                // typed DriverOrdersDetails; when that parse yields null the failure view is
                // shown.
                DriverOrdersDetails temp = JSON.parseObject(JSON.toJSONString(
                        response.modelData.get("driverOrdersDetails")),DriverOrdersDetails.class);
                if(temp != null){
                    dataLoadSucceed();
                    // Assigned before updateContent because it and initOrderStatus read the field
                    // rather than a parameter.
                    driverOrdersInfo = temp;
                    updateContent();
                }
                //加载失败
                else{
                    dataLoadFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors follow the same path as an empty response: animation
                // stopped, no-data layout shown.
                requestCompleted();
                dataLoadFail();
            }
        });
    }
    /**
     * 规划驾车路线并显示在地图上
     */
    private void initMap() {
        // Route runs from the order's start coordinates to its end coordinates, latitude first.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(driverOrdersInfo.startLat,driverOrdersInfo.startLng),
                new LatLonPoint(driverOrdersInfo.endLat,driverOrdersInfo.endLng));

        // Default driving mode with no waypoints, no avoid areas and no avoided road.
        RouteSearch.DriveRouteQuery driverQuery = new RouteSearch.DriveRouteQuery(
                fromAndTo, RouteSearch.DrivingDefault,null, null, "");
        // A new search object is created on each call; initOrderStatus calls this for every
        // in-progress load, so each reload starts a fresh search.
        final RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                // Acts only when rCode is 0 and at least one path came back; otherwise the map is
                // left unchanged.
                if (rCode == 0 && result !=null && result.getPaths() !=null && result.getPaths().size() >0){
                    DrivePath drivePath = result.getPaths().get(0);
                    // Clears earlier routes and markers so a reload does not stack overlays; only
                    // the first returned path is drawn.
                    aMap.clear();
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            DriverOrderDetailActivity.this, aMap, drivePath, result.getStartPos(),
                            result.getTargetPos());
                    // Removes this overlay's own items before adding them, then zooms the camera
                    // to fit the route.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // Zooms out one step after fitting, so markers at the route ends are not at
                    // the screen edge, unless the camera is already at the map's maximum zoom
                    // level.
                    if(aMap.getCameraPosition().zoom != aMap.getMaxZoomLevel()){
                        aMap.moveCamera(CameraUpdateFactory.zoomOut());
                    }
                    //司机线路的起点
                    if(driverOrdersInfo.driverLineStartLat != null && !driverOrdersInfo.driverLineStartLat.equals("")
                            && driverOrdersInfo.driverLineStartLng !=null &&
                            !driverOrdersInfo.driverLineStartLng.equals("")){
                        // The driver's own line start and end get separate markers, each added
                        // only when both of its coordinates are present.
                        LatLng latlng_start = new LatLng(driverOrdersInfo.driverLineStartLat.doubleValue(),
                                driverOrdersInfo.driverLineStartLng.doubleValue(),true);
                        aMap.addMarker(new MarkerOptions()
                                .position(latlng_start).icon(
                                        BitmapDescriptorFactory.fromResource(R.drawable.driver_line_for_map_start_icon)));
                    }
                    //司机线路的终点
                    if(driverOrdersInfo.driverLineEndLat != null && !driverOrdersInfo.driverLineEndLat.equals("")
                            && driverOrdersInfo.driverLineEndLng !=null &&
                            !driverOrdersInfo.driverLineEndLng.equals("")) {
                        LatLng latlng_end = new LatLng(driverOrdersInfo.driverLineEndLat.doubleValue(),
                                driverOrdersInfo.driverLineEndLng.doubleValue(),true);
                        aMap.addMarker(new MarkerOptions()
                                .position(latlng_end).icon(
                                        BitmapDescriptorFactory.fromResource(R.drawable.driver_line_for_map_end_icon)));
                    }
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            }
        });
        // Asynchronous; the result arrives in onDriveRouteSearched after this method has returned.
        routeSearch.calculateDriveRouteAsyn(driverQuery);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Head image and time-place block both open the passenger's page with the same
            // arguments.
            case R.id.order_user_head_iv:
                //跳转到乘客详情
                stepToUserInfo(String.valueOf(driverOrdersInfo.userId),0);
                break;
            case R.id.new_order_time_place_layout:
                //跳转到乘客详情
                stepToUserInfo(String.valueOf(driverOrdersInfo.userId),0);
                break;
            case R.id.img_driver_call:
                //司机拨打乘客电话
                stepToCallPhone(String.valueOf(driverOrdersInfo.userPhone));
                break;
            case R.id.driver_order_navigation:
                //进行导航
                if(driverOrdersInfo != null){
                    stepToDriverNavigation(driverOrdersInfo.startLat,driverOrdersInfo.startLng,
                            driverOrdersInfo.endLat,driverOrdersInfo.endLng);
                }
                break;
            case R.id.driver_order_evaluate:
                //司机评价乘客
                stepToEvaluatePassenger(String.valueOf(driverOrdersInfo.ordersId));
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }



    /**
     * Any matching broadcast reloads the order through initData, so a cancellation by the
     * passenger refreshes the status while the screen is open.
     */
    private BroadcastReceiver cancelOrderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }

    };

    private void cancelOrderBroadcastReceiver() {
        // Listens only for this app-specific action string.
        IntentFilter intentFilter = new IntentFilter("com.braronia.huicar.action.CancelToDriver");
        // Priority matters only for ordered broadcasts, where higher-priority receivers are given
        // the broadcast first.
        intentFilter.setPriority(1000);
        registerReceiver(cancelOrderReceiver, intentFilter);
        // Set to true only after the receiver is registered; onPause sets it back to false.
        SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER,true);
    }


    /**
     * Shared first step of both response paths; it leaves every container hidden until
     * dataLoadSucceed or dataLoadFail picks one.
     */
    private void requestCompleted() {
        animationDrawable.stop();
        driver_order_detail_progress_layout.setVisibility(View.GONE);
        driver_order_detail_no_data_layout.setVisibility(View.GONE);
        driver_order_detail_data.setVisibility(View.GONE);
    }

    /**
     * Shows the data container; called before the new order is stored and drawn.
     */
    private void dataLoadSucceed() {
        driver_order_detail_progress_layout.setVisibility(View.GONE);
        driver_order_detail_no_data_layout.setVisibility(View.GONE);
        driver_order_detail_data.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-data container; the previously loaded order, if any, stays in driverOrdersInfo.
     */
    private void dataLoadFail() {
        driver_order_detail_progress_layout.setVisibility(View.GONE);
        driver_order_detail_no_data_layout.setVisibility(View.VISIBLE);
        driver_order_detail_data.setVisibility(View.GONE);
    }

    /**
     * These android.location callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Passes each AMap location fix straight to the map's location-source callback held in
        // mListener.
        mListener.onLocationChanged(aMapLocation);
    }


}
