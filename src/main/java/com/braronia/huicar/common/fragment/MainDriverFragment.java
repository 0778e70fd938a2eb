/*
 * Drives the driver home screen: a banner carousel, badges with order counts, and one status panel
 * chosen from the login flag, the line flag and the review status kept in shared preferences.
 * onCreateView binds views and click handlers, then shows banners cached in a JSON file before any
 * network reply. Each onResume asks the server for fresh banners and counts, then registers two
 * broadcast receivers and sets preference flags that those receivers check before refreshing.
 * onPause clears the flags, unregisters both receivers and stops the handler runnable. When a
 * pending order exists, that runnable re-posts itself every minute and counts down whole minutes
 * to switch the order's status label.
 */
package com.braronia.huicar.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.core.entity.BannerEntity;
import com.braronia.huicar.core.entity.DriverLastOrders;
import com.braronia.huicar.core.entity.DriverOrderStatusCount;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.DriverCheckInfoActivity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.driver.DriverSetActivity;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.order.NewOrderActivity;
import com.braronia.huicar.personalcenter.PersonalCenterWalletActivity;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StorageUtil;
import com.braronia.huicar.util.StringUtil;
import com.braronia.huicar.viewflow.CircleFlowIndicator;
import com.braronia.huicar.viewflow.ImageAdapter;
import com.braronia.huicar.viewflow.ViewFlow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects to be hosted by MainActivityFragment: every DriverService call and most click handlers
 * cast getActivity() to it, so any other host fails with ClassCastException.
 */
