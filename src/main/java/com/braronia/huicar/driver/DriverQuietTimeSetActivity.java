/*
 * Lets a driver choose a quiet-hours start and end time and save them. Both values are first read
 * from shared preferences into startTime and endTime and shown in the two labels. Each picker's
 * confirm callback overwrites one field and its label. The save button checks that both are
 * non-empty and differ before passing them to DriverService.saveQuietTime. Preferences are written
 * only inside that call's response listener, after which a toast is shown and the screen closes.
 */
package com.braronia.huicar.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.ui.DateTimePickDialogForDriverQuietTime;
import com.braronia.huicar.util.DateTimeUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.Date;

/**
 * 设置勿扰时间
 *
 */
public class DriverQuietTimeSetActivity extends BaseActivity {

    private ImageView img_back;
    private RelativeLayout main_driver_way_normal_layout, main_driver_set_geton_time_layout;
    private TextView main_driver_set_getoff_time, main_driver_set_geton_time;
    /**
     * Replaced on every tap of either row, so it only ever refers to the most recently opened
     * picker.
     */
    private DateTimePickDialogForDriverQuietTime dateTimePickDialog;
    private Date start_date, end_date;
    /**
     * Formatted strings that are both displayed and sent to the server; an empty string means the
     * time has not been chosen yet.
     */
    private String startTime, endTime;
    private TextView order_detail_title;
    private TextView title_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_driver_quiet_time_set);
        initView();
        setListener();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        order_detail_title = (TextView) findViewById(R.id.order_detail_title);
        order_detail_title.setText("设置勿扰时段");
        title_save = (TextView) findViewById(R.id.title_save);
        title_save.setVisibility(View.VISIBLE);
        main_driver_set_geton_time_layout = (RelativeLayout) findViewById(R.id.main_driver_set_geton_time_layout);
        main_driver_way_normal_layout = (RelativeLayout) findViewById(R.id.main_driver_way_normal_layout);
        main_driver_set_geton_time = (TextView) findViewById(R.id.main_driver_set_geton_time);
        main_driver_set_getoff_time = (TextView) findViewById(R.id.main_driver_set_getoff_time);
        // With the "" default, a first visit shows blank labels, and save is refused until both
        // rows have been picked.
        startTime = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_QUIET_START_TIME, "");
        endTime = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_QUIET_END_TIME, "");
        main_driver_set_geton_time.setText(startTime);
        main_driver_set_getoff_time.setText(endTime);

    }

    /**
     * 设置监听
     */
    private void setListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: missing start, then missing end, then equal values.
                // Only the first failing check shows its toast, and saving happens only when all
                // three pass. For example, picking the same time for both rows produces the
                // "identical" toast and no request.
                if (startTime != null && !startTime.equals("")) {
                    if (endTime != null && !endTime.equals("")) {
                        if (startTime.equals(endTime)) {
                            Toast.makeText(DriverQuietTimeSetActivity.this, "起始时间一致，请重新选择！", Toast.LENGTH_LONG).show();
                        } else {
                            saveQuietTimeSet();
                        }
                    } else {
                        Toast.makeText(DriverQuietTimeSetActivity.this, "请选择勿扰结束时间", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DriverQuietTimeSetActivity.this, "请选择勿扰开始时间", Toast.LENGTH_LONG).show();
                }

            }
        });
        // 设置勿扰开始时间
        main_driver_set_geton_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built per tap, and the constant passed in marks it as the
                // start picker; its listener updates only startTime and its label.
                dateTimePickDialog = new DateTimePickDialogForDriverQuietTime(
                        DriverQuietTimeSetActivity.this, Constance.DriverQuietTime.START_TIME);
                dateTimePickDialog
                        .setOnDateTimeListener(new DateTimePickDialogForDriverQuietTime.DateTimeListener() {
                            @Override
                            public void onConfirm(Date date) {
                                startTime = DateTimeUtil.dateFomatForDriver(date);
                                main_driver_set_geton_time.setText(startTime);
                            }
                        });
                dateTimePickDialog.show();
            }
        });
        // 设置勿扰结束时间
        main_driver_way_normal_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start row, but the END_TIME constant is passed and the listener
                // writes endTime and the end label.
                dateTimePickDialog = new DateTimePickDialogForDriverQuietTime(
                        DriverQuietTimeSetActivity.this, Constance.DriverQuietTime.END_TIME);
                dateTimePickDialog
                        .setOnDateTimeListener(new DateTimePickDialogForDriverQuietTime.DateTimeListener() {
                            @Override
                            public void onConfirm(Date date) {
                                endTime = DateTimeUtil.dateFomatForDriver(date);
                                main_driver_set_getoff_time.setText(endTime);
                            }
                        });
                dateTimePickDialog.show();
            }
        });

    }

    /**
     * 设置勿扰时间
     */
    private void saveQuietTimeSet() {
        // The new times are stored locally only inside this listener, so the saved preferences
        // change only when this callback runs.
        DriverService.saveQuietTime(this, startTime, endTime, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                SharedPreferenceUtil.setStringSPAttrs(DriverQuietTimeSetActivity.this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_QUIET_START_TIME, startTime);
                SharedPreferenceUtil.setStringSPAttrs(DriverQuietTimeSetActivity.this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_QUIET_END_TIME, endTime);
                Toast.makeText(DriverQuietTimeSetActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
                // Closes the screen once the values are persisted, returning to the previous one.
                DriverQuietTimeSetActivity.this.onBackPressed();
            }
        });
    }
}
