/*
 * Lists the driver's line templates in a RecyclerView, where each row carries an on-duty and an
 * off-duty switch whose changes are sent at once through
 * DriverService.updateUserLineTempleteStatus. The list is fetched by request only when the user is
 * logged in; requestCompleted hides the loading, empty and data layouts, and then dataLoadSucceed
 * or dataLoadFail shows the data or the empty layout. userLineTempleteList is shared with the
 * adapter, so switch positions index straight into it. The modify button edits the first template,
 * and the add icon, shown only while no line is recorded in preferences, opens a blank release
 * screen; both leave this screen after starting the next one.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserLineTempleteListEntity;
import com.braronia.huicar.driver.adapter.DriverManageLineAdapter;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 司机线路管理
 */
public class DriverManageLineActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView line_listview;

    private Button modify_line;

    private ImageView img_back, img_operate;

    private TextView title;

    /**
     * 加载loading
     */
    private ImageView driver_manage_line_progress;

    /**
     * 包裹加载loading的layout
     */
    private RelativeLayout driver_manage_line_progress_layout;
    private AnimationDrawable animationDrawable;
    /**
     * 无数据
     */
    private RelativeLayout driver_manage_line_no_data_layout;
    private RelativeLayout driver_manage_line_data;

    public DriverManageLineAdapter lineAdapter;

    /**
     * Shared with lineAdapter, which reads it by reference; it is cleared and refilled in place on
     * each load so adapter positions map onto it.
     */
    public List<UserLineTempleteListEntity> userLineTempleteList = new ArrayList<UserLineTempleteListEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_manage_line);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("线路管理");
        driver_manage_line_progress_layout = (RelativeLayout) findViewById(R.id.driver_manage_line_progress_layout);
        driver_manage_line_progress = (ImageView) findViewById(R.id.driver_manage_line_progress);
        animationDrawable = (AnimationDrawable) driver_manage_line_progress.getDrawable();
        driver_manage_line_no_data_layout = (RelativeLayout) findViewById(R.id.driver_manage_line_no_data_layout);
        driver_manage_line_data = (RelativeLayout) findViewById(R.id.driver_manage_line_data);
        img_operate = (ImageView) findViewById(R.id.img_operate);
        // A missing preference counts as no line, so the add icon shows and gets its click
        // handler; when hidden it gets none.
        if (!SharedPreferenceUtil.getBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, false)) {
            img_operate.setVisibility(View.VISIBLE);
            img_operate.setOnClickListener(this);
        } else {
            img_operate.setVisibility(View.GONE);
        }
        line_listview = (RecyclerView) findViewById(R.id.line_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        line_listview.setLayoutManager(layoutManager);
        lineAdapter = new DriverManageLineAdapter(this, userLineTempleteList);
        line_listview.setAdapter(lineAdapter);
        modify_line = (Button) findViewById(R.id.modify_line);
    }

    private void initListener() {
        // Every move event is consumed here, so dragging does not scroll the list; other actions
        // return false and go on to normal handling.
        line_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                }
                return false;
            }
        });

        lineAdapter.setOnOnDutyCheckChangedListener(new DriverManageLineAdapter.OnOnDutyCheckChangedListener() {
            @Override
            public void onOnDutyCheckChanged(final CompoundButton compoundButton, final int position, boolean isChecked) {
                // A checked switch maps to LINE_OPEN and an unchecked one to LINE_CLOSE; the value
                // is copied into a final local so the reply callback can pick the toast.
                int statusOnDuty = 0;
                if (isChecked) {
                    statusOnDuty = Constance.DriverManageLine.LINE_OPEN;
                } else {
                    statusOnDuty = Constance.DriverManageLine.LINE_CLOSE;
                }
                final int status = statusOnDuty;
                // position indexes userLineTempleteList, so the template id sent is that of the
                // toggled row, with STATUS_TOWORK marking the on-duty switch. Only a success
                // listener is passed; the toast appears after the server replies.
                DriverService.updateUserLineTempleteStatus(DriverManageLineActivity.this, userLineTempleteList.get(position).getId(), Constance.DriverManageLine.STATUS_TOWORK, statusOnDuty, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        compoundButton.setEnabled(false);
                        if (status == Constance.DriverManageLine.LINE_CLOSE) {
                            Toast.makeText(DriverManageLineActivity.this, R.string.driver_line_manage_close, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DriverManageLineActivity.this, R.string.driver_line_manage_open, Toast.LENGTH_LONG).show();
                        }
                        compoundButton.setEnabled(true);
                    }
                });
            }
        });

        lineAdapter.setOnOffDutyCheckChangedListener(new DriverManageLineAdapter.OnOffDutyCheckChangedListener() {
            @Override
            public void onOffDutyCheckChanged(final CompoundButton compoundButton, final int position, boolean isChecked) {
                int statusOffDuty = 0;
                if (isChecked) {
                    statusOffDuty = Constance.DriverManageLine.LINE_OPEN;
                } else {
                    statusOffDuty = Constance.DriverManageLine.LINE_CLOSE;
                }
                final int status = statusOffDuty;
                // Same flow as the on-duty switch, but sends STATUS_OFFWORK for the off-duty
                // switch of the row.
                DriverService.updateUserLineTempleteStatus(DriverManageLineActivity.this, userLineTempleteList.get(position).getId(), Constance.DriverManageLine.STATUS_OFFWORK, statusOffDuty, new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        compoundButton.setEnabled(false);
                        if (status == Constance.DriverManageLine.LINE_CLOSE) {
                            Toast.makeText(DriverManageLineActivity.this, R.string.driver_line_manage_close, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DriverManageLineActivity.this, R.string.driver_line_manage_open, Toast.LENGTH_LONG).show();
                        }
                        compoundButton.setEnabled(true);
                    }
                });
            }
        });

        modify_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("manageLine", "manageLine");
                // Only the first template is passed, with a "manageLine" string flag beside it;
                // dataLoadSucceed shows this button only after a non-empty list has loaded.
                bundle.putSerializable("userLineTempleteListEntity", userLineTempleteList.get(0));
                intent.putExtras(bundle);
                intent.setClass(DriverManageLineActivity.this, DriverReleaseLineActivity.class);
                startActivity(intent);
                // Calling onBackPressed right after startActivity leaves this screen once the
                // release screen opens.
                onBackPressed();
            }
        });
    }

    private void initData() {
        // Without a login the request is never made and the loading animation is never started.
        if (SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
            request();
        }
    }

    public void request() {
        animationDrawable.start();
        DriverService.getDriverMangeLine(this, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // All three layouts are hidden first, then exactly one of the branches below shows
                // the data or the empty layout.
                requestCompleted();
                // The templates come from the "list" entry of modelData, turned back into JSON for
                // fastjson to parse.
                List<UserLineTempleteListEntity> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")), UserLineTempleteListEntity.class);
                // The old rows are cleared before the check, so a reply with no list leaves the
                // list empty and shows the empty layout.
                userLineTempleteList.clear();
                if (temp != null && temp.size() > 0) {
                    dataLoadSucceed();
                    userLineTempleteList.addAll(temp);
                    lineAdapter.notifyDataSetChanged();
                } else {
                    dataLoadFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles both img_back and img_operate, which register this activity as their listener in
        // initView.
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_operate:
                Intent intent = new Intent();
                // The add icon opens the release screen with no extras, unlike the modify button,
                // and then leaves this screen.
                intent.setClass(this, DriverReleaseLineActivity.class);
                startActivity(intent);
                onBackPressed();
                break;
            default:
                break;
        }
    }
    /**
     * 网络请求完成
     */
    private void requestCompleted() {
        animationDrawable.stop();
        driver_manage_line_progress_layout.setVisibility(View.GONE);
        driver_manage_line_no_data_layout.setVisibility(View.GONE);
        driver_manage_line_data.setVisibility(View.GONE);
    }

    /**
     * 有线路数据
     */
    private void dataLoadSucceed() {
        driver_manage_line_progress_layout.setVisibility(View.GONE);
        driver_manage_line_no_data_layout.setVisibility(View.GONE);
        driver_manage_line_data.setVisibility(View.VISIBLE);
        // The modify button is shown with the data layout here and hidden with the empty one in
        // dataLoadFail.
        modify_line.setVisibility(View.VISIBLE);
    }

    /**
     * 无线路数据
     */
    private void dataLoadFail() {
        driver_manage_line_progress_layout.setVisibility(View.GONE);
        driver_manage_line_no_data_layout.setVisibility(View.VISIBLE);
        driver_manage_line_data.setVisibility(View.GONE);
        modify_line.setVisibility(View.GONE);
    }
}
