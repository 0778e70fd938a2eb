/*
 * Shows a full-width panel docked at the bottom of the screen. There the driver picks the
 * passenger's pickup or drop-off point and hands it to an external map app for navigation. Both
 * points' coordinates arrive as intent extras. navigationg_way records which point is chosen, and
 * the submit button reads it to build a geo URI. Tapping the header toggles the list of the two
 * choices, tracked by isClickDown; choosing an entry closes that list and updates the label.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class DriverNavigationAvtivity extends BaseActivity {
    private Button driver_navigation_cancel;//取消
    private ImageView img_down_arrows;//箭头
    private Button driver_navigation_submit;//确定
    private TextView driver_navigation_to;//中间显示 要导航去哪  目前有两种 一种是乘客上车点，一种是乘客下车点
    private FrameLayout passenger_geton_place;//乘客上车点
    private FrameLayout passenger_getoff_place;//乘客下车点
    private LinearLayout driver_navigation_layout_dialog;
    private RelativeLayout driver_navigation_layout;
    private double startLat;//起点纬度
    private double startLng;//起点经度
    private double endLat;//终点纬度
    private double endLng;//终点经度
    private boolean isClickDown = true;//判断向下的箭头是否被点击，第一次进入是默认向下的
    private int navigationg_way = 0;//导航的方式,0代表导航方式是乘客上车点，1代表导航方式是乘客下车点，默认是乘客上车点


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driver_navigation_dialog_activity);
        setLayout();
        initView();
        initListener();
    }

    /**
     * Stretches the window to the display width, lets its height follow the content and pins it to
     * the bottom. The result is a bottom panel over whatever screen lies behind it.
     */
    private void setLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.width = getWindowManager().getDefaultDisplay()
                .getWidth();//设置当前window的宽度为屏幕宽度
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);
        window.setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        img_down_arrows = (ImageView) findViewById(R.id.img_down_arrows);
        driver_navigation_to = (TextView) findViewById(R.id.driver_navigation_to);
        driver_navigation_submit = (Button) findViewById(R.id.driver_navigation_submit);
        driver_navigation_cancel = (Button) findViewById(R.id.driver_navigation_cancel);
        passenger_geton_place = (FrameLayout) findViewById(R.id.passenger_geton_place);
        passenger_getoff_place = (FrameLayout) findViewById(R.id.passenger_getoff_place);
        driver_navigation_layout_dialog = (LinearLayout) findViewById(R.id.driver_navigation_layout_dialog);
        driver_navigation_layout = (RelativeLayout) findViewById(R.id.driver_navigation_layout);
        //从主界面传递过来的“乘客上车点”的经纬度
        startLat = getIntent().getDoubleExtra("startLat", 0);
        // A missing extra yields 0 for that coordinate, and that 0 goes into the geo URI
        // unchanged.
        startLng = getIntent().getDoubleExtra("startLng", 0);
        //从主界面传递过来的“乘客下车点”的经纬度
        endLat = getIntent().getDoubleExtra("endLat", 0);
        endLng = getIntent().getDoubleExtra("endLng", 0);
    }

    private void initListener() {
        driver_navigation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickDown true means the choice list is closed and the arrow points down. Each
                // tap flips the list visibility, the arrow image and the flag together.
                if (isClickDown) {
                    //图片朝上
                    img_down_arrows.setImageResource(R.drawable.driver_navigation_up);
                    driver_navigation_layout_dialog.setVisibility(View.VISIBLE);
                    isClickDown = false;
                } else {
                    img_down_arrows.setImageResource(R.drawable.driver_navigation_down);
                    driver_navigation_layout_dialog.setVisibility(View.GONE);
                    isClickDown = true;
                }
            }
        });
        driver_navigation_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用百度或高德导航
                if (navigationg_way == 0) {//表示“乘客上车”
                    // The package check runs on each tap. When both map packages are installed,
                    // the first one checked is used; when neither is, only a toast appears.
                    if (isInstallByread("com.autonavi.minimap")) {//如果有高德地图，进行高德地图的导航
                        // Doubles are appended in Java's default text form, so a pickup at 31.2,
                        // 121.5 gives geo:31.2,121.5. setPackage limits the view intent to the
                        // chosen app.
                        Uri mUri = Uri.parse("geo:" + startLat + "," + startLng);
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    } else if (isInstallByread("com.baidu.BaiduMap")) {//如果有百度地图，进行百度地图的导航
                        Uri mUri = Uri.parse("geo:" + startLat + "," + startLng);
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        intent.setPackage("com.baidu.BaiduMap");
                        startActivity(intent);
                    } else {
                        Toast.makeText(DriverNavigationAvtivity.this, "请安装百度地图或者高德地图进行导航!", Toast.LENGTH_LONG).show();
                    }
                } else {//表示“乘客下车”
                    if (isInstallByread("com.autonavi.minimap")) {//如果有高德地图，进行高德地图的导航
                        Uri mUri = Uri.parse("geo:" + endLat + "," + endLng);
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    } else if (isInstallByread("com.baidu.BaiduMap")) {//如果有百度地图，进行百度地图的导航
                        Uri mUri = Uri.parse("geo:" + endLat + "," + endLng);
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        intent.setPackage("com.baidu.BaiduMap");
                        startActivity(intent);
                    } else {
                        Toast.makeText(DriverNavigationAvtivity.this, "请安装百度地图或者高德地图进行导航!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        driver_navigation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//回到上一个Activity
            }
        });

        // Choosing an entry hides the list and sets isClickDown back to the closed state, so the
        // next header tap opens the list again.
        passenger_geton_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driver_navigation_to.setText("乘客上车地点");
                isClickDown = true;
                driver_navigation_layout_dialog.setVisibility(View.GONE);
                navigationg_way = 0;//“乘客上车点”：0代表“乘客上车”，1代表“乘客下车”
            }
        });
        passenger_getoff_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driver_navigation_to.setText("乘客下车地点");
                isClickDown = true;
                driver_navigation_layout_dialog.setVisibility(View.GONE);
                navigationg_way = 1;
            }
        });
    }

    /**
     * 检测手机是否安装对应包名的APP
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause, including the one caused by starting the map app, resets the target and its
        // label to the pickup point.
        navigationg_way = 0;
        driver_navigation_to.setText("乘客上车地点");
    }
}
