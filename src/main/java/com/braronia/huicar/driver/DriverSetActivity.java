/*
 * Shows the driver's reminder settings and reloads them from the server each time the screen
 * resumes. Only the first entry of the returned line list is used. It fills the quiet time, follow
 * mode, boarding and alighting addresses and times, and writes the match degree and quiet times
 * into shared preferences. The quiet-time and follow-mode rows open their own setting screens. The
 * manage-line row opens the line screen with that first entry. The progress, no-data and content
 * layouts are switched by the same three helpers after each request.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserLineTempleteListEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒设置
 */
public class DriverSetActivity extends BaseActivity {

    private ImageView img_back;
    private TextView order_detail_title;
    private TextView main_driver_set_time;//静默时间
    private TextView main_driver_way;//跟车方式
    private TextView main_driver_geton_address_tv;//上车地址
    private TextView main_driver_getoff_address_tv;//下车地址
    private TextView main_driver_geton_time_tv;//上车时间
    private TextView main_driver_getoff_time_tv;//下车时间
    private RelativeLayout main_driver_set_time_layout;
    private RelativeLayout main_driver_way_normal_layout;
    private RelativeLayout main_driver_manage_line;//管理线路
    /**
     * Cleared and refilled by each successful load; updateLineInfo and the manage-line row read
     * only index 0, so both need at least one entry.
     */
    public List<UserLineTempleteListEntity> userLineTempleteList = new ArrayList<>();
    private RelativeLayout driver_set_progress_layout;
    private ImageView driver_set_progress;
    private AnimationDrawable animationDrawable;
    private RelativeLayout driver_set_no_data_layout;
    private RelativeLayout driver_set_layout;
    /**
     * Only 0 and 1 change the follow-mode text; any other value leaves the text as it was.
     */
    private int matchDegree = 0;//0标准，1更多
    /**
     * startTime and endTime are the quiet start and end times from the first entry, each may be
     * null or empty.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_driver_set);
        initView();
        setListener();
    }

    private void initView(){
        img_back = (ImageView)findViewById(R.id.img_back);
        order_detail_title = (TextView)findViewById(R.id.order_detail_title);
        order_detail_title.setText("提醒设置");
        main_driver_set_time = (TextView)findViewById(R.id.main_driver_set_time);
        main_driver_way = (TextView)findViewById(R.id.main_driver_way);
        main_driver_geton_address_tv = (TextView)findViewById(R.id.main_driver_geton_address_tv);
        main_driver_getoff_address_tv = (TextView)findViewById(R.id.main_driver_getoff_address_tv);
        main_driver_geton_time_tv = (TextView)findViewById(R.id.main_driver_geton_time_tv);
        main_driver_getoff_time_tv = (TextView)findViewById(R.id.main_driver_getoff_time_tv);
        main_driver_set_time_layout = (RelativeLayout)findViewById(R.id.main_driver_set_time_layout);
        main_driver_way_normal_layout = (RelativeLayout)findViewById(R.id.main_driver_way_normal_layout);
        main_driver_manage_line = (RelativeLayout)findViewById(R.id.main_driver_manage_line);
        driver_set_progress_layout = (RelativeLayout)findViewById(R.id.driver_set_progress_layout);
        driver_set_progress = (ImageView)findViewById(R.id.driver_set_progress);
        animationDrawable = (AnimationDrawable)driver_set_progress.getDrawable();
        driver_set_no_data_layout = (RelativeLayout)findViewById(R.id.driver_set_no_data_layout);
        driver_set_layout = (RelativeLayout)findViewById(R.id.driver_set_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, including the return from the screens opened below, so
        // changes made there are shown here.
        request();
    }

    private void setListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        main_driver_set_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DriverSetActivity.this,DriverQuietTimeSetActivity.class);
                startActivity(intent);
            }
        });

        main_driver_way_normal_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DriverSetActivity.this,DriverWaySetActivity.class);
                startActivity(intent);
            }
        });

        main_driver_manage_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The "manageLine" extra and the first line entry are passed to the line screen,
                // which is the same entry whose values this screen shows.
                bundle.putString("manageLine", "manageLine");
                bundle.putSerializable("userLineTempleteListEntity", userLineTempleteList.get(0));
                intent.putExtras(bundle);
                intent.setClass(DriverSetActivity.this,DriverReleaseLineActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Must run only after a load that returned entries; request calls it only in that branch.
     */
    public void updateLineInfo(){
        main_driver_geton_address_tv.setText(userLineTempleteList.get(0).getStartAdress());
        main_driver_getoff_address_tv.setText(userLineTempleteList.get(0).getEndAdress());
        main_driver_geton_time_tv.setText(userLineTempleteList.get(0).getStartTime());
        main_driver_getoff_time_tv.setText(userLineTempleteList.get(0).getEndTime());
        matchDegree = userLineTempleteList.get(0).getMatchDegree();
        startTime = userLineTempleteList.get(0).getQuietStartTime();//静默开始时间
        endTime = userLineTempleteList.get(0).getQuietEndTime();//静默结束时间
        // The range is shown only when both ends are non-null and non-empty, e.g. "22:00" and
        // "07:00" give "22:00-07:00"; otherwise the field is cleared.
        if(startTime!=null&&!startTime.equals("")&&endTime!=null&&!endTime.equals("")){
            main_driver_set_time.setText(startTime+"-"+endTime);
        }else {
            main_driver_set_time.setText("");
        }

        if(matchDegree == 0){main_driver_way.setText("标准");
        }else if(matchDegree == 1){ main_driver_way.setText("更多");}
        // The server values are copied to shared preferences as read from the entry, including
        // null or empty quiet times.
        SharedPreferenceUtil.setIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_WAY_SET, userLineTempleteList.get(0).getMatchDegree());
        SharedPreferenceUtil.setStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_QUIET_START_TIME, userLineTempleteList.get(0).getQuietStartTime());
        SharedPreferenceUtil.setStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_QUIET_END_TIME, userLineTempleteList.get(0).getQuietEndTime());
    }

    /**
     * 获取司机订阅路线
     */
    public void request() {
        animationDrawable.start();
        DriverService.getDriverMangeLine(this, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // All layouts are hidden before one of them is shown by the branch below.
                requestCompleted();
                List<UserLineTempleteListEntity> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")), UserLineTempleteListEntity.class);
                // On an empty or missing list the previous entries stay in userLineTempleteList,
                // but the settings layout is hidden and the no-data layout is shown.
                if (temp == null || temp.size() ==0){
                    dataLoadFail();
                }else {
                    userLineTempleteList.clear();
                    dataLoadSucceed();
                    userLineTempleteList.addAll(temp);
                    updateLineInfo();
                }
            }
        });
    }

    /**
     * 请求结束的时候的动画
     */
    private void requestCompleted(){
        // Stops the loading animation and hides every state layout; dataLoadSucceed or
        // dataLoadFail then shows one.
        animationDrawable.stop();
        driver_set_progress_layout.setVisibility(View.GONE);
        driver_set_no_data_layout.setVisibility(View.GONE);
        driver_set_layout.setVisibility(View.GONE);
    }

    /**
     * 请求成功时显示数据
     */
    private void dataLoadSucceed(){
        driver_set_progress_layout.setVisibility(View.GONE);
        driver_set_no_data_layout.setVisibility(View.GONE);
        driver_set_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 请求失败时显示无数据提示
     */
    private void dataLoadFail(){
        driver_set_progress_layout.setVisibility(View.GONE);
        driver_set_no_data_layout.setVisibility(View.VISIBLE);
        driver_set_layout.setVisibility(View.GONE);
    }
}
