/*
 * Shows a message-center list filled from a fixed array of message texts. onCreate finds the views
 * and makes the tag image visible, sets the back handler, and then runs initData. initData sets
 * the screen title, wraps each text in a map under the key info, and hands the list to
 * PersonalCenterInfoCenterAdapter with a vertical layout manager.
 */
package com.braronia.huicar.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.personalcenter.adapter.PersonalCenterInfoCenterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenterInfoCenterActivity extends BaseActivity {
    private ImageView img_back;
    private TextView title;
    private RecyclerView info_list;
    private List<Map<String, String>> infoData;
    private ImageView img_tag;

    private String[] info = {"广州711隆重推出约么应用", "有新的版本", "系统通知", "功能介绍"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_info_center);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_tag = (ImageView) findViewById(R.id.img_tag);
        // Forced visible here, whatever visibility the layout declares for the tag image.
        img_tag.setVisibility(View.VISIBLE);

        info_list = (RecyclerView) findViewById(R.id.info_list);
    }

    private void initData() {
        // The title is set in initData rather than initView, so it appears only once initData runs
        // at the end of onCreate.
        title.setText("消息中心");
        infoData = new ArrayList<>();

        // The four texts give four one-entry maps, in array order.
        for (int i = 0; i < info.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("info", info[i]);
            infoData.add(map);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        info_list.setLayoutManager(linearLayoutManager);

        PersonalCenterInfoCenterAdapter infoCenterAdapter = new PersonalCenterInfoCenterAdapter(this, infoData);
        info_list.setAdapter(infoCenterAdapter);
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
