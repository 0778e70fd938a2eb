/*
 * Shows one new order's details to a driver. On each resume it looks up the views, attaches
 * listeners, reads the order id and driver position from the intent extras, and asks DriverService
 * for the order. A loading animation runs until the reply arrives. The reply then reveals either
 * the detail layout or the failure layout, fills in the texts and avatar, and starts a driving
 * route search whose callback draws the route and the driver's line markers on the AMap view.
 * Back, by button or key, first opens the main screen unless the current task is rooted at it.
 */
package com.braronia.huicar.order;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverOrdersInfo;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.StringUtil;
import com.braronia.huicar.util.map.DrivingRouteOverlay;

import java.util.List;

public class NewOrderDetailActivity extends BaseActivity {

	ImageView img_back;
	private MapView mapView;
	private FrameLayout new_order_click_layout;
	private View detail_bottom_line;
	TextView new_order_detail_get_on_address;
	TextView new_order_detail_get_off_address;
	private TextView new_order_status;
	private RatingBar passenger_pingfen;
	private LinearLayout lne_leave_msg;
	private ImageView new_order_detail_passenger_head_img;
	ImageView new_order_detail_passenger_sex_iv;
	ImageView new_order_detail_is_service_tag;
	private LinearLayout new_order_detail_more_person;
	private LinearLayout new_order_detail_distance;
	private LinearLayout new_order_detail_next_button_linearlayout;
	private LinearLayout new_order_detail_ispaid_button_linearlayout;
	private TextView new_order_passenger_name;
	private TextView leave_msg_et;
	private TextView txt_distance_for_passenger;
	private TextView img_location_route;
	private TextView txt_take;
	private RelativeLayout new_order_deatil_progress_layout;
	private RelativeLayout new_order_detail_data;
	private RelativeLayout new_order_detail_no_data_layout;
	private RelativeLayout new_order_time_place_layout;
	private ImageView new_order_deatil_progress;

	private CheckBox check_proticol;
	private TextView title;
	private LinearLayout lne_protocol;

	/**
	 * Driver position taken from the intent extras. It is sent with the detail request and handed
	 * on to bidding. Bundle.getDouble gives 0.0 when an extra is absent.
	 */
	private double driverCurrentLat;
	private double driverCurrentLng;
	private LinearLayout lne_order_info;
	private AnimationDrawable animationDrawable;
	/**
	 * Starts true, and isToMain only ever sets it to false. Once the main screen has been found as
	 * the task root, it stays false for the life of this activity.
	 */
	private boolean isToMain = true;
	/**
	 * Null until request receives a parsed order. updateContent, initMap and the click handlers
	 * all read it.
	 */
	private DriverOrdersInfo driverOrdersInfo;
	private String orderId;

	// 抵扣金额
	private LinearLayout lne_discount_money;
	private TextView txt_discount_money;

