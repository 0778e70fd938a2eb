/*
 * Fragment for the passenger home screen. On view creation it shows banners from a local JSON
 * cache; on every resume it fetches banners from the server, shows them and writes them back to
 * that cache. On resume it also reads a stored login flag, and only when that flag is set does it
 * request the latest order and the per-status order counts. The latest order decides which of
 * three layouts is visible and starts a one-minute tick that is posted on the Handler made in
 * onCreate and removed in onPause. Every click handler casts the host activity to
 * MainActivityFragment and lets it navigate.
 */
package com.braronia.huicar.common.fragment;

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
import com.braronia.huicar.core.entity.PassengerOrderStatusCount;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserLastOrders;
import com.braronia.huicar.passenger.PassengerOrderCenterFragment;
import com.braronia.huicar.passenger.service.PassengerService;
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
 * 乘客用户 首页导航窗口
 */
public class MainPassengerFragment extends Fragment {



	/**
	 * 轮播图
	 */
	private ViewFlow passenger_viewFlow;
	/**
	 * 轮播图 数据源
	 */
	private List<BannerEntity> passenger_bannerList = new ArrayList<BannerEntity>();
	/**
	 * 代出发布局
	 */
	private RelativeLayout main_passenger_daichufa_layout;
	/**
	 * 非代出发布局
	 */
	private RelativeLayout main_passenger_no_daichufa_layout;
	/**
	 * 没有登录 布局
	 */
	private RelativeLayout main_passenger_no_login_layout_relativelayout;
	/**
	 *  未登录 登录 图标
	 */
	private LinearLayout main_passenger_no_login_linearlayout;
	/**
	 * 状态
	 */
	private TextView main_passenger_status;
	/**
	 * 代出发时间
	 */
	private TextView main_passenger_main_daichufa_start_time;
	/**
	 * 车辆类型
	 */
	private TextView main_passenger_car_type;
	/**
	 * 车牌
	 */
	private TextView main_passenger_car_number;
	/**
	 * 上班代出发
	 */
	private LinearLayout main_passenger_shangban_layout;
	/**
	 * 下班代出发
	 */
	private LinearLayout main_passenger_xiaban_layout;

	//=========================订单状态=================================

	/**
	 * 订单状态-选择司机
	 */
	private RelativeLayout main_passenger_select_car;
	/**
	 * 订单状态-选择司机 数量
	 */
	private TextView main_passenger_select_car_order_num;
	/**
	 * 订单状态-选择司机 数量布局
	 */
	private FrameLayout main_passenger_select_car_order_num_layout;
	/**
	 * 订单状态-待支付
	 */
	private RelativeLayout main_passenger_wait_pay;
	/**
	 * 订单状态-待支付 数量
	 */
	private TextView main_passenger_pay_order_num;
	/**
	 * 订单状态-待支付 数量布局
	 */
	private FrameLayout main_passenger_pay_order_num_layout;
	/**
	 * 订单状态-未完成
	 */
	private RelativeLayout main_passenger_no_done;
	/**
	 * 订单状态-未完成 数量
	 */
	private TextView main_passenger_no_done_order_num;
	/**
	 * 订单状态-未完成 数量布局
	 */
	private FrameLayout main_passenger_no_done_order_num_layout;
	/**
	 * 订单状态-待评价
	 */
	private RelativeLayout main_passenger_no_evaluate;
	/**
	 * 订单状态-待评价 数量
	 */
	private TextView main_passenger_no_evaluate_order_num;
	/**
	 * 订单状态-待评价 数量布局
	 */
	private FrameLayout main_passenger_no_evaluate_order_num_layout;
	/**
	 * 计时用 Handler
	 */
	private Handler passenger_handler;
	/**
	 * 分钟数
	 */
	private double passenger_min = 0;
	/**
	 * 保存分钟数
	 */
	private int passenger_minNum = 0;
	//=====================下车 ================================
	/**
	 * 下车
	 */
	private LinearLayout main_passenger_getoff;
	/**
	 * 下车状态
	 */
	private TextView main_passenger_getoff_status;
	/**
	 * 本地 banner 缓存文件
	 */
	private File saveFile;
	/**
	 * cached user last orders
	 */
	private UserLastOrders userLastOrders;
	/**
	 * cached passenger order status count
	 */
	private PassengerOrderStatusCount passengerOrderStatusCount;

