/*
 * Lets a driver publish a commute line or edit an existing one. A "userLineTempleteListEntity"
 * extra switches to edit mode: fields and both HCPoiItem endpoints are prefilled from it, a
 * distance lookup starts, the title save button appears and the bottom submit row is hidden.
 * Address rows open POIAddressSearchActivity, whose result returns through onActivityResult, and
 * time rows open DateTimePickDialog. Whenever both endpoints are known, an asynchronous AMap
 * drive-route search stores the first path's distance. releaseLine and modifyLine send the same
 * DriverService.saveUserLineTemplete request and differ only in what they do after a successful
 * response.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.HCPoiItem;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserLineTempleteListEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.passenger.POIAddressSearchActivity;
import com.braronia.huicar.ui.DateTimePickDialog;
import com.braronia.huicar.util.DateTimeUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.Date;

/**
 * 司机发布线路或修改线路
 *
 */
public class DriverReleaseLineActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView title;
    private ImageView img_back;
    private TextView title_save;
    private TextView driver_release_line_start_address_name;
    private TextView driver_release_line_end_address_name;
    //开始时间
    private TextView driver_release_line_start_time;
    //结束时间
    private TextView driver_release_line_start_end_time;
    /**
     * Non-null only when an existing line was passed in, which is what puts the screen into edit
     * mode.
     */
    private UserLineTempleteListEntity userLineTempleteListEntity;
    /**
     * When this equals "manageLine", a logged-in submit from the bottom row goes to modifyLine
     * instead of releaseLine.
     */
    private String manage_key;
    /**
     * Set only by the time pickers' confirm callbacks. The submit checks test these, not startTime
     * and endTime, so times must be picked during this visit even if the labels were prefilled.
     */
    private Date gowork_date, offwork_date;
    private LinearLayout driver_release_line_layout;
    private TextView driver_release_line_tv;
    private String startAddressName, endAddressName;
    private double startLat, startLng;
    private double endLat, endLng;
    private String endTitle, startTitle;
    /**
     * The route endpoints sent with the save request. They are set from the edit entity or from
     * address search results, and distance is recomputed only once both are non-null.
     */
    private HCPoiItem poi_start_address, poi_end_address;
    /**
     * Kilometres from the latest drive-route answer. It stays at its default of 0.0 until the
     * route callback writes it.
     */
    private double distance;
    private DateTimePickDialog dateTimePickDialog;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * Only the driving callback does anything; the walk and bus callbacks are left empty because
     * calcDistance only issues drive queries.
     */
    private final RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // A non-zero error code leaves the previous distance untouched. On success only the
            // first path is used, and its distance is divided by 1000.0, so 12345 becomes 12.345.
            if (errorCode == 0) {
                distance = result.getPaths().get(0).getDistance() / 1000.0;
            }

        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the views it looks up.
        setContentView(R.layout.driver_release_line);
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        title_save = (TextView) findViewById(R.id.title_save);
        title_save.setOnClickListener(this);
        driver_release_line_start_address_name = (TextView) findViewById(R.id.driver_release_line_start_address_name);
        driver_release_line_end_address_name = (TextView) findViewById(R.id.driver_release_line_end_address_name);
        driver_release_line_start_time = (TextView) findViewById(R.id.driver_release_line_start_time);
        driver_release_line_start_end_time = (TextView) findViewById(R.id.driver_release_line_start_end_time);
        driver_release_line_layout = (LinearLayout) findViewById(R.id.driver_release_line_layout);
        driver_release_line_tv = (TextView) findViewById(R.id.driver_release_line_tv);
        img_back.setOnClickListener(this);
        driver_release_line_start_address_name.setOnClickListener(this);
        driver_release_line_end_address_name.setOnClickListener(this);
        driver_release_line_start_time.setOnClickListener(this);
        driver_release_line_start_end_time.setOnClickListener(this);
        driver_release_line_layout.setOnClickListener(this);
    }

    private void initData() {
        title.setText("发布路线");
        userLineTempleteListEntity = (UserLineTempleteListEntity) getIntent().getSerializableExtra("userLineTempleteListEntity");
        manage_key = getIntent().getStringExtra("manageLine");
        // Edit mode copies each coordinate and title into new HCPoiItem objects, so the distance
        // lookup and save request use the same shape as address search results.
        if (userLineTempleteListEntity != null) {
            driver_release_line_start_address_name.setText(userLineTempleteListEntity.getStartAdress());
            driver_release_line_end_address_name.setText(userLineTempleteListEntity.getEndAdress());
            driver_release_line_start_time.setText(userLineTempleteListEntity.getStartTime());
            driver_release_line_start_end_time.setText(userLineTempleteListEntity.getEndTime());
            startTime = userLineTempleteListEntity.getStartTime();
            endTime = userLineTempleteListEntity.getEndTime();
            poi_start_address = new HCPoiItem();
            poi_end_address = new HCPoiItem();
            poi_start_address.lat = userLineTempleteListEntity.getStartLat();
            poi_start_address.lng = userLineTempleteListEntity.getStartLng();
            poi_start_address.title = userLineTempleteListEntity.getStartAdress();
            poi_end_address.lat = userLineTempleteListEntity.getEndLat();
            poi_end_address.lng = userLineTempleteListEntity.getEndLng();
            poi_end_address.title = userLineTempleteListEntity.getEndAdress();
            // Both endpoints were built just above, so the route search has the two points it
            // needs.
            calcDistance();
            title_save.setVisibility(View.VISIBLE);
            // The bottom submit row is hidden in edit mode, leaving title_save as the way to save
            // the changes.
            driver_release_line_layout.setVisibility(View.GONE);
        } else {
            // In create mode the starting values are whatever text the layout's views hold.
            startAddressName = driver_release_line_start_address_name.getText().toString();
            endAddressName = driver_release_line_end_address_name.getText().toString();
            startTime = driver_release_line_start_time.getText().toString();
            endTime = driver_release_line_start_end_time.getText().toString();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so the button label changes from "next step" to "submit" after
        // the user returns from logging in.
        boolean userHasLogin = SharedPreferenceUtil.getBooleanSPAttrs(
                getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false);

        if (userHasLogin) {
            // 用户已登录
            driver_release_line_tv.setText("提交");
        } else {
            // 用户未登录
            driver_release_line_tv.setText("下一步");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                // The first-use flag defaults to true. The first back press clears it and opens
                // the main screen instead of going back; later presses use normal back handling.
                if (SharedPreferenceUtil.getBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
                    SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivityFragment.class);
                    startActivity(intent);
                    finish();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.driver_release_line_start_address_name:
                Intent address_intent = new Intent(this, POIAddressSearchActivity.class);
                // The poi_type extra marks which endpoint is being searched; the search screen
                // returns it with the chosen address.
                address_intent.putExtra("poi_type", POI_NEW_ORDER_START_ADDRESS);
                startActivityForResult(address_intent, REQUEST_CODE_FOR_POI_SEARCH);
                break;
            case R.id.driver_release_line_end_address_name:
                Intent end_address_intent = new Intent(this, POIAddressSearchActivity.class);
                end_address_intent.putExtra("poi_type", POI_NEW_ORDER_END_ADDRESS);
                startActivityForResult(end_address_intent, REQUEST_CODE_FOR_POI_SEARCH);
                break;
            case R.id.driver_release_line_start_time:
                dateTimePickDialog = new DateTimePickDialog(DriverReleaseLineActivity.this, 0, 1);
                dateTimePickDialog.setOnDateTimeListener(new DateTimePickDialog.DateTimeListener() {
                    @Override
                    public void onConfirm(Date date) {
                        gowork_date = date;
                        startTime = DateTimeUtil.dateFomatForDriverToSer(gowork_date);
                        driver_release_line_start_time.setText(DateTimeUtil.dateFomatForDriver(date));
                    }
                });
                dateTimePickDialog.show();
                break;
            case R.id.driver_release_line_start_end_time:
                dateTimePickDialog = new DateTimePickDialog(DriverReleaseLineActivity.this, 0, 2);
                dateTimePickDialog.setOnDateTimeListener(new DateTimePickDialog.DateTimeListener() {
                    @Override
                    public void onConfirm(Date date) {
                        offwork_date = date;
                        endTime = DateTimeUtil.dateFomatForDriverToSer(offwork_date);
                        driver_release_line_start_end_time.setText(DateTimeUtil.dateFomatForDriver(date));
                    }
                });
                dateTimePickDialog.show();
                break;
            case R.id.driver_release_line_layout:
                // The checks run in order (start address, end address, start time, end time), and
                // only the first missing item is reported.
                if (poi_start_address == null) {
                    //司机家庭地址空
                    Toast.makeText(getApplicationContext(), R.string.check_driver_home_address_no_data, Toast.LENGTH_LONG).show();
                } else if (poi_end_address == null) {
                    // 司机上班地址空
                    Toast.makeText(getApplicationContext(),
                            R.string.check_driver_gowork_address_no_data,
                            Toast.LENGTH_LONG).show();
                } else if (gowork_date == null) {
                    // 司机上班时间空
                    Toast.makeText(getApplicationContext(),
                            R.string.check_driver_gowork_time_no_data, Toast.LENGTH_LONG)
                            .show();
                } else if (offwork_date == null) {
                    // 司机下班时间空
                    Toast.makeText(getApplicationContext(),
                            R.string.check_driver_offwork_time_no_data, Toast.LENGTH_LONG)
                            .show();
                } else {
                    boolean userHasLogin = SharedPreferenceUtil.getBooleanSPAttrs(
                            getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false);

                    // A logged-out user is sent to login with NO_FORWARD instead of saving.
                    if (userHasLogin) {
                        if (manage_key != null && manage_key.equals("manageLine")) {
                            modifyLine();
                        } else {
                            releaseLine();
                        }
                    } else {
                        // 用户未登录: login comes back here, where the filled line is submitted
                        stepToLogin(Constance.LoginForword.NO_FORWARD);
                    }
                }
                break;
            case R.id.title_save:
                // This path calls modifyLine directly, without the address and time checks that
                // the bottom row applies.
                modifyLine();
                break;
        }

    }

    /**
     * On success it marks that the driver has a line. Then, if the stored driver-info status is
     * incomplete, it opens the screen for completing driver information and goes back. Otherwise
     * it opens the main screen with NEW_TASK and RESET_TASK_IF_NEEDED and finishes.
     */
    public void releaseLine() {
        DriverService.saveUserLineTemplete(this, startTime, endTime, poi_start_address, poi_end_address,
                distance, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        SharedPreferenceUtil.setBooleanSPAttrs(
                                getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE,
                                true);
                        // When no status has been stored, the default is the incomplete constant,
                        // so a driver with no saved status is sent to complete their information.
                        if (SharedPreferenceUtil.getIntSPAttrs(
                                getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, DRIVER_INFO_STATUS_INCOMPLETE) == DRIVER_INFO_STATUS_INCOMPLETE) {
                            // 司机信息未完善，跳转到补充司机信息页面
                            Intent intent = new Intent();
                            intent.setClass(DriverReleaseLineActivity.this,
                                    ReplenishDriverInformationActivity.class);
                            startActivity(intent);
                            Toast.makeText(DriverReleaseLineActivity.this, "线路发布成功!",
                                    Toast.LENGTH_LONG).show();
                            onBackPressed();
                        } else {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setClass(DriverReleaseLineActivity.this,
                                    MainActivityFragment.class);
                            startActivity(intent);
                            Toast.makeText(DriverReleaseLineActivity.this, "线路发布成功!",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                });
    }

    /**
     * Sends the same request as releaseLine; on success it only shows a toast and goes back,
     * without touching any stored flags.
     */
    public void modifyLine() {
        DriverService.saveUserLineTemplete(this, startTime, endTime, poi_start_address, poi_end_address,
                distance, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        Toast.makeText(DriverReleaseLineActivity.this, "线路修改成功!", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both address pickers share request code 3002. The poi_type extra sent back tells start
        // from end, and a missing extra counts as the start.
        if (REQUEST_CODE_FOR_POI_SEARCH == requestCode && RESULT_OK == resultCode) {
            // The chosen place arrives as the Parcelable "address" extra and becomes the endpoint
            // object as is.
            HCPoiItem temp = (HCPoiItem) intent.getExtras().getParcelable("address");
            int poi_type = intent.getIntExtra("poi_type", POI_NEW_ORDER_START_ADDRESS);

            if (poi_type == POI_NEW_ORDER_START_ADDRESS) {
                driver_release_line_start_address_name.setText(temp.title);
                poi_start_address = temp;
                // The distance is recomputed only when the other endpoint is already known;
                // picking the first address alone starts no lookup.
                if (poi_end_address != null) {
                    calcDistance();
                }
            } else {
                driver_release_line_end_address_name.setText(temp.title);
                poi_end_address = temp;
                if (poi_start_address != null) {
                    calcDistance();
                }
            }
        }
    }

    /**
     * Both endpoints must be non-null before this is called. A new RouteSearch is created on each
     * call with the app's currentCityCode, and the answer lands in routeSearchListener, so when
     * several lookups overlap, the last one to answer sets distance.
     */
    private void calcDistance() {

        LatLonPoint startLatLngPoint = new LatLonPoint(poi_start_address.lat, poi_start_address.lng);
        LatLonPoint endLatLngPoint = new LatLonPoint(poi_end_address.lat, poi_end_address.lng);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLngPoint, endLatLngPoint);
        RouteSearch.DriveRouteQuery driverRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ((HCApp) getApplication()).currentCityCode);
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(routeSearchListener);
        routeSearch.calculateDriveRouteAsyn(driverRouteQuery);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back-key press on first use is handled here: the flag is cleared, the main screen
        // is opened and this activity finishes. The event is still passed on to the superclass
        // afterwards.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (SharedPreferenceUtil.getBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
                SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                Intent intent = new Intent();
                intent.setClass(this, MainActivityFragment.class);
                startActivity(intent);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
