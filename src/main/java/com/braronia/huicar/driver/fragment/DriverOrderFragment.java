/*
 * Shows one kind of driver order in a paged list that loads more rows when pulled from the bottom.
 * The DriverOrderType taken from the arguments picks the adapter mode and the API that each
 * request uses. Every onResume calls request, which starts at page 1 because onPause clears the
 * paging state. Each response parses a Page from its data, clears the rows on page 1 and appends
 * the new rows. driverOrderListData is the same list the adapter draws, so it is changed in place
 * and the adapter is then notified.
 */
package com.braronia.huicar.driver.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.DriverOrderType;
import com.braronia.huicar.core.entity.DriverOrdersList;
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.adapter.DriverOrderCenterAdapter;
import com.braronia.huicar.driver.service.DriverService;

import java.util.ArrayList;
import java.util.List;

public class DriverOrderFragment extends Fragment {
	private PullToRefreshListView driver_order_list;// 订单列表
	private DriverOrderCenterAdapter orderCenterAdapter;
	private RelativeLayout driver_order_center_progress_layout;// 加载订单中
	private RelativeLayout driver_order_no_data_layout;// 没有数据的时候
	private ImageView driver_order_center_progress;
	private AnimationDrawable animationDrawable;
	/**
	 * Paging state from the last response; null means the next request loads page 1.
	 */
	private Page page;
	/**
	 * Handed to the adapter as this same object, so it is cleared and filled in place and never
	 * replaced.
	 */
	private List<DriverOrdersList> driverOrderListData = new ArrayList<DriverOrdersList>();
	private DriverOrderType driverOrderType;
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// also after the system recreates this fragment through the no-argument constructor
			driverOrderType = (DriverOrderType) getArguments().getSerializable("driverOrderType");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.driver_order_fragment, container,false);
	        findViewById(v);
	        setListener();

			return v;
		}
		

		@Override
		public void onPause() {
			super.onPause();
			// Dropping the paging state makes the request in the next onResume start again at page
			// 1.
			page = null;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Runs after onCreateView has set up the views and animationDrawable that request
			// uses.
			request();
		}



		/**
		 * The framework recreates the fragment through this constructor, so driverOrderType then
		 * comes only from the arguments read in onCreate.
		 */
		public DriverOrderFragment() {
			super();
		}

		/**
		 * The type is also stored in the arguments so that it survives recreation through the
		 * no-argument constructor.
		 */
		public DriverOrderFragment(DriverOrderType driverOrderType) {
			super();
			this.driverOrderType = driverOrderType;
			Bundle args = new Bundle();
			args.putSerializable("driverOrderType", driverOrderType);
			setArguments(args);
		}
		

		private void findViewById(View v) {
			driver_order_list = (PullToRefreshListView) v
					.findViewById(R.id.driver_order_list);
			driver_order_center_progress_layout = (RelativeLayout) v
					.findViewById(R.id.driver_order_center_progress_layout);
			driver_order_no_data_layout = (RelativeLayout) v
					.findViewById(R.id.driver_order_no_data_layout);

			driver_order_center_progress = (ImageView) v
					.findViewById(R.id.driver_order_center_progress);
			// The cast needs the image's drawable to be an AnimationDrawable; it is started and
			// stopped around each request.
			animationDrawable = (AnimationDrawable) driver_order_center_progress
					.getDrawable();

			// driverOrderType comes from the one-argument constructor's arguments.
			if (Constance.DriverOrderCenterType.ORDER_UNEVALUATE == driverOrderType.driverOrderType) {
				orderCenterAdapter = new DriverOrderCenterAdapter(
						(DriverOrderCenterActivity) getActivity(),
						driverOrderListData, DriverOrderCenterAdapter.WAIT_EVALUATE_ORDER);
			} else {
				orderCenterAdapter = new DriverOrderCenterAdapter(
						(DriverOrderCenterActivity) getActivity(),
						driverOrderListData, DriverOrderCenterAdapter.OTHER_ORDER);
			}

			driver_order_list.setAdapter(orderCenterAdapter);
			// Only a pull up from the bottom triggers a load; there is no pull-down refresh.
			driver_order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			driver_order_list.getRefreshableView().setEmptyView(
					LayoutInflater.from(getActivity()).inflate(
							R.layout.no_order_data, null));
			
			
		}
		
		

		private void request() {
			// Example: with page.page 3 and startPage 1 this asks for page 2; with both equal to 3
			// it only shows the end tip and returns.
			int currentPage = 1;
			if (page != null) {
				if (page.page <= page.startPage) {// 已无更多数据
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.list_end_tip, Toast.LENGTH_LONG).show();
					return;
				} else {
					currentPage = page.startPage + 1;
				}
			}
			animationDrawable.start();
			// Each request asks for 20 rows, using the API taken from driverOrderType.
			DriverService.getDriverUnDoneOrdersList(
					(DriverOrderCenterActivity) getActivity(), currentPage,
					20,
					new Response.Listener<ResponseEntity>() {

						@Override
						public void onResponse(ResponseEntity response) {
							animationDrawable.stop();
							driver_order_center_progress_layout
									.setVisibility(View.GONE);
							driver_order_list.setVisibility(View.VISIBLE);
							driver_order_list.onRefreshComplete();
							// modelData is serialised and parsed again to turn it into a Page;
							// page and startPage must both be present, since they are unboxed in
							// the comparisons below.
							page = JSON.parseObject(
									JSON.toJSONString(response.modelData).toString(),
									Page.class);
							// A first-page response replaces the rows gathered so far instead of
							// adding to them, and lets a pull load the next page again.
							if (page.startPage == 1) {
								driverOrderListData
										.clear();
								driver_order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							// intValue compares the numbers, because == on two Integer objects
							// compares references; once the last page has arrived, pulling is
							// disabled.
							if (page.page.intValue() == page.startPage.intValue()) {
								driver_order_list
										.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							// The rows are read from the "list" entry of the same response data.
							List<DriverOrdersList> temp = JSON.parseArray(
									JSON.toJSONString(response.modelData.get("list"))
											.toString(),
									DriverOrdersList.class);

							// An empty or missing list shows the no-data layout and returns,
							// telling the adapter of rows a first page cleared.
							if (null == temp || temp.isEmpty()) {
								driver_order_no_data_layout
										.setVisibility(View.VISIBLE);
								orderCenterAdapter.notifyDataSetChanged();
								return;
							}
							if (page.startPage == 1) {// 第一页才清除
								driverOrderListData
										.clear();
							}
							driver_order_no_data_layout.setVisibility(View.GONE);
							// New rows go after the existing ones, so pages build up in the order
							// they were loaded.
							driverOrderListData.addAll(temp);
							orderCenterAdapter.notifyDataSetChanged();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the rows already shown are kept, and page is left as it
							// was, so the next pull asks for the same page again.
							animationDrawable.stop();
							driver_order_center_progress_layout
									.setVisibility(View.GONE);
							driver_order_no_data_layout
									.setVisibility(View.VISIBLE);
							driver_order_list.onRefreshComplete();
						}
					},driverOrderType.driverOrderAPI);
		}

		/**
		 * 跳转到详情页
		 */
		public void setListener() {
			driver_order_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The list counts its header views in position, so they are subtracted
							// to index driverOrderListData; with one header, a click at position 3
							// opens the row at index 2.
							int i = position
									- driver_order_list
											.getRefreshableView()
											.getHeaderViewsCount();
							((DriverOrderCenterActivity) getActivity())
									.stepToDriverOrderDetail(String
											.valueOf(driverOrderListData
													.get(i).ordersId));
						}
					});
			
			 driver_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						 // Loads the page after page.startPage, or shows the end tip once
						 // page.page is not above it.
						 request();
					}
				});

		}
	}