    /**
     * The Handler is created here, before any onResume can post the tick runnable to it and before
     * onPause removes callbacks from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		passenger_handler = new Handler();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.main_passenger_fragment, container, false);
		// View lookup must come first: setListener and updateBannerList below dereference the
		// fields it fills.
		findViewById(view);
		//====绑定事件=====
		setListener();
		try {
			//如果有本地banner
			saveFile = new File(new File(StorageUtil.getOwnDataDir(getActivity().getApplicationContext()), "passenger_banner_data"), "huicar.json");
			String bannerJson = FileUtil.readStrFromFile(saveFile.getAbsolutePath());
			// A missing or unreadable file raises IOException and an empty file fails this check,
			// so in both cases the carousel stays empty until the server answers.
			if (!StringUtil.isEmpty(bannerJson)) {
				List<BannerEntity> banners = JSON.parseArray(bannerJson, BannerEntity.class);
				if(banners!=null) {
					// The banners are appended to whatever the list already holds. The list is
					// only emptied in the banner response handler.
					passenger_bannerList.addAll(banners);
					updateBannerList();
				}
			}
		}catch (IOException e) {
		}
		return view;
	}

	/**
	 * Looks up and casts every view the fragment touches. A view whose layout type differs from
	 * its cast throws ClassCastException here.
	 */
	private void findViewById(View view) {
		//轮播图
		passenger_viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		// The indicator is attached before any adapter is set, so it follows the carousel from its
		// first page.
		CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		//设置指示器
		passenger_viewFlow.setFlowIndicator(indic);
		//代出发layout
		main_passenger_daichufa_layout = (RelativeLayout)view.findViewById(R.id.main_passenger_daichufa_layout);
		//未代出发layout
		main_passenger_no_daichufa_layout = (RelativeLayout)view.findViewById(R.id.main_passenger_no_daichufa_layout);
		//没有登录布局
		main_passenger_no_login_layout_relativelayout = (RelativeLayout)view.findViewById(R.id.main_passenger_no_login_layout_relativelayout);
		//未登录 登录 图标
		main_passenger_no_login_linearlayout = (LinearLayout)view.findViewById(R.id.main_passenger_no_login_linearlayout);
		//状态
		main_passenger_status = (TextView)view.findViewById(R.id.main_passenger_status);

		main_passenger_main_daichufa_start_time = (TextView)view.findViewById(R.id.main_passenger_main_daichufa_start_time);
		//车型
		main_passenger_car_type = (TextView)view.findViewById(R.id.main_passenger_car_type);
		//车牌
		main_passenger_car_number = (TextView)view.findViewById(R.id.main_passenger_car_number);
		//上班代出发
		main_passenger_shangban_layout = (LinearLayout)view.findViewById(R.id.main_passenger_shangban_layout);
		//下班代出发
		main_passenger_xiaban_layout = (LinearLayout)view.findViewById(R.id.main_passenger_xiaban_layout);

		//==============订单状态=================
		//待选择车辆
		main_passenger_select_car = (RelativeLayout)view.findViewById(R.id.main_passenger_select_car);
		//数量帧布局
		main_passenger_select_car_order_num_layout = (FrameLayout)view.findViewById(R.id.main_passenger_select_car_order_num_layout);
		//数量
		main_passenger_select_car_order_num = (TextView)view.findViewById(R.id.main_passenger_select_car_order_num);
		//待支付
		main_passenger_wait_pay = (RelativeLayout)view.findViewById(R.id.main_passenger_wait_pay);
		//待支付 数量帧布局
		main_passenger_pay_order_num_layout = (FrameLayout)view.findViewById(R.id.main_passenger_pay_order_num_layout);
		//数量
		main_passenger_pay_order_num = (TextView)view.findViewById(R.id.main_passenger_pay_order_num);
		//未完成
		main_passenger_no_done = (RelativeLayout)view.findViewById(R.id.main_passenger_no_done);
		//未完成 数量布局
		main_passenger_no_done_order_num_layout = (FrameLayout)view.findViewById(R.id.main_passenger_no_done_order_num_layout);
		//数量
		main_passenger_no_done_order_num = (TextView)view.findViewById(R.id.main_passenger_no_done_order_num);
		//待评价
		main_passenger_no_evaluate = (RelativeLayout)view.findViewById(R.id.main_passenger_no_evaluate);
		//待评价 数量布局
		main_passenger_no_evaluate_order_num_layout = (FrameLayout)view.findViewById(R.id.main_passenger_no_evaluate_order_num_layout);
		//数量
		main_passenger_no_evaluate_order_num = (TextView)view.findViewById(R.id.main_passenger_no_evaluate_order_num);

		//下车
		main_passenger_getoff = (LinearLayout)view.findViewById(R.id.main_passenger_getoff);
		//下车状态
		main_passenger_getoff_status = (TextView)view.findViewById(R.id.main_passenger_getoff_status);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Runs on every resume, so returning from an order screen refreshes the banners, the latest
	 * order and the counts.
	 */
	@Override
    public void onResume() {
        super.onResume();
		//加载数据
		request();
    }

	/**
	 * Removing the tick stops the runnable that reposts itself every minute, so it does not keep
	 * running while the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		//停止计时
		passenger_handler.removeCallbacks(passengertickTimeRunnable);
	}
	/**
	 * 加载数据
	 */
	private void request(){
		//请求banner通知
		PassengerService.getPassengerBannerList((MainActivityFragment) getActivity(), new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				// Only a success code is handled. Any other code leaves both the list and the
				// carousel as they were.
				if (ResponseEntity.SERVER_NO_EXCEPTION_CODE == response.code) {
					// modelData's "list" entry is serialized back to JSON and parsed again into
					// typed BannerEntity objects.
					List<BannerEntity> banners = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")), BannerEntity.class);
					// The list is cleared before the size check, so an empty server list empties
					// the carousel. The cache file is only rewritten when banners exist, so it
					// keeps the previous set.
					passenger_bannerList.clear();
					if(banners !=null && banners.size()>0) {
						//保存数据至文件中
						try {
							// A failed write is ignored. The banners are still shown from memory.
							FileUtil.writeStrToFile(saveFile, JSON.toJSONString(response.modelData.get("list")));
						}catch(IOException e) {
						}
						passenger_bannerList.addAll(banners);
					}
					// Called even when the list is empty, and the side buffer is then set to 0.
					updateBannerList();
				}
			}
		});
		//检测是否登录, 如果登录 则获取最新订单信息
		boolean isLogin = SharedPreferenceUtil.getBooleanSPAttrs(getActivity().getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false);
		// The flag comes from shared preferences and defaults to false, so a missing value is
		// treated as logged out.
		if(isLogin){
			//请求乘客最近一次未完成订单信息
			PassengerService.getPassengerLastOrders((MainActivityFragment) getActivity(), new Response.Listener<ResponseEntity>() {
				@Override
				public void onResponse(ResponseEntity response) {
					// Unlike the banner handler, this one does not check the response code. The
					// order is read from modelData's "userLastOrders" entry, and a null result
					// selects the no-order branch.
					userLastOrders = JSON.parseObject(JSON.toJSONString(response.modelData.get("userLastOrders")), UserLastOrders.class);
					if(userLastOrders!=null){
							//有单
							//隐藏未登录 布局
							main_passenger_no_login_layout_relativelayout.setVisibility(View.GONE);
							//隐藏未代发布布局
							main_passenger_no_daichufa_layout.setVisibility(View.GONE);
							//显示代发布布局
							main_passenger_daichufa_layout.setVisibility(View.VISIBLE);
							// Start time, car info and plate are copied as given into the order
							// layout.
							main_passenger_main_daichufa_start_time.setText(userLastOrders.startTime);
							main_passenger_car_type.setText(userLastOrders.carInfo);
							main_passenger_car_number.setText(userLastOrders.carNo);
							//开始计时
							if (userLastOrders.countDownTime != null) {
								// countDownTime is divided by 60 and rounded up to whole ticks.
								// For example 150 gives 2.5 and then 3, so the runnable shows the
								// waiting state three times. When countDownTime is null,
								// passenger_minNum keeps its previous value.
								passenger_min = userLastOrders.countDownTime.longValue() / 60.0;
								passenger_minNum = (int) Math.ceil(passenger_min);
							}
							// post runs the tick at once. The runnable then reschedules itself
							// every minute for as long as countDownTime is non-null.
							passenger_handler.post(passengertickTimeRunnable);
					}else{
						//无单
						//隐藏未登录 布局
						main_passenger_no_login_layout_relativelayout.setVisibility(View.GONE);
						//显示未发布 布局
						main_passenger_no_daichufa_layout.setVisibility(View.VISIBLE);
						//隐藏代发布 布局
						main_passenger_daichufa_layout.setVisibility(View.GONE);

					}
				}
			});
			//请求乘客订单状态数量
			PassengerService.getPassengerOrderStatusCount((MainActivityFragment) getActivity(), new Response.Listener<ResponseEntity>() {
				@Override
				public void onResponse(ResponseEntity response) {
					// The whole modelData map is parsed into the four counts, again without
					// checking the response code.
					passengerOrderStatusCount = JSON.parseObject(JSON.toJSONString(response.modelData), PassengerOrderStatusCount.class);
					updateOrderStatusCount();
				}
			});

		}else{
			//未登录
			//显示未登录 图标和文案
			main_passenger_no_login_layout_relativelayout.setVisibility(View.VISIBLE);
			//隐藏未代出发
			main_passenger_no_daichufa_layout.setVisibility(View.GONE);
			//隐藏代出发布局
			main_passenger_daichufa_layout.setVisibility(View.GONE);
			//隐藏订单
			main_passenger_select_car_order_num_layout.setVisibility(View.GONE);
			// While logged out, all four badges are hidden, so counts shown under an earlier login
			// do not stay on screen.
			main_passenger_pay_order_num_layout.setVisibility(View.GONE);
			main_passenger_no_done_order_num_layout.setVisibility(View.GONE);
			main_passenger_no_evaluate_order_num_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * banner 轮播图 显示更新
	 */
	private void updateBannerList(){
		//循环轮播图
		passenger_viewFlow.setmSideBuffer(passenger_bannerList.size());
		// A new adapter is built over the shared list each time, so the carousel always shows the
		// list's current contents.
		passenger_viewFlow.setAdapter(new ImageAdapter((MainActivityFragment) getActivity(), passenger_bannerList));
		// Each slide is shown for 5000 ms before auto-advancing.
		passenger_viewFlow.setTimeSpan(5000L);
		//调用自动轮播播放
		passenger_viewFlow.startAutoFlowTimer();
	}



	/**
	 * 页面事件监听器
	 */
	public void setListener(){
		//未登录图标和文案监听器
		main_passenger_no_login_linearlayout.setOnClickListener(new View.OnClickListener() {
			// Hands off to the host with MAIN_ACTIVITY as the target to return to after the login
			// check.
			@Override
			public void onClick(View view) {
				//跳转至登录界面
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(MainActivityFragment.class, Constance.LoginForword.MAIN_ACTIVITY);
			}
		});
		//上班代出发
		main_passenger_shangban_layout.setOnClickListener(new View.OnClickListener() {
			// Opens the new-order screen with the ON_WORK type. The next handler does the same
			// with OFF_WORK.
			@Override
			public void onClick(View view) {
				//跳转到新建订单界面,新建订单_上班
				((MainActivityFragment) getActivity()).stepToNewOrder(Constance.NewOrderType.ON_WORK);

			}
		});
		//下班代出发
		main_passenger_xiaban_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//跳转到新建订单界面,新建订单_下班
				((MainActivityFragment) getActivity()).stepToNewOrder(Constance.NewOrderType.OFF_WORK);

			}
		});
		//代出发布局点击监听器
		main_passenger_daichufa_layout.setOnClickListener(new View.OnClickListener() {
			// Tapping before a latest order with an id has loaded does nothing.
			@Override
			public void onClick(View view) {
				// 判断订单号
				if(userLastOrders!=null && userLastOrders.ordersId!=null){
					((MainActivityFragment) getActivity()).stepToPassengerOrderDetail(String.valueOf(userLastOrders.ordersId));
				}
			}
		});
		//选择司机
		main_passenger_select_car.setOnClickListener(new View.OnClickListener() {
			// Each of the four status entries opens PassengerOrderCenterFragment behind a login
			// check, passing its filter under the key "passengerOrderType".
			@Override
			public void onClick(View view) {
				//跳转至乘客订单中心
				Bundle bundle = new Bundle();
				//筛选类型：选择司机
				bundle.putInt("passengerOrderType",Constance.PassengerOrderCenterType.WAIT_SELECT_CAR);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(PassengerOrderCenterFragment.class,Constance.LoginForword.MAIN_PASSENGER_ORDER,bundle);
			}
		});
		//待支付
		main_passenger_wait_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//跳转至乘客订单中心
				Bundle bundle = new Bundle();
				//筛选类型：待支付
				bundle.putInt("passengerOrderType",Constance.PassengerOrderCenterType.WAIT_PAY);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(PassengerOrderCenterFragment.class,Constance.LoginForword.MAIN_PASSENGER_ORDER,bundle);
			}
		});
		//未完成
		main_passenger_no_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//跳转至乘客订单中心
				Bundle bundle = new Bundle();
				//筛选类型：未完成
				bundle.putInt("passengerOrderType",Constance.PassengerOrderCenterType.UNFINISHED);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(PassengerOrderCenterFragment.class,Constance.LoginForword.MAIN_PASSENGER_ORDER,bundle);
			}
		});
		//待评价
		main_passenger_no_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//跳转至乘客订单中心
				Bundle bundle = new Bundle();
				//筛选类型：待评价
				bundle.putInt("passengerOrderType",Constance.PassengerOrderCenterType.WAIT_EVALUATE);
				((MainActivityFragment) getActivity()).stepNextWithCheckLogin(PassengerOrderCenterFragment.class,Constance.LoginForword.MAIN_PASSENGER_ORDER,bundle);
			}
		});

		//下车
		main_passenger_getoff.setOnClickListener(new View.OnClickListener() {
			// This reads ordersId without a null check. The getoff layout is only made visible by
			// the tick runnable, and only in a branch that requires userLastOrders to be non-null.
			@Override
			public void onClick(View view) {
				((MainActivityFragment) getActivity()).stepToConfirmDialog(String.valueOf(userLastOrders.ordersId), null, Constance.AlertDialogType.CONFIRM_GETOFF);
			}
		});

	}



	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 定时任务线程 开启/关闭
	 */
	private final Runnable passengertickTimeRunnable = new Runnable() {
		// While minutes remain, each tick shows the waiting status and lowers the count by one. At
		// zero it shows the getoff layout instead. With passenger_minNum at 3, the ticks at 0, 1
		// and 2 minutes show 待开始, and the tick at 3 minutes shows the getoff layout.
		@Override
		public void run() {
			//显示下车按钮,显示去上车时间,
			if (userLastOrders != null && userLastOrders.countDownTime!=null) {
				// This only runs while an order with a countdown exists. Otherwise the tick
				// neither updates the views nor reposts, which ends the chain.
				if(passenger_minNum>0){
					//待开始
					main_passenger_status.setVisibility(View.VISIBLE);
					main_passenger_getoff.setVisibility(View.GONE);
					// The count is lowered after the check, so it settles at 0 and never goes
					// negative.
					passenger_minNum = passenger_minNum-1;
					main_passenger_status.setText("待开始");
				}else{
					//显示下车
					main_passenger_status.setVisibility(View.GONE);
					main_passenger_getoff.setVisibility(View.VISIBLE);
					main_passenger_getoff_status.setText("确认搭乘");
				}
				//一分钟后再次调用runnable线程
				passenger_handler.postDelayed(passengertickTimeRunnable, 60000L);
			}
		}
	};

	/**
	 * 显示订单状态数量
	 */
	private void updateOrderStatusCount() {
		//订单状态数量是否为空
		if(passengerOrderStatusCount!=null) {
			//选择司机
			if (passengerOrderStatusCount.selectDriverCount == 0){
				// A zero count hides the badge rather than showing 0. Any other value, negative
				// included, is shown as-is.
				main_passenger_select_car_order_num_layout.setVisibility(View.GONE);
			}else {
				//修改订单数量
				main_passenger_select_car_order_num_layout.setVisibility(View.VISIBLE);
				main_passenger_select_car_order_num.setText(String.valueOf(passengerOrderStatusCount.selectDriverCount));
			}
			//待支付
			if (passengerOrderStatusCount.waitPayCount == 0){
				// The pay, unfinished and evaluate badges follow the same rule: hidden at zero,
				// otherwise visible with the count.
				main_passenger_pay_order_num_layout.setVisibility(View.GONE);
			}else {
				main_passenger_pay_order_num_layout.setVisibility(View.VISIBLE);
				main_passenger_pay_order_num.setText(String.valueOf(passengerOrderStatusCount.waitPayCount));
			}
			//待完成
			if (passengerOrderStatusCount.unfinishedCount == 0) {
				main_passenger_no_done_order_num_layout.setVisibility(View.GONE);
			} else {
				main_passenger_no_done_order_num_layout.setVisibility(View.VISIBLE);
				main_passenger_no_done_order_num.setText(String.valueOf(passengerOrderStatusCount.unfinishedCount));
			}
			//待评价
			if (passengerOrderStatusCount.waitEvaluateCount == 0) {
				main_passenger_no_evaluate_order_num_layout.setVisibility(View.GONE);
			} else {
				main_passenger_no_evaluate_order_num_layout.setVisibility(View.VISIBLE);
				main_passenger_no_evaluate_order_num.setText(String.valueOf(passengerOrderStatusCount.waitEvaluateCount));
			}
		}else {
			// When the counts could not be parsed, all four badges are hidden.
			main_passenger_select_car_order_num_layout.setVisibility(View.GONE);
			main_passenger_pay_order_num_layout.setVisibility(View.GONE);
			main_passenger_no_done_order_num_layout.setVisibility(View.GONE);
			main_passenger_no_evaluate_order_num_layout.setVisibility(View.GONE);
		}
	}

}
