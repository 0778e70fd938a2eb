/*
 * Shows a paged list of evaluations for a driver or a passenger, with the role and the id to query
 * read from the launching intent's extras. Each onResume drops the paging state and loads page 1,
 * and each pull from the end of the list loads the next page through the same role dispatch. The
 * response map is parsed into a Page, and the code treats startPage as the page just loaded and
 * page as the last page number. A busy flag per role stops a second request while one is in
 * flight. Page 1 replaces the rows, later pages append, and pulling is disabled on the last page.
 */
package com.braronia.huicar.personalcenter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.Evaluate;
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.passenger.service.PassengerService;
import com.braronia.huicar.personalcenter.adapter.EvaluateAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListActivity extends BaseActivity {
	/** 头部标题 */
	private TextView title;
	/** 返回 */
	private ImageView img_back;
	/** 评价列表 */
	private PullToRefreshListView evaluate_list;
	/** 评价列表适配器 */
	private EvaluateAdapter evaluateAdapter;
	/** 评价列表数据 */
	private List<Evaluate> evaluateData = new ArrayList<Evaluate>();
	/** 乘客评价请求锁 */
	private Boolean passengerEvaluate = false;
	/** 司机评价请求锁 */
	private Boolean driverEvaluate = false;
	/** 分页信息 */
	private Page page;
	/** 刷新 */
	private ImageView loading_data_progress;
	/** 加载数据布局 */
	private RelativeLayout loading_data;
	/** 无数据布局 */
	private RelativeLayout no_data_layout;
	/** 加载数据动画 */
	private AnimationDrawable animationDrawable;

	/** 0:乘客，1:司机 */
	private int userRole;
	/** 查询评价用的id */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate);

		// onResume runs after onCreate and uses title, evaluate_list and animationDrawable, so
		// initView must bind them here first.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing page and both busy flags makes every return to the screen start again from page
		// 1; that page's response then replaces the old rows instead of appending to them. Pulling
		// is allowed again until that response shows the last page.
		page = null;
		driverEvaluate = passengerEvaluate = false;
		evaluate_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		title.setText("更多评价");
		
		// Only userRole 1 takes the driver endpoint; any other value, including 0 from a missing
		// extra, takes the passenger one.
		if (userRole == 1) {
			requestDriverEvaluate();
		} else {
			requestPassengerEvaluate();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		evaluate_list = (PullToRefreshListView) findViewById(R.id.evaluate_list);
		evaluateAdapter = new EvaluateAdapter(this, evaluateData);
		evaluate_list.getRefreshableView().setAdapter(evaluateAdapter);
		evaluate_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		loading_data = (RelativeLayout) findViewById(R.id.loading_data);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		loading_data_progress = (ImageView) findViewById(R.id.loading_data_progress);
		animationDrawable = (AnimationDrawable) loading_data_progress.getDrawable();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getExtras() must return a bundle, so the activity has to be started with extras; getInt
		// gives 0 when "userRole" is absent.
		userRole = getIntent().getExtras().getInt("userRole");
		id = getIntent().getExtras().getString("id");
	}

	/**
	 * 分页获取司机名下的乘客评价信息
	 */
	private void requestDriverEvaluate() {
		synchronized (driverEvaluate) {
			// While a request is in flight the flag is true and a further pull does nothing; the
			// response and error listeners both set it back to false.
			if (!driverEvaluate) {
				// 分页数据
				int currentPage = 1;
				// A null page means nothing has been loaded since the last onResume, so page 1 is
				// requested.
				if (page != null) {
					// 加载到最后一页
					if (page.page <= page.startPage) {
						Toast.makeText(getApplicationContext(), "已到最后", Toast.LENGTH_LONG).show();
						return;
					}
					// 每页20条排查
					currentPage = page.startPage + 1;
				}
				// Set before the request so that pulls arriving before the reply are ignored.
				driverEvaluate = true;
				animationDrawable.start();
				DriverService.lookDriverEvaluates(this, id, currentPage, 20, new Response.Listener<ResponseEntity>() {
					public void onResponse(ResponseEntity response) {
						animationDrawable.stop();
						loading_data.setVisibility(View.GONE);
						evaluate_list.setVisibility(View.VISIBLE);
						evaluate_list.onRefreshComplete();
						// modelData is serialized and parsed again so that the paging fields come
						// from the same map that holds the list.
						page = JSON.parseObject(JSON.toJSONString(response.modelData), Page.class);
						// Replacing rows on page 1 keeps a reload from onResume from duplicating
						// rows shown before.
						if (page.startPage == 1) {
							evaluateData.clear();
						}
						// For example, a single result page gives page 1 and startPage 1, so
						// pulling is turned off; onResume turns it back on.
						if(page.page == page.startPage){
							evaluate_list.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						List<Evaluate> evaluates = JSON.parseArray(JSON.toJSONString(response.modelData.get("toDriverEvaluateList")), Evaluate.class);
						if(evaluates != null && !evaluates.isEmpty()){
							no_data_layout.setVisibility(View.GONE);
							evaluateData.addAll(evaluates);
							evaluateAdapter.notifyDataSetChanged();
						}else{
							no_data_layout.setVisibility(View.VISIBLE);
						}
						driverEvaluate = false;
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// page is left unchanged on failure, so the next pull asks for the same
						// page number again.
						animationDrawable.stop();
						loading_data.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.VISIBLE);
						evaluate_list.onRefreshComplete();
						driverEvaluate = false;
					}
				});
			}
		}
	}

	/**
	 * 分页获取乘客名下的评价信息
	 */
	private void requestPassengerEvaluate() {
		// Same flow as requestDriverEvaluate, but it calls the passenger service and reads the
		// list from "toUserEvaluateList".
		synchronized (passengerEvaluate) {
			if (!passengerEvaluate) {
				// 分页数据
				int currentPage = 1;
				if (page != null) {
					// 分页到达最后直接退出
					if (page.page <= page.startPage) {
						Toast.makeText(getApplicationContext(), "已到最后", Toast.LENGTH_LONG).show();
						return;
					}
					// 每页20条排查
					currentPage = page.startPage + 1;
				}
				passengerEvaluate = true;
				animationDrawable.start();
				PassengerService.lookPassengerEvaluate(this, id, currentPage, 20,
						new Response.Listener<ResponseEntity>() {
							public void onResponse(ResponseEntity response) {
								animationDrawable.stop();
								loading_data.setVisibility(View.GONE);
								evaluate_list.setVisibility(View.VISIBLE);
								evaluate_list.onRefreshComplete();
								page = JSON.parseObject(JSON.toJSONString(response.modelData), Page.class);
								if (page.startPage == 1) {
									evaluateData.clear();
								}
								if(page.page == page.startPage){
									evaluate_list.setMode(PullToRefreshBase.Mode.DISABLED);
								}
								List<Evaluate> evaluates = JSON.parseArray(JSON.toJSONString(response.modelData.get("toUserEvaluateList")), Evaluate.class);
								if(evaluates != null && !evaluates.isEmpty()){
									evaluateData.addAll(evaluates);
									evaluateAdapter.notifyDataSetChanged();
									no_data_layout.setVisibility(View.GONE);
								}else{
									no_data_layout.setVisibility(View.VISIBLE);
								}
								passengerEvaluate = false;
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError error) {
								animationDrawable.stop();
								loading_data.setVisibility(View.GONE);
								no_data_layout.setVisibility(View.VISIBLE);
								evaluate_list.onRefreshComplete();
								passengerEvaluate = false;
							}
						});
			}
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		evaluate_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Each pull from the end of the list asks for the next page of the same role chosen in
			// onResume.
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (userRole == 1) {
					requestDriverEvaluate();
				} else {
					requestPassengerEvaluate();
				}
			}
		});
	}

}
