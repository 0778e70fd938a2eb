/*
 * Shows a driving route on an AMap map between two points given as intent extras. onCreate passes
 * its Bundle to the MapView. searchRoute then starts an asynchronous drive-route query, and its
 * listener draws the first path found through DrivingRouteOverlay and fits the camera to it. The
 * walk and bus callbacks do nothing.
 */
package com.braronia.huicar.passenger;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.map.DrivingRouteOverlay;

/**
 * 订单起点到终点的驾车路线
 */
public class MapDistanceActivity extends BaseActivity {

	private TextView title;
	private ImageView img_back;
	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_distance);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive the activity's onCreate before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		initView();
		searchRoute();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		title.setText("行程路线");
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void searchRoute() {
		// Each missing extra defaults to 0, so an absent coordinate becomes latitude or longitude
		// 0 rather than an error.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				new LatLonPoint(getIntent().getDoubleExtra("startLat", 0), getIntent().getDoubleExtra("startLng", 0)),
				new LatLonPoint(getIntent().getDoubleExtra("endLat", 0), getIntent().getDoubleExtra("endLng", 0)));
		// Uses DrivingDefault mode with no via points, no avoid areas and an empty avoid-road
		// name.
		RouteSearch.DriveRouteQuery driverQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
				RouteSearch.DrivingDefault, null, null, "");

		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				// Only errorCode 0 with at least one path draws anything. Any other result leaves
				// the map unchanged and shows no message.
				if (errorCode == 0 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
					DrivePath drivePath = result.getPaths().get(0);
					// Removes markers and lines left from an earlier result before drawing.
					aMap.clear();
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(MapDistanceActivity.this,
							aMap, drivePath, result.getStartPos(), result.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					// zoomToSpan fits the camera to the route and leaves its ends at the screen
					// edge, which is why the camera zooms out one level below.
					drivingRouteOverlay.zoomToSpan();
					// 路线贴边，未到最大级别时缩小一级
					if (aMap.getCameraPosition().zoom != aMap.getMaxZoomLevel()) {
						aMap.moveCamera(CameraUpdateFactory.zoomOut());
					}
				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			}
		});
		routeSearch.calculateDriveRouteAsyn(driverQuery);
	}
}