	/**
	 * Taken from mapView in initView. initListener and the route callback use it, so initView must
	 * run before them.
	 */
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_detail);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

	}

	/**
	 * Looks up every view and caches the loading animation and the map. Because it runs again on
	 * each resume, these fields are reassigned every time.
	 */
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.order_detail_title);

		img_location_route = (TextView) findViewById(R.id.img_location_route);

		// 数据加载动作
		new_order_deatil_progress_layout = (RelativeLayout) findViewById(R.id.new_order_deatil_progress_layout);
		new_order_deatil_progress = (ImageView) findViewById(R.id.new_order_deatil_progress);
		// The progress image's drawable must be an AnimationDrawable or this cast throws. request
		// starts the animation and requestCompleted stops it.
		animationDrawable = (AnimationDrawable) new_order_deatil_progress.getDrawable();

		// 数据加载失败内容
		new_order_detail_no_data_layout = (RelativeLayout) findViewById(R.id.new_order_detail_no_data_layout);

		// 数据加载成功内容
		new_order_detail_data = (RelativeLayout) findViewById(R.id.new_order_detail_data);

		new_order_time_place_layout = (RelativeLayout) findViewById(R.id.new_order_time_place_layout);
		new_order_detail_distance = (LinearLayout) findViewById(R.id.new_order_detail_distance);
		new_order_detail_time_tv = (TextView) findViewById(R.id.new_order_detail_time_tv);
		new_order_detail_get_on_address = (TextView) findViewById(R.id.txt_geton_place);
		new_order_detail_get_off_address = (TextView) findViewById(R.id.txt_getoff_place);
		txt_distance_for_passenger = (TextView) findViewById(R.id.txt_distance_for_passenger);

		new_order_detail_passenger_head_img = (ImageView) findViewById(R.id.order_user_head_iv);
		new_order_detail_passenger_sex_iv = (ImageView) findViewById(R.id.order_user_sex_iv); // 性别

		leave_msg_et = (TextView) findViewById(R.id.leave_msg_et);

		new_order_passenger_name = (TextView) findViewById(R.id.new_order_passenger_name);

		new_order_detail_next_button_linearlayout = (LinearLayout) findViewById(R.id.new_order_click_iv);
		new_order_detail_ispaid_button_linearlayout = (LinearLayout) findViewById(R.id.new_order_status_layout);
		txt_take = (TextView) findViewById(R.id.new_order_passenger_sex);
		new_order_status = (TextView) findViewById(R.id.new_order_status);
		lne_leave_msg = (LinearLayout) findViewById(R.id.lne_leave_msg);
		detail_bottom_line = findViewById(R.id.detail_bottom_line);
		aMap = mapView.getMap();

		lne_order_info = (LinearLayout) findViewById(R.id.lne_order_info);

		lne_discount_money = (LinearLayout) findViewById(R.id.lne_discount_money);
		txt_discount_money = (TextView) findViewById(R.id.txt_discount_money);
	}

	/**
	 * Needs an intent that carries extras. getExtras() is dereferenced directly, so the activity
	 * must be started with ordersId and the driver coordinates.
	 */
	private void initData() {
		orderId = this.getIntent().getExtras().getString("ordersId");
		driverCurrentLat = this.getIntent().getExtras().getDouble("driverCurrentLat");
		driverCurrentLng = this.getIntent().getExtras().getDouble("driverCurrentLng");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		initView();
		initListener();
		initData();

		request(orderId);

	}

	/**
	 * Plans a driving route from the order's start coordinates to its end coordinates with the
	 * default driving mode. The result arrives later in onDriveRouteSearched.
	 */
	private void initMap() {
		// 起点 终点 坐标
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				new LatLonPoint(driverOrdersInfo.startLat, driverOrdersInfo.startLng),
				new LatLonPoint(driverOrdersInfo.endLat, driverOrdersInfo.endLng));
		// 构造 DriveRouteQuery 驾车路线规划查询参数
		RouteSearch.DriveRouteQuery driverQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
				RouteSearch.DrivingDefault, null, null, "");

		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

				// Any error code other than 0, or a result with no paths, leaves the map
				// untouched.
				if (errorCode == 0) {

					if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {

						// Only the first path returned is drawn.
						DrivePath drivePath = result.getPaths().get(0);

						// 清空地图上所有的overlay，重新添加点标
						aMap.clear();

						// 路线覆盖物
						DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(NewOrderDetailActivity.this,
								aMap, drivePath, result.getStartPos(), result.getTargetPos());
						drivingRouteOverlay.removeFromMap(); // 在绘制前先remove
																// 防止重新绘制路线
						// 添加路线覆盖物到地图上
						drivingRouteOverlay.addToMap();
						// 聚焦路线覆盖物
						drivingRouteOverlay.zoomToSpan();

						// Unless the camera already sits at the map's maximum zoom level, it steps
						// out one level after zoomToSpan has fitted the route.
						if (aMap.getCameraPosition().zoom != aMap.getMaxZoomLevel()) {
							aMap.moveCamera(CameraUpdateFactory.zoomOut());
						}

						// The driver's own line start and end each get a marker with its own icon.
						// Each marker is added only when both its latitude and longitude are
						// present and non-empty. They are added after clear, so that call does not
						// remove them.
						if (driverOrdersInfo.driverLineStartLat != null
								&& !driverOrdersInfo.driverLineStartLat.equals("")
								&& driverOrdersInfo.driverLineStartLng != null
								&& !driverOrdersInfo.driverLineStartLng.equals("")) {
							LatLng latlng_start = new LatLng(driverOrdersInfo.driverLineStartLat,
									driverOrdersInfo.driverLineStartLng, true);
							aMap.addMarker(new MarkerOptions().position(latlng_start)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_line_for_map_start_icon)));
						}

						if (driverOrdersInfo.driverLineEndLat != null && !driverOrdersInfo.driverLineEndLat.equals("")
								&& driverOrdersInfo.driverLineEndLng != null
								&& !driverOrdersInfo.driverLineEndLng.equals("")) {
							LatLng latlng_end = new LatLng(driverOrdersInfo.driverLineEndLat,
									driverOrdersInfo.driverLineEndLng, true);
							aMap.addMarker(new MarkerOptions().position(latlng_end)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_line_for_map_end_icon)));
						}
					}
				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult result, int errorCode) {

			}
		});
		routeSearch.calculateDriveRouteAsyn(driverQuery);
	}

	TextView new_order_detail_time_tv;

	/**
	 * Fills the detail layout from driverOrdersInfo, and always hides the distance row. With
	 * remindStatus 0, the next button stays and remindInfo goes beside it. Any other value hides
	 * the button and shows the status layout with remindInfo. The sex value chooses both the tag
	 * icon and the default avatar.
	 */
	private void updateContent() {

		title.setText(driverOrdersInfo.startTime);
		if (driverOrdersInfo != null) {
			new_order_detail_time_tv.setText(driverOrdersInfo.startTime);
			new_order_detail_get_on_address.setText(driverOrdersInfo.startAddress);
			new_order_detail_get_off_address.setText(driverOrdersInfo.endAddress);
			new_order_detail_distance.setVisibility(View.GONE);

			if (driverOrdersInfo.remindStatus == 0) {

				txt_take.setText(driverOrdersInfo.remindInfo);
			} else {
				new_order_detail_next_button_linearlayout.setVisibility(View.GONE);
				new_order_detail_ispaid_button_linearlayout.setVisibility(View.VISIBLE);
				new_order_status.setText(driverOrdersInfo.remindInfo);
			}

			// 1.男 其他.女
			if (SEX_MALE == driverOrdersInfo.userSex) {
				(new_order_detail_passenger_sex_iv).setImageResource(R.drawable.user_sex_male_tag);
				((HCApp) this.getApplication()).loadImage(driverOrdersInfo.userHeadPic,
						new_order_detail_passenger_head_img, IMAGE_CIRCLE, R.drawable.user_head_default_male,
						R.drawable.user_head_default_male);
			} else {
				(new_order_detail_passenger_sex_iv).setImageResource(R.drawable.user_sex_female_tag);
				((HCApp) this.getApplication()).loadImage(driverOrdersInfo.userHeadPic,
						new_order_detail_passenger_head_img, IMAGE_CIRCLE, R.drawable.user_head_default_female,
						R.drawable.user_head_default_female);
			}
			new_order_passenger_name.setText(driverOrdersInfo.userName);

			// An empty remark hides both the message row and detail_bottom_line.
			if (StringUtil.isEmpty(driverOrdersInfo.remark)) {
				detail_bottom_line.setVisibility(View.GONE);
				lne_leave_msg.setVisibility(View.GONE);
			} else {
				leave_msg_et.setText(driverOrdersInfo.remark);
			}

			// 抵扣金额
			if (StringUtil.isEmpty(driverOrdersInfo.discountMoney)) {
				lne_discount_money.setVisibility(View.GONE);
			} else {
				txt_discount_money.setText(driverOrdersInfo.discountMoney);
				lne_discount_money.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Starts the loading animation, then fetches the order using the driver's position. Only a
	 * response listener is passed here.
	 */
	private void request(String orderId) {
		// 请求服务器数据
		animationDrawable.start();

		DriverService.getNewOrderDetail(this, orderId, driverCurrentLat, driverCurrentLng,
				new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity response) {
						// requestCompleted hides all three state layouts first. dataLoadSucceed or
						// dataLoadFail then shows exactly one of them.
						requestCompleted();
						// The driverOrdersInfo entry of modelData is written back to JSON and then
						// parsed as DriverOrdersInfo. This turns the untyped value into the typed
						// entity. A null result shows the failure layout.
						DriverOrdersInfo temp = JSON.parseObject(
								JSON.toJSONString(response.modelData.get("driverOrdersInfo")), DriverOrdersInfo.class);
						if (temp != null) {
							dataLoadSucceed();
							// The order is stored before updateContent and initMap run, because
							// both read this field.
							driverOrdersInfo = temp;
							updateContent();
							initMap();
						} else {
							dataLoadFail();
						}
					}
				});
	}


	/**
	 * The map view follows the activity's pause, just as onResume and onDestroy forward their
	 * calls to it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Uses the views and aMap from initView. Every handler except back reads driverOrdersInfo,
	 * which is set only once a response has arrived.
	 */
	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the task is not rooted at the main screen, this starts it with CLEAR_TOP
				// before leaving, so the main screen is opened as this one closes.
				if (isToMain()) {
					Intent intent = new Intent();
					intent.setClass(NewOrderDetailActivity.this, MainActivityFragment.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					onBackPressed();
				} else {
					onBackPressed();
				}
			}
		});

		new_order_time_place_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the time and place area opens the passenger's info, passing the user id
				// as a string.
				stepToUserInfo(String.valueOf(driverOrdersInfo.userId), 0);
			}
		});

		new_order_detail_passenger_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stepToLoadBigImg(driverOrdersInfo.userHeadPic, driverOrdersInfo.userSex, driverOrdersInfo.userName,
						driverOrdersInfo.industry, null);
			}
		});

		new_order_detail_next_button_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The server check runs first, but its reply is not read. The choice comes from
				// isPaid on the loaded order: unpaid goes to bidding with the driver's position,
				// and paid shows a toast instead.
				DriverService.checkOrdersPaid(NewOrderDetailActivity.this, String.valueOf(driverOrdersInfo.ordersId),
						new Response.Listener<ResponseEntity>() {

							@Override
							public void onResponse(ResponseEntity response) {
								if (!driverOrdersInfo.isPaid) {
									stepToDriverBidding(driverOrdersInfo.ordersId, driverCurrentLat, driverCurrentLng);
								} else {
									Toast toast = Toast.makeText(NewOrderDetailActivity.this, "您正在竞价中!",
											Toast.LENGTH_LONG);
									toast.show();
								}
							}
						});
			}
		});

		// Both callbacks return null, so no custom view is supplied for marker info windows.
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			// 个性化弹出框
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

	}

	/**
	 * Stops the animation and hides all three state layouts, including the data layout. The caller
	 * must follow with dataLoadSucceed or dataLoadFail.
	 */
	private void requestCompleted() {
		// 加载完成后卸载动画
		animationDrawable.stop();
		new_order_deatil_progress_layout.setVisibility(View.GONE);
		new_order_detail_no_data_layout.setVisibility(View.GONE);
		new_order_detail_data.setVisibility(View.GONE);
	}

	/**
	 * Unlike requestCompleted, this and dataLoadFail leave the animation alone and make exactly
	 * one layout visible.
	 */
	private void dataLoadSucceed() {
		new_order_deatil_progress_layout.setVisibility(View.GONE);
		new_order_detail_no_data_layout.setVisibility(View.GONE);
		new_order_detail_data.setVisibility(View.VISIBLE);
	}

	private void dataLoadFail() {

		new_order_deatil_progress_layout.setVisibility(View.GONE);
		new_order_detail_no_data_layout.setVisibility(View.VISIBLE);
		new_order_detail_data.setVisibility(View.GONE);
	}

	/**
	 * 判断是否需要返回主界面
	 */
	private boolean isToMain() {
		// Looks only at the top running task, because of the limit of 1, so the loop runs at most
		// once. If that task's base activity is MainActivityFragment, the field becomes false. In
		// a task rooted at another activity, the field keeps its value.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		for (int i = 0; i < taskList.size(); i++) {
			if ("com.braronia.huicar.common.MainActivityFragment".equals(taskList.get(i).baseActivity.getClassName())) {
				isToMain = false;
				break;
			}
		}
		return isToMain;
	}

	/**
	 * 手机返回键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {


	    // Only the back key's ACTION_DOWN is handled and consumed. Its ACTION_UP and every other
	    // key go to the default dispatch. The branch repeats the back button's click logic.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
	        event.getAction() == KeyEvent.ACTION_DOWN)
	    	
	    	{
	    	if (isToMain()) {
	            Intent intent = new Intent();
	            intent.setClass(this, MainActivityFragment.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            onBackPressed();
	        } else {
	            onBackPressed();
	        }
	        return true;
	        }
	    
	    else
	    {
	        return super.dispatchKeyEvent(event);
	    }

	}

}
