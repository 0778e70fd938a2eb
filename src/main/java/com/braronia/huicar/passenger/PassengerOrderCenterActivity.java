/*
 * Shows the passenger's orders as a paged pull-to-refresh list, loading either finished or
 * in-progress orders depending on the "orderListType" intent extra. Each resume clears the stored
 * page and the busy flags, then requestOrderList picks the loader. Each later pull-up fetches the
 * page after the one last received. Each loader keeps a busy flag so that only one request of its
 * kind runs at a time, and the response callback either replaces or extends the shared
 * passengerOrders list that the adapter displays. Taps on rows and on adapter buttons route the
 * order id to the matching next screen.
 */
package com.braronia.huicar.passenger;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.core.entity.PassengerOrder;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.adapter.PassengerOrderCenterAdapter;
import com.braronia.huicar.passenger.service.PassengerService;

import java.util.ArrayList;
import java.util.List;

public class PassengerOrderCenterActivity extends BaseActivity {

	/**
	 * The value read from the "orderListType" extra is compared against these constants; any value
	 * other than ORDER_LIST_TYPE_FINISHED loads in-progress orders.
	 */
	public static final int ORDER_LIST_TYPE_FINISHED = 0;
	public static final int ORDER_LIST_TYPE_DOING = 1;
	private int orderListType = ORDER_LIST_TYPE_DOING;

	/**
	 * The adapter is built over this same list instance, so it must be cleared and refilled in
	 * place rather than replaced.
	 */
	private List<PassengerOrder> passengerOrders = new ArrayList<PassengerOrder>();
	private PassengerOrderCenterAdapter orderCenterAdapter;

	private TextView title;
	private ImageView img_back;
	private PullToRefreshListView passenger_order_list;

	private ImageView passenger_order_center_progress;
	private AnimationDrawable animationDrawable;

	private RelativeLayout passenger_order_no_data_layout;
	private RelativeLayout passenger_order_center_progress_layout;

