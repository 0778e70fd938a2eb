/*
 * Shows a vertical list of collected items built from a fixed array of date strings. onCreate
 * finds the views and sets the back handler, then initData runs last, after initView has found the
 * RecyclerView it fills. Each date becomes a one-entry map under the key collectDate, and the list
 * of maps goes to PersonalCenterCollectAdapter together with a vertical LinearLayoutManager.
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
import com.braronia.huicar.personalcenter.adapter.PersonalCenterCollectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenterCollectActivity extends BaseActivity {
    private ImageView img_back;
    private TextView title;
    private RecyclerView collect_list;
    private List<Map<String, String>> collectData;
    /**
     * Hard-coded sample entries; each element becomes one map, so the adapter receives four
     * entries in array order.
     */
    private String[] collectDate = {"2014-11-23", "2014-11-24", "2014-11-25", "2014-11-26"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_collect);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        collect_list = (RecyclerView) findViewById(R.id.collect_list);
    }

    private void initData() {
        collectData = new ArrayList<>();

        for (int i = 0; i < collectDate.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("collectDate", collectDate[i]);

            collectData.add(map);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A RecyclerView lays out no items until it has a layout manager, so one is set before the
        // adapter.
        collect_list.setLayoutManager(linearLayoutManager);

        PersonalCenterCollectAdapter collectAdapter = new PersonalCenterCollectAdapter(this, collectData);
        collect_list.setAdapter(collectAdapter);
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