public class MainDriverFragment extends Fragment {
	private LinearLayout main_driver_no_login_linearlayout,
			main_driver_incomplete_linearlayout, main_driver_no_pass_linearlayout, main_release_route_linearlayout,
			main_find_new_route_order_layout, main_driver_money_count_layout, main_driver_set_layout;
	/**
	 * The seven status panels. Each set*Status method below makes exactly one of daichufa, route,
	 * no_login, incomplete, checking, no_pass and no_daichufa visible and hides the other six.
	 */
	private RelativeLayout main_driver_no_login_relativelayout, main_driver_incomplete_relativelayout,
			main_driver_checking_relativelayout, main_driver_no_pass_relativelayout, daichufa_relativelayout,
			route_relativelayout, main_driver_no_daichufa_relativelayout;
	private ViewFlow driver_viewflow;
	/**
	 * Shared by the cached-file load and the server response, and handed to ImageAdapter as is, so
	 * the carousel reads whatever this list holds.
	 */
	private List<BannerEntity> driver_bannerList = new ArrayList<BannerEntity>();
	private FrameLayout main_route_layout, main_driver_not_done_layout, main_driver_not_evaluate_layout;
	/**
	 * Badge frames that are hidden when their count is zero and shown with the number otherwise.
	 */
	private FrameLayout main_new_route_count_layout, main_driver_not_done_count_layout, main_driver_not_evaluate_count_layout;
	private TextView main_daichufa_time_tv, main_daichufa_start_time, main_daichufa_start_address,
			main_daichufa_end_address, main_new_route_count, main_driver_not_done_count,
			main_driver_not_evaluate_count;
	private TextView daichufa_status;
	private DriverOrderStatusCount driverOrderStatusCount;
	/**
	 * Created in onCreate, so it exists before onResume posts the tick and before onPause removes
	 * it.
	 */
	private Handler driver_handler;
	/**
	 * Countdown seconds of the latest order divided by 60, kept as fractional minutes.
	 */
	private double driver_min = 0;
	/**
	 * Whole minutes left, rounded up from driver_min and lowered by one on each tick; 150 seconds
	 * gives 2.5, then 3.
	 */
	private int driver_minNum = 0;
	/**
	 * Latest pending order, replaced by each last-order response; the pending-order panel click
	 * reads its ordersId.
	 */
	private DriverLastOrders driverLastOrders;
	/**
	 * Banner cache file, set in onCreateView and overwritten by non-empty server banner responses.
	 */
	private File saveFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		driver_handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.main_driver_fragment, container, false);
		// Views must be bound first, since setListener and every status method dereference these
		// fields.
		findViewById(view);
		setListener();

		// 读取本地缓存的轮播图数据
		try {
			// Path is the app's own data dir, then driver_banner_data, then huicar.json; request()
			// writes to the same file. An IOException while reading is swallowed, leaving the
			// carousel empty until the server answers.
			saveFile = new File(new File(
					StorageUtil.getOwnDataDir(getActivity().getApplicationContext()), "driver_banner_data"),
					"huicar.json");
			String bannerJson = FileUtil.readStrFromFile(saveFile.getAbsolutePath());
			// A missing or empty cache skips straight to returning the view.
			if (!StringUtil.isEmpty(bannerJson)) {
				List<BannerEntity> banners = JSON.parseArray(bannerJson, BannerEntity.class);
				if (banners != null) {
					driver_bannerList.addAll(banners);
					// Shows cached banners at once, so the carousel is filled before the network
					// reply arrives.
					updateBannerList();
				}
			}
		} catch (IOException e) {

		}
		return view;
	}

	private void findViewById(View view) {
		// The circle indicator is attached to the flow view so its dots follow the current page.
		driver_viewflow = (ViewFlow) view.findViewById(R.id.driver_viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		driver_viewflow.setFlowIndicator(indic);

		main_release_route_linearlayout = (LinearLayout) view.findViewById(R.id.main_release_route_linearlayout);
		main_route_layout = (FrameLayout) view.findViewById(R.id.main_route_layout);
		main_find_new_route_order_layout = (LinearLayout) view.findViewById(R.id.main_find_new_route_order_layout);

		main_driver_no_login_linearlayout = (LinearLayout) view
				.findViewById(R.id.main_driver_no_login_linearlayout);

		main_driver_incomplete_relativelayout = (RelativeLayout) view
				.findViewById(R.id.main_driver_incomplete_relativelayout);
		main_driver_no_pass_relativelayout = (RelativeLayout) view
				.findViewById(R.id.main_driver_no_pass_relativelayout);
		main_driver_checking_relativelayout = (RelativeLayout) view
				.findViewById(R.id.main_driver_checking_relativelayout);
		main_driver_incomplete_linearlayout = (LinearLayout) view
				.findViewById(R.id.main_driver_incomplete_linearlayout);
		main_driver_no_pass_linearlayout = (LinearLayout) view
				.findViewById(R.id.main_driver_no_pass_linearlayout);
		route_relativelayout = (RelativeLayout) view.findViewById(R.id.route_relativelayout);
		daichufa_relativelayout = (RelativeLayout) view.findViewById(R.id.daichufa_relativelayout);

		main_driver_no_daichufa_relativelayout = (RelativeLayout) view
				.findViewById(R.id.main_driver_no_daichufa_relativelayout);
		main_driver_no_login_relativelayout = (RelativeLayout) view
				.findViewById(R.id.main_driver_no_login_relativelayout);

		main_new_route_count_layout = (FrameLayout) view.findViewById(R.id.main_new_route_count_layout);

		main_daichufa_time_tv = (TextView) view.findViewById(R.id.main_daichufa_time_tv);
		daichufa_status = (TextView) view.findViewById(R.id.daichufa_status);
		main_daichufa_start_time = (TextView) view.findViewById(R.id.main_daichufa_start_time);
		main_daichufa_start_address = (TextView) view.findViewById(R.id.main_daichufa_start_address);
		main_daichufa_end_address = (TextView) view.findViewById(R.id.main_daichufa_end_address);

		main_new_route_count = (TextView) view.findViewById(R.id.main_new_route_count);

		main_driver_not_done_layout = (FrameLayout) view.findViewById(R.id.main_driver_not_done_layout);
		main_driver_not_evaluate_layout = (FrameLayout) view.findViewById(R.id.main_driver_not_evaluate_layout);
		main_driver_money_count_layout = (LinearLayout) view.findViewById(R.id.main_driver_money_count_layout);
		main_driver_set_layout = (LinearLayout) view.findViewById(R.id.main_driver_set_layout);

		main_driver_not_done_count = (TextView) view.findViewById(R.id.main_driver_not_done_count);
		main_driver_not_evaluate_count = (TextView) view.findViewById(R.id.main_driver_not_evaluate_count);

		main_driver_not_done_count_layout = (FrameLayout) view
				.findViewById(R.id.main_driver_not_done_count_layout);
		main_driver_not_evaluate_count_layout = (FrameLayout) view
				.findViewById(R.id.main_driver_not_evaluate_count_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests go out before the receivers are registered; the registration methods then set
		// the flags those receivers require.
		request();
		driverHomePageInfoBroadcastReceiver();
		driverLastOrdersBroadcastReceiver();
	}

	/**
	 * 向服务器获取数据
	 */
	private void request() {
		/**
		 * 车主轮播图
		 */
		DriverService.getDriverBannerList((MainActivityFragment) getActivity(),
				new Response.Listener<ResponseEntity>() {

					@Override
					public void onResponse(ResponseEntity response) {

						// The list in modelData is turned back into JSON text and then parsed as
						// BannerEntity objects.
						List<BannerEntity> banners = JSON.parseArray(
								JSON.toJSONString(response.modelData.get("list")), BannerEntity.class);

						// Cleared before adding, so repeated resumes never duplicate banners; an
						// empty or null reply leaves the carousel empty.
						driver_bannerList.clear();

						// Only a non-empty list is written to the cache, so an empty reply keeps
						// the last good file for the next launch; a failed write is ignored.
						if (banners != null && banners.size() > 0) {
							try {
								FileUtil.writeStrToFile(saveFile,
										JSON.toJSONString(response.modelData.get("list")));
							} catch (IOException e) {
							}

							driver_bannerList.addAll(banners);
						}

						// Runs even with an empty list, rebuilding the adapter over whatever the
						// list now holds.
						updateBannerList();
					}
				});

		// Starts right after the banner request is queued, without waiting for its reply.
		initData();
	}

	/**
	 * 更新广告轮播图
	 */
	private void updateBannerList() {
		// The side buffer is set to the banner count, so each rebuild matches the current list
		// size.
		driver_viewflow.setmSideBuffer(driver_bannerList.size());
		// A new adapter is built on each call, wrapping the shared list rather than a copy.
		driver_viewflow.setAdapter(new ImageAdapter((MainActivityFragment) getActivity(), driver_bannerList));
		// Pages advance every 5000 ms once the auto-flow timer starts.
		driver_viewflow.setTimeSpan(5000);
		driver_viewflow.startAutoFlowTimer();
	}

	/**
	 * Picks what to load and which panel to show. Not logged in gives the login panel. When logged
	 * in, counts are always requested; with no line the route panel shows. With a line, review
	 * status 1 loads the new-order count and latest order, 0 shows checking, 2 shows not passed,
	 * and -1 (also the default when unset) shows the incomplete panel. Any other value changes no
	 * panel.
	 */
	private void initData() {

		if (SharedPreferenceUtil.getBooleanSPAttrs(getActivity().getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {

			/**
			 * 车主订单数量
			 */
			DriverService.getDriverHomePageOrderStatusCount((MainActivityFragment) getActivity(),
					new Response.Listener<ResponseEntity>() {

						@Override
						public void onResponse(ResponseEntity response) {
							// The whole modelData map is parsed as one DriverOrderStatusCount.
							driverOrderStatusCount = JSON.parseObject(
									JSON.toJSONString(response.modelData),
									DriverOrderStatusCount.class);

							// Zero hides the unfinished badge; any other value shows it with the
							// number.
							if (driverOrderStatusCount.unfinishedCount == 0) {
								main_driver_not_done_count_layout.setVisibility(View.GONE);
							} else {
								main_driver_not_done_count_layout.setVisibility(View.VISIBLE);
								main_driver_not_done_count.setText(String
										.valueOf(driverOrderStatusCount.unfinishedCount));
							}

							// Same rule for the wait-evaluate badge.
							if (driverOrderStatusCount.waitEvaluateCount == 0) {
								main_driver_not_evaluate_count_layout.setVisibility(View.GONE);
							} else {
								main_driver_not_evaluate_count_layout.setVisibility(View.VISIBLE);
								main_driver_not_evaluate_count.setText(String
										.valueOf(driverOrderStatusCount.waitEvaluateCount));
							}
						}
					});

			// Review status is read from preferences again for each branch below; only the first
			// matching value takes effect.
			if (SharedPreferenceUtil.getBooleanSPAttrs(getActivity().getApplicationContext(),
					SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, false)) {
				// 有线路
				if (SharedPreferenceUtil.getIntSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, -1) == 1) {
					// 审核通过

					/**
					 * 新订单数量
					 */
					DriverService.getDriverHomePageInfo((MainActivityFragment) getActivity(),
							new Response.Listener<ResponseEntity>() {

								@Override
								public void onResponse(ResponseEntity response) {
									// Compared through its string form, so a numeric 0 and the
									// text "0" both hide the badge.
									if (String.valueOf(response.modelData.get("count")).equals("0")) {
										main_new_route_count_layout.setVisibility(View.GONE);
									} else {
										main_new_route_count_layout.setVisibility(View.VISIBLE);
										main_new_route_count.setText(String.valueOf(response.modelData
												.get("count")));
									}
								}

							});

					/**
					 * 获取最近一条待处理订单
					 */
					DriverService.getDriverLastOrders((MainActivityFragment) getActivity(),
							new Response.Listener<ResponseEntity>() {

								@Override
								public void onResponse(ResponseEntity response) {

									// driverLastOrders ends up null when the server sends no
									// order, which selects the no-pending panel below.
									driverLastOrders = JSON.parseObject(
											JSON.toJSONString(response.modelData.get("driverLastOrders")),
											DriverLastOrders.class);

									if (driverLastOrders != null) {
										// 显示待出发订单
										setHasDaichufaStatus();

										main_daichufa_start_time.setText(driverLastOrders.startTime);
										main_daichufa_start_address.setText(String
												.valueOf(driverLastOrders.startAddress));
										main_daichufa_end_address.setText(String
												.valueOf(driverLastOrders.endAddress));

										// Seconds become minutes. With 150 seconds, driver_min is
										// 2.5 and driver_minNum is 3: the first three ticks (at 0,
										// 60 and 120 s) keep the not-started label, and the tick
										// at 180 s switches it to started.
										driver_min = driverLastOrders.countDownTime.longValue() / 60.00;
										driver_minNum = (int) Math.ceil(driver_min);
										// The pending tick is dropped first, so only one chain runs.
										driver_handler.removeCallbacks(dirvertickTimeRunnable);
										// post runs the first tick at once instead of waiting a
										// minute.
										driver_handler.post(dirvertickTimeRunnable);
									} else {
										// 显示未开通待出发
										setPassStatus();
									}
								}

							});

				} else if (SharedPreferenceUtil.getIntSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, -1) == 0) {

					// 审核中
					setCheckingStatus();

				} else if (SharedPreferenceUtil.getIntSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, -1) == 2) {
					// 未通过
					setNoPassStatus();

				} else if (SharedPreferenceUtil.getIntSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, -1) == -1) {
					// 未上传证件
					setHasLineInCompleteStatus();
				}
			} else {
				// 未注册线路
				setNoHasLineStatus();
			}

		} else {
			// 未登录
			setNoLoginStatus();
		}
	}

	/**
	 * Wires every click target. Most handlers go through stepNextWithCheckLogin with a target
	 * class and a LoginForword code, some with a bundle of extras; a few start an activity
	 * directly.
	 */
	public void setListener() {
		main_driver_no_login_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(MainActivityFragment.class, Constance.LoginForword.MAIN_ACTIVITY);
			}
		});

		main_driver_incomplete_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivityFragment) getActivity()).stepToLoginForward(Constance.LoginForword.DRIVER_UPDATE_CARINFO);
			}
		});

		// The checking panel opens DriverCheckInfoActivity directly, with no login check.
		main_driver_checking_relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(((MainActivityFragment) getActivity()),
						DriverCheckInfoActivity.class);
				getActivity().startActivity(intent);
			}
		});

		main_driver_no_pass_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The extra's key and value are the same string;
				// ReplenishDriverInformationActivity receives it in its intent.
				bundle.putString("replenishDriverInformationActivity", "replenishDriverInformationActivity");
				intent.putExtras(bundle);
				intent.setClass(((MainActivityFragment) getActivity()),
						ReplenishDriverInformationActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// setHasDaichufaStatus, the only code here that shows this panel, runs just after a
		// non-null order is stored in driverLastOrders.
		daichufa_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivityFragment) getActivity()).stepToDriverOrderDetail(String
						.valueOf(driverLastOrders.ordersId));
			}
		});

		// 发布线路
		main_release_route_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(((MainActivityFragment) getActivity()),
						DriverReleaseLineActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// 承运单
		main_route_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Same target as the find-new-route tile; only the orderType extra and the forward
				// code differ.
				bundle.putInt("orderType", NewOrderActivity.ORDER_LIST_NEW_ORDER);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(NewOrderActivity.class,
						Constance.LoginForword.MAIN_DRIVER_NEW_ORDER, bundle);
			}
		});

		// 寻找新路线
		main_find_new_route_order_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("orderType", NewOrderActivity.ORDER_LIST_FIND_NEW_ORDER);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(NewOrderActivity.class,
						Constance.LoginForword.MAIN_DRIVER_FIND_NEW_ORDER, bundle);
			}
		});

		main_driver_not_done_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Unfinished and wait-evaluate tiles share the MAIN_DRIVER_ORDER forward code and
				// differ only by driverOrderType.
				bundle.putInt("driverOrderType", DriverOrderCenterActivity.ORDER_UNDONE);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(
						DriverOrderCenterActivity.class,
						Constance.LoginForword.MAIN_DRIVER_ORDER, bundle);
			}
		});

		main_driver_not_evaluate_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("driverOrderType", DriverOrderCenterActivity.ORDER_UNEVALUATE);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(
						DriverOrderCenterActivity.class,
						Constance.LoginForword.MAIN_DRIVER_ORDER, bundle);
			}
		});

		main_driver_money_count_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(
						PersonalCenterWalletActivity.class,
						Constance.LoginForword.PERSONAL_WALLET);
			}
		});

		main_driver_set_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The settings tile follows the has-line flag: with a line it opens driver
				// settings, otherwise the release-line screen.
				if (SharedPreferenceUtil.getBooleanSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, false)) {
					((MainActivityFragment) getActivity()).stepNextWithCheckLogin(DriverSetActivity.class,
							Constance.LoginForword.MAIN_DRIVER_SET);
				} else {
					((MainActivityFragment) getActivity()).stepNextWithCheckLogin(
							DriverReleaseLineActivity.class, Constance.LoginForword.DRIVER_NEW_LINE);
				}
			}
		});
	}

	/**
	 * Reacts to the last-order-cancel broadcast: refreshes the latest order and the unfinished
	 * badge, but leaves the wait-evaluate badge as it was. It checks only login and its own flag,
	 * not the line or review status.
	 */
	private BroadcastReceiver lastOrderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The login flag is read through the activity's application context, the receiver flag
			// through the broadcast's context; the flag is true only between onResume and onPause.
			if (SharedPreferenceUtil
					.getBooleanSPAttrs(getActivity().getApplicationContext(),
							SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)
					&& SharedPreferenceUtil.getBooleanSPAttrs(context,
							SharedPreferenceUtil.AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER,
							false)) {

				/**
				 * 获取最近一条待处理订单
				 */
				DriverService.getDriverLastOrders((MainActivityFragment) getActivity(),
						new Response.Listener<ResponseEntity>() {

							@Override
							public void onResponse(ResponseEntity response) {

								driverLastOrders = JSON.parseObject(
										JSON.toJSONString(response.modelData.get("driverLastOrders")),
										DriverLastOrders.class);

								// Same branching as in initData: an order shows the pending panel,
								// none shows the no-pending panel.
								if (driverLastOrders != null) {
									// 显示待出发订单
									setHasDaichufaStatus();

									main_daichufa_start_time.setText(driverLastOrders.startTime);
									main_daichufa_start_address.setText(String
											.valueOf(driverLastOrders.startAddress));
									main_daichufa_end_address.setText(String
											.valueOf(driverLastOrders.endAddress));

									// Same countdown setup as in initData; the old chain is
									// removed first so only one tick chain runs.
									driver_min = driverLastOrders.countDownTime.longValue() / 60.00;
									driver_minNum = (int) Math.ceil(driver_min);
									driver_handler.removeCallbacks(dirvertickTimeRunnable);
									driver_handler.post(dirvertickTimeRunnable);
								} else {
									// 显示未开通待出发
									setPassStatus();
								}
							}

						});

				/**
				 * 车主订单数量
				 */
				DriverService.getDriverHomePageOrderStatusCount((MainActivityFragment) getActivity(),
						new Response.Listener<ResponseEntity>() {

							@Override
							public void onResponse(ResponseEntity response) {
								driverOrderStatusCount = JSON.parseObject(
										JSON.toJSONString(response.modelData),
										DriverOrderStatusCount.class);

								// Only the unfinished badge is updated here.
								if (driverOrderStatusCount.unfinishedCount == 0) {
									main_driver_not_done_count_layout.setVisibility(View.GONE);
								} else {
									main_driver_not_done_count_layout.setVisibility(View.VISIBLE);
									main_driver_not_done_count
											.setText(String
													.valueOf(driverOrderStatusCount.unfinishedCount));
								}
							}
						});
			}
		}
	};

	/**
	 * Reacts to the new-order-count broadcast by refreshing the new-route badge. It needs login,
	 * its own registered flag and the has-line flag, but it does not check review status.
	 */
	private BroadcastReceiver newOrderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (SharedPreferenceUtil.getBooleanSPAttrs((getActivity().getApplicationContext()),
					SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)
					&& SharedPreferenceUtil
							.getBooleanSPAttrs(context,
									SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED,
									false)
					&& SharedPreferenceUtil
							.getBooleanSPAttrs((getActivity().getApplicationContext()),
									SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, false)) {

				/**
				 * 新订单数量
				 */
				DriverService.getDriverHomePageInfo((MainActivityFragment) getActivity(),
						new Response.Listener<ResponseEntity>() {

							@Override
							public void onResponse(ResponseEntity response) {
								// Zero, as text or number, hides the badge; anything else is shown
								// as given.
								if (String.valueOf(response.modelData.get("count")).equals("0")) {
									main_new_route_count_layout.setVisibility(View.GONE);
								} else {
									main_new_route_count_layout.setVisibility(View.VISIBLE);
									main_new_route_count.setText(String.valueOf(response.modelData
											.get("count")));
								}
							}

						});
			}
		}
	};

	/**
	 * 车主新订单广播接收器
	 */
	private void driverHomePageInfoBroadcastReceiver() {
		// Listens for this action only; priority 1000 affects ordering only when the broadcast is
		// sent as an ordered broadcast.
		IntentFilter intentFilter = new IntentFilter("com.braronia.huicar.action.NewOrderCount");
		// 设置广播优先级
		intentFilter.setPriority(1000);
		// Registered on the activity each onResume and unregistered in onPause, so registrations
		// never pile up.
		getActivity().registerReceiver(newOrderReceiver, intentFilter);
		// Set after registering; newOrderReceiver ignores broadcasts while this flag is false.
		SharedPreferenceUtil
				.setBooleanSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED,
						true);
	}

	/**
	 * 车主最近订单取消广播接收器
	 */
	private void driverLastOrdersBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"com.braronia.huicar.action.LastOrderCancelToDriver");
		// 设置广播优先级
		intentFilter.setPriority(1000);
		// Same pairing as the new-order receiver: registered here, unregistered in onPause.
		getActivity().registerReceiver(lastOrderReceiver, intentFilter);
		SharedPreferenceUtil
				.setBooleanSPAttrs(
						getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER,
						true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Flags are cleared before unregistering, so a broadcast already being handled finds them
		// false and skips its requests.
		SharedPreferenceUtil
				.setBooleanSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED,
						false);
		SharedPreferenceUtil
				.setBooleanSPAttrs(getActivity().getApplicationContext(),
						SharedPreferenceUtil.AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER,
						false);

		// onResume always registers both receivers, so each unregister here matches one
		// registration; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		getActivity().unregisterReceiver(newOrderReceiver);
		getActivity().unregisterReceiver(lastOrderReceiver);

		// Stops the minute tick; it restarts only when a later last-order reply holds an order.
		driver_handler.removeCallbacks(dirvertickTimeRunnable);
	}

	@Override
	public void onDestroy() {
		// Adds nothing to the base class; receivers and the tick are already released in onPause.
		super.onDestroy();
	}

	// 未登录状态
	private void setNoLoginStatus() {
		// Only this status hides all three badges; in other statuses they follow the count
		// responses.
		main_driver_not_done_count_layout.setVisibility(View.GONE);
		main_driver_not_evaluate_count_layout.setVisibility(View.GONE);
		main_new_route_count_layout.setVisibility(View.GONE);

		daichufa_relativelayout.setVisibility(View.GONE);
		route_relativelayout.setVisibility(View.GONE);
		main_driver_no_login_relativelayout.setVisibility(View.VISIBLE);
		main_driver_incomplete_relativelayout.setVisibility(View.GONE);
		main_driver_checking_relativelayout.setVisibility(View.GONE);
		main_driver_no_pass_relativelayout.setVisibility(View.GONE);
		main_driver_no_daichufa_relativelayout.setVisibility(View.GONE);
	}

	// 未注册线路
	private void setNoHasLineStatus() {
		daichufa_relativelayout.setVisibility(View.GONE);
		// Route panel only, used when the driver has no registered line.
		route_relativelayout.setVisibility(View.VISIBLE);
		main_driver_no_login_relativelayout.setVisibility(View.GONE);
		main_driver_incomplete_relativelayout.setVisibility(View.GONE);
		main_driver_checking_relativelayout.setVisibility(View.GONE);
		main_driver_no_pass_relativelayout.setVisibility(View.GONE);
		main_driver_no_daichufa_relativelayout.setVisibility(View.GONE);
	}

	// 未上传证件
	private void setHasLineInCompleteStatus() {
		daichufa_relativelayout.setVisibility(View.GONE);
		route_relativelayout.setVisibility(View.GONE);
		main_driver_no_login_relativelayout.setVisibility(View.GONE);
		// Incomplete panel only, used when review status is -1 or unset.
		main_driver_incomplete_relativelayout.setVisibility(View.VISIBLE);
		main_driver_checking_relativelayout.setVisibility(View.GONE);
		main_driver_no_pass_relativelayout.setVisibility(View.GONE);
		main_driver_no_daichufa_relativelayout.setVisibility(View.GONE);
	}

	// 审核中
	private void setCheckingStatus() {
		daichufa_relativelayout.setVisibility(View.GONE);
		route_relativelayout.setVisibility(View.GONE);
		main_driver_no_login_relativelayout.setVisibility(View.GONE);
		main_driver_incomplete_relativelayout.setVisibility(View.GONE);
		// Checking panel only, for review status 0.
		main_driver_checking_relativelayout.setVisibility(View.VISIBLE);
		main_driver_no_pass_relativelayout.setVisibility(View.GONE);
		main_driver_no_daichufa_relativelayout.setVisibility(View.GONE);
	}

	// 审核通过
	private void setPassStatus() {
		daichufa_relativelayout.setVisibility(View.GONE);
		route_relativelayout.setVisibility(View.GONE);
		main_driver_no_login_relativelayout.setVisibility(View.GONE);
		main_driver_incomplete_relativelayout.setVisibility(View.GONE);
		main_driver_checking_relativelayout.setVisibility(View.GONE);
		main_driver_no_pass_relativelayout.setVisibility(View.GONE);
		// Shows the no-pending-order panel; used when review passed but the server returns no
		// latest order.
		main_driver_no_daichufa_relativelayout.setVisibility(View.VISIBLE);
	}

	// 审核未通过
	private void setNoPassStatus() {
		daichufa_relativelayout.setVisibility(View.GONE);
		route_relativelayout.setVisibility(View.GONE);
		main_driver_no_login_relativelayout.setVisibility(View.GONE);
		main_driver_incomplete_relativelayout.setVisibility(View.GONE);
		main_driver_checking_relativelayout.setVisibility(View.GONE);
		// Not-passed panel only, for review status 2.
		main_driver_no_pass_relativelayout.setVisibility(View.VISIBLE);
		main_driver_no_daichufa_relativelayout.setVisibility(View.GONE);
	}

	// 有待出发
	private void setHasDaichufaStatus() {
		// Pending-order panel only; its text fields are filled by the caller right after this.
		daichufa_relativelayout.setVisibility(View.VISIBLE);
		route_relativelayout.setVisibility(View.GONE);
		main_driver_no_login_relativelayout.setVisibility(View.GONE);
		main_driver_incomplete_relativelayout.setVisibility(View.GONE);
		main_driver_checking_relativelayout.setVisibility(View.GONE);
		main_driver_no_pass_relativelayout.setVisibility(View.GONE);
		main_driver_no_daichufa_relativelayout.setVisibility(View.GONE);
	}

	// 调用进行计时
	private final Runnable dirvertickTimeRunnable = new Runnable() {
		public void run() {
			// While whole minutes remain, one is used up and the not-started label is shown; at
			// zero the started label stays on each later tick.
			if (driver_minNum > 0) {
				driver_minNum--;
				// Both branches set the same color, so only the text changes.
				daichufa_status.setTextColor(Color.parseColor("#ff5a60"));
				daichufa_status.setText("待开始");
			} else {
				daichufa_status.setTextColor(Color.parseColor("#ff5a60"));
				daichufa_status.setText("已开始");
			}
			// Re-posted every 60000 ms even after the count reaches zero; only onPause or a new
			// order reply removes it.
			driver_handler.postDelayed(dirvertickTimeRunnable, 60000);
		}
	};
}