	/**
	 * The last page descriptor parsed from a response; null means the next request starts at page
	 * 1.
	 */
	private Page page;
	/**
	 * Busy flags that stop a second request from starting while one is outstanding; both response
	 * and error callbacks set them back to false.
	 */
	private Boolean requestingFinishedOrders = false;
	private Boolean requestingDoingOrders = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_order_center);
		initView();
		initListener();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Dropping the page and the flags makes the next load start from page 1, which clears and
		// refills the list, so returning from another screen shows fresh data.
		page = null;
		requestingFinishedOrders = requestingDoingOrders = false;
		// Pulling comes back with page 1; the last page switches it off again.
		passenger_order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		requestOrderList();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		passenger_order_list = (PullToRefreshListView) findViewById(R.id.passenger_order_list);
		passenger_order_center_progress = (ImageView) findViewById(R.id.passenger_order_center_progress);
		animationDrawable = (AnimationDrawable) passenger_order_center_progress.getDrawable();
		passenger_order_no_data_layout = (RelativeLayout) findViewById(R.id.passenger_order_no_data_layout);
		passenger_order_center_progress_layout = (RelativeLayout) findViewById(R.id.passenger_order_center_progress_layout);
		orderCenterAdapter = new PassengerOrderCenterAdapter(this, passengerOrders);
		passenger_order_list.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_order_data, null));
		passenger_order_list.setAdapter(orderCenterAdapter);
		passenger_order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		passenger_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list can add header views, so the clicked position is
				// shifted back by the header count to index passengerOrders.
				int curPosition = position - passenger_order_list.getRefreshableView().getHeaderViewsCount();
				// Orders still waiting for a driver choice go to driver selection with their
				// countdown time; every other status goes to the order detail.
				if (Constance.OrderStatus.WAIT_SELECT == passengerOrders.get(curPosition).orderStatus) {
					stepToPassengerSelectDriver(String.valueOf(passengerOrders.get(curPosition).ordersId), true, passengerOrders.get(curPosition).countDownTime);
				} else {
					stepToPassengerOrderDetail(String.valueOf(passengerOrders.get(curPosition).ordersId));
				}
			}
		});

		passenger_order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestOrderList();
			}
		});

		orderCenterAdapter.setOnGetOffClickListener(new PassengerOrderCenterAdapter.OnGetOffClickListener() {
			public void onGetOffClick(View view, final int position) {
				// Only on a successful get-off request does the screen reset paging and move on to
				// evaluating the driver; the reset makes the list reload from page 1 on return.
				PassengerService.requestGetoff(PassengerOrderCenterActivity.this, passengerOrders.get(position).ordersId, new Response.Listener<ResponseEntity>() {
					public void onResponse(ResponseEntity responseEntity) {
						page = null;
						requestingFinishedOrders = requestingDoingOrders = false;
						stepToEvaluateDriver(String.valueOf(passengerOrders.get(position).ordersId));
					}
				});
			}
		});

		orderCenterAdapter.setOnEvaluateClickListener(new PassengerOrderCenterAdapter.OnEvaluateClickListener() {
			public void onEvaluateClick(View view, int position) {
				stepToEvaluateDriver(String.valueOf(passengerOrders.get(position).ordersId));
			}
		});

		orderCenterAdapter.setOnChooseCarClickListener(new PassengerOrderCenterAdapter.OnChooseCarClickListener() {
			public void onChooseCar(View view, int position) {
				stepToPassengerSelectDriver(String.valueOf(passengerOrders.get(position).ordersId), true, passengerOrders.get(position).countDownTime);
			}
		});

		orderCenterAdapter.setOnPayOrderClickListener(new PassengerOrderCenterAdapter.OnPayOrderClickListener() {
			public void onPayOrderClick(View view, int position) {
				stepToPay(String.valueOf(passengerOrders.get(position).ordersId));
			}
		});

	}

	private void initData() {
		// Defaults to in-progress orders when the extra is absent.
		orderListType = getIntent().getIntExtra("orderListType", ORDER_LIST_TYPE_DOING);
	}

	private void requestOrderList() {
		if (orderListType == ORDER_LIST_TYPE_FINISHED) {
			title.setText("订单中心");
			requestFinishedOrders();
		} else {
			title.setText("待处理订单");
			requestDoingOrders();
		}
	}

	public void requestFinishedOrders() {
		// When no request is running, this works out the page to ask for, marks the flag busy,
		// starts the spinner and sends the request.
		synchronized (requestingFinishedOrders) {
			if (!requestingFinishedOrders) {
				int pageIndex = 1;
				if (page != null) {
					// When the stored page field is no greater than startPage, the last page was
					// already loaded, so this only shows a toast and sends nothing. For example,
					// startPage 2 with page 5 requests page 3.
					if (page.page <= page.startPage) {
						Toast.makeText(getApplicationContext(), "已到最后", 1000).show();
						return;
					} else {
						pageIndex = page.startPage + 1;
					}
				}
				requestingFinishedOrders = true;
				animationDrawable.start();
				PassengerService.requestOrderList(this, pageIndex, DEFAULT_PAGE_SIZE, new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity responseEntity) {
						animationDrawable.stop();
						passenger_order_center_progress_layout.setVisibility(View.GONE);
						passenger_order_list.setVisibility(View.VISIBLE);
						passenger_order_list.onRefreshComplete();
						// modelData is turned back into JSON and parsed as a Page, which holds the
						// paging fields for the checks above.
						page = JSON.parseObject(JSON.toJSONString(responseEntity.modelData), Page.class);
						// A first page replaces the list contents; later pages are appended below.
						if (page.startPage == 1) {
							passengerOrders.clear();
						}
						// On the last page, pulling is switched off so no further loads are
						// attempted until the next resume.
						if (page.page == page.startPage) {
							passenger_order_list.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						List<PassengerOrder> orders = JSON.parseArray(JSON.toJSONString(responseEntity.modelData.get("list")), PassengerOrder.class);
						// An empty or missing "list" shows the no-data layout; the list is told of a
						// page 1 that emptied it.
						if (orders == null || orders.isEmpty()) {
							passenger_order_no_data_layout.setVisibility(View.VISIBLE);
							orderCenterAdapter.notifyDataSetChanged();
						} else {
							passenger_order_no_data_layout.setVisibility(View.GONE);
							passengerOrders.addAll(orders);
							orderCenterAdapter.notifyDataSetChanged();
						}
						requestingFinishedOrders = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The stored page is left unchanged on error, so the next pull retries the
						// same page index.
						animationDrawable.stop();
						passenger_order_center_progress_layout.setVisibility(View.GONE);
						passenger_order_no_data_layout.setVisibility(View.VISIBLE);
						passenger_order_list.onRefreshComplete();
						requestingFinishedOrders = false;
					}
				});
			}
		}
	}

	public void requestDoingOrders() {
		// Same paging and busy-flag rules as requestFinishedOrders, but against the in-progress
		// order list request.
		synchronized (requestingDoingOrders) {
			if (!requestingDoingOrders) {
				int pageIndex = 1;
				if (page != null) {
					if (page.page <= page.startPage) {
						Toast.makeText(getApplicationContext(), "已到最后", 1000).show();
						return;
					} else {
						pageIndex = page.startPage + 1;
					}
				}
				requestingDoingOrders = true;
				animationDrawable.start();
				PassengerService.requestDoingOrderList(this, pageIndex, DEFAULT_PAGE_SIZE, new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity responseEntity) {
						animationDrawable.stop();
						passenger_order_center_progress_layout.setVisibility(View.GONE);
						passenger_order_list.setVisibility(View.VISIBLE);
						passenger_order_list.onRefreshComplete();
						page = JSON.parseObject(JSON.toJSONString(responseEntity.modelData), Page.class);
						if (page.startPage == 1) {
							passengerOrders.clear();
						}
						if (page.page == page.startPage) {
							passenger_order_list.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// A missing or empty "list" shows the no-data layout but still notifies
						// the adapter, so a first page that cleared the list is redrawn empty.
						List<PassengerOrder> orders = JSON.parseArray(JSON.toJSONString(responseEntity.modelData.get("list")), PassengerOrder.class);
						if (orders == null || orders.isEmpty()) {
							passenger_order_no_data_layout.setVisibility(View.VISIBLE);
							orderCenterAdapter.notifyDataSetChanged();
						} else {
							passenger_order_no_data_layout.setVisibility(View.GONE);
							passengerOrders.addAll(orders);
							orderCenterAdapter.notifyDataSetChanged();
						}
						requestingDoingOrders = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						animationDrawable.stop();
						passenger_order_center_progress_layout.setVisibility(View.GONE);
						passenger_order_no_data_layout.setVisibility(View.VISIBLE);
						passenger_order_list.onRefreshComplete();
						requestingDoingOrders = false;
					}
				});
			}
		}
	}

}
