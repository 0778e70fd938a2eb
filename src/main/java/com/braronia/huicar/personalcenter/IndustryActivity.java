/*
 * Lets the user pick an industry from a string array resource, first marking the row that matches
 * the "_industry" extra. Tapping a row stores its position in the adapter's SELECT_TAG and shows
 * the save button. Save sends the name at that position as the "industry" field and, after
 * success, returns it under "industry" with RESULT_OK. onResume marks the passed-in value only
 * until the user has tapped a row.
 */
package com.braronia.huicar.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.personalcenter.adapter.IndustryAdapter;
import com.braronia.huicar.util.StringUtil;

public class IndustryActivity extends BaseActivity {
	/** 头部标题 */
	private TextView title;
	/** 返回 */
	private ImageView img_back;
	/** 保存 */
	private TextView save;
	/** 行业类型 */
	private ListView industry_list;
	/** 行业类型适配器 */
	private IndustryAdapter industryAdapter;
	/** 行业类型 */
	private String[] industry;

	/** 已经选中的行业类型 */
	private String _industry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The selection is taken from the passed-in _industry until a row is tapped (save shown);
		// a tapped row stays chosen on return.
		if (save.getVisibility() != View.VISIBLE) {
			initSelectTag();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		save = (TextView) findViewById(R.id.save);
		industry_list = (ListView) findViewById(R.id.industry_list);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getExtras() must return a bundle, so the activity needs to be started with extras.
		_industry = getIntent().getExtras().getString("_industry");
		title.setText("从事行业");
		industry = getResources().getStringArray(R.array.industry);
		industryAdapter = new IndustryAdapter(this, industry);
		industry_list.setAdapter(industryAdapter);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		// 返回
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 用户选择
		industry_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				save.setVisibility(View.VISIBLE);
				// SELECT_TAG holds the tapped position, and the save handler reads it back as an
				// index into industry.
				industryAdapter.SELECT_TAG = position;
				industryAdapter.notifyDataSetChanged();
			}
		});
		// 保存此次修改
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The industry name at the chosen position is sent, not the position itself.
				UserService.saveUserBaseInfo(IndustryActivity.this, "industry", industry[industryAdapter.SELECT_TAG],
						new Response.Listener<ResponseEntity>() {
							public void onResponse(ResponseEntity response) {
								Intent intent = getIntent();
								intent.putExtra("industry", industry[industryAdapter.SELECT_TAG]);
								setResult(Activity.RESULT_OK, intent);
								onBackPressed();
							}
						}, null);
			}
		});
	}

	/**
	 * 初始化选中的值
	 */
	private void initSelectTag() {
		if (StringUtil.isEmpty(_industry)) {
			// -1 matches no index in industry.
			industryAdapter.SELECT_TAG = -1;
		} else {
			// The loop does not break, so with duplicate names the last match wins; with no match
			// SELECT_TAG keeps its previous value.
			for (int i = 0; i < industry.length; i++) {
				if (_industry.equals(industry[i])) {
					industryAdapter.SELECT_TAG = i;
				}
			}
		}
	}

}
