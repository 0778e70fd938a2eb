/*
 * Wraps each passenger-side server call as a static helper that copies its arguments into a
 * HashMap of strings, builds a ResponseEntityRequest for one RemoteAPI endpoint, and queues it
 * with HCApp.addRequest. Results come back only through the Volley listener(s) the caller passes,
 * and no method returns a value or keeps state of its own. Shared inputs are read at call time:
 * the user token from SharedPreferenceUtil and, for some calls, the city code or last location
 * held on the HCApp instance. Every method casts the Activity's Application to HCApp, so a
 * different Application class throws ClassCastException.
 */
package com.braronia.huicar.passenger.service;

import android.app.Activity;

import com.android.volley.Response;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.RemoteAPI;
import com.braronia.huicar.core.entity.HCPoiItem;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.http.ResponseEntityRequest;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.HashMap;

/**
 * Has no fields, so the helpers are independent and may be called in any order from any Activity
 * whose Application is an HCApp.
 */
public class PassengerService {

	/**
	 * 提交新订单
	 */
	public static void subNewOrder(Activity act, HCPoiItem startPoi, HCPoiItem endPoi,
			String startTime, String remark, int manNum, int womanNum, String createMode, int txPrice,
			double kmNum, String dkm, int passengerType, Response.Listener<ResponseEntity> callBack){
		// Every value goes into the map as a string, so numbers are converted first; for example
		// txPrice 30 is sent as "30" and kmNum 12.5 as "12.5".
		HashMap<String, String> param = new HashMap<>();
		// startPoi and endPoi must be non-null, because their title, lng and lat fields are read
		// directly and a null point throws NullPointerException before any request is built.
		param.put("startAddress", startPoi.title);
		param.put("startLng",String.valueOf(startPoi.lng));
		param.put("startLat",String.valueOf(startPoi.lat));

		param.put("endAddress", endPoi.title);
		param.put("endLng",String.valueOf(endPoi.lng));
		param.put("endLat",String.valueOf(endPoi.lat));
		param.put("startTime",startTime);
		param.put("remark",remark);

		param.put("taxiMoney",String.valueOf(txPrice));
		// The city comes from HCApp.currentCityCode as it stands when the order is submitted, not
		// from the start point.
		param.put("city",((HCApp)act.getApplication()).currentCityCode);
		param.put("km",String.valueOf(kmNum));
		// dkm is sent exactly as the caller formatted it, while km above is the double converted
		// here.
		param.put("dkm",dkm);

		// passengerType travels under the key dutyStatus as a decimal string.
		param.put("dutyStatus",String.valueOf(passengerType));
		// The token is read fresh on each call, falling back to the supplied default when none is
		// stored, so a new login is picked up by the next request.
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		// This constructor form takes no error listener; the paged list methods below use the form
		// that also takes a Response.ErrorListener.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_SAVE_ORDER,
				param, callBack, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/*
    汇车界面 获取到竞价司机列表
	 */
	public static void requestDriverBidding(Activity act, String orderNo, Response.Listener<ResponseEntity> callBack){
		// Only the order id is sent under ordersId; this call adds no token.
		HashMap<String, String> param = new HashMap<>();
		param.put("ordersId", orderNo);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_SELECT_DRIVER_LIST,
				param, callBack, act);
		((HCApp) (act.getApplication())).addRequest(request);
	}

	/**
	 * 汇车界面 指定选择司机
	 */
	public static void requestSelectDriver(Activity act, int biddingId, double kmNum,Response.Listener<ResponseEntity> callBack){
		HashMap<String, String> param = new HashMap<>();
		// biddingId is converted and sent under the key ordersPaidId, and kmNum under apartKm.
		param.put("ordersPaidId", String.valueOf(biddingId));
		param.put("apartKm", String.valueOf(kmNum));
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		// lat and lng are added only when HCApp.currentLatLon is non-null; otherwise the request
		// goes out without either key.
		if(((HCApp) (act.getApplication())).currentLatLon!=null) {
			param.put("lat", String.valueOf(((HCApp) (act.getApplication())).currentLatLon.getLatitude()));
			param.put("lng", String.valueOf(((HCApp) (act.getApplication())).currentLatLon.getLongitude()));
		}

		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_SELECT_DRIVER,
				param, callBack, act);
		((HCApp) (act.getApplication())).addRequest(request);
	}

	/*
	获取订单的支付方式
	 */
	public static void requestOrderPayType(Activity act, String ordersId, Response.Listener<ResponseEntity> callBack){
		// Sends the order id plus the stored token.
		HashMap<String, String> param = new HashMap<>();
		param.put("ordersId", ordersId);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_ORDER_PAY_FUN,
				param, callBack, act);
		((HCApp) (act.getApplication())).addRequest(request);
	}

	/*
	获取乘客最近的订单
	 */
	public static void getPassengerLastOrders(Activity act,Response.Listener<ResponseEntity> callBack){
		// Carries only the token, so the server must identify the passenger from it.
		HashMap<String,String> param = new HashMap<>();
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_LAST_ORDER,
				param, callBack,act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/*
	订单支付,ticketId 与 payType 为 -1 时不传
	 */
	public static void requestOrderPayNum(Activity act, String orderNo, int isBalance,int ticketId,
										  int payType, Response.Listener<ResponseEntity> callBack){
		// Trace: orderNo "A1", isBalance 1, ticketId 7, payType -1 gives ordersId "A1", isBalance
		// "1", ticketId "7" and token, with no payType key.
		HashMap<String, String> param = new HashMap<>();
		param.put("ordersId", orderNo);
		param.put("isBalance", String.valueOf(isBalance));
		// -1 is the only value treated as absent; any other value, including 0, is sent.
		if(ticketId!=-1)
			param.put("ticketId", String.valueOf(ticketId));
		if(payType!=-1)
			param.put("payType", String.valueOf(payType));
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_PAY_ORDER,
				param, callBack, act);
		((HCApp) (act.getApplication())).addRequest(request);
	}
	/*
	获取订单的支付结果
	 */
	public static void getUserIsOrdersPaied(Activity act, String orderNo, Response.Listener<ResponseEntity> callBack){
		// Sends only ordersId, with no token.
		HashMap<String, String> param = new HashMap<>();
		param.put("ordersId", orderNo);

		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.USER_IS_ORDERS_PAIED,
				param, callBack, act);
		((HCApp) (act.getApplication())).addRequest(request);
	}
	/**
	 * 获取订单信息
	 */
	public static void requestOrderList(Activity act, int startPage, int pageSize,
										Response.Listener<ResponseEntity> callBack, Response.ErrorListener errCallBack){
		// startPage and pageSize are passed through unchecked, so the caller owns their range and
		// starting index.
		HashMap<String,String> param = new HashMap<>();
		param.put("startPage",String.valueOf(startPage));
		param.put("pageSize",String.valueOf(pageSize));
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_ORDER_CENTER,
				param, callBack,errCallBack, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 获取订单中心 正在进行中的订单信息
     */
	public static void requestDoingOrderList(Activity act, int startPage, int pageSize,
										Response.Listener<ResponseEntity> callBack, Response.ErrorListener errCallBack){
		// Uses the same keys as requestOrderList; only the endpoint differs.
		HashMap<String,String> param = new HashMap<>();
		param.put("startPage",String.valueOf(startPage));
		param.put("pageSize",String.valueOf(pageSize));
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_DOING_ORDER_CENTER,
				param, callBack, errCallBack, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 乘客下车
	 */
	public static void requestGetoff(Activity act, int orderId, Response.Listener<ResponseEntity> callBack){
		// The order id arrives as an int here and is converted, whereas most other order calls
		// take it as a String.
		HashMap<String,String> param = new HashMap<>();
		param.put("ordersId", String.valueOf(orderId));
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_GET_OFF_CAR,
				param, callBack,act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 获取评论标签
	 */
	public static void requestEvaluateTag(Activity act, Response.Listener<ResponseEntity> callBack){
		HashMap<String,String> param = new HashMap<>();
		// A fixed tagType string is sent and no token is added.
		param.put("tagType","2");
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SYS_EVALUATE_TAG,
				param, callBack,act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/*
	乘客评分司机
	 */
	public static void savePassengerEvaluateDriver(Activity act, String orderNo, int level, String content,
			Response.Listener<ResponseEntity> callBack){
		// level is sent as a decimal string and content as given.
		HashMap<String,String> param = new HashMap<>();
		param.put("ordersId", orderNo);
		param.put("level", String.valueOf(level));
		param.put("content", content);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_EVALUATE_DRIVER,
				param, callBack,act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/*
	乘客取消订单
	 */
	public static void cancelOrder(Activity act, String orderNo, String cancelStr,
			Response.Listener<ResponseEntity> callBack){
		// The cancellation text travels under the key reason.
		HashMap<String,String> param = new HashMap<>();
		param.put("ordersId", orderNo);
		param.put("reason", cancelStr);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_CANCEL_ORDER,
				param, callBack,act);
		((HCApp)(act.getApplication())).addRequest(request);
	}


	/**
	 * 获取订单详情
	 */
	public static void requestPassengerOrderDetail(Activity act, String orderId, Response.Listener<ResponseEntity> callBack){
		// Sends the order id and token for one order's detail.
		HashMap<String,String> param = new HashMap<>();
		param.put("ordersId", orderId);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_ORDER_DETAIL,
				param, callBack,act);
		((HCApp)(act.getApplication())).addRequest(request);
	}


	/**
	 * 获取乘客的优惠券信息
	 */
	public static void requestCoupon(Activity act, Response.Listener<ResponseEntity> callBack){
		HashMap<String, String> param = new HashMap<>();
		// The city goes under the key cityCode here, whereas subNewOrder uses city.
		param.put("cityCode", ((HCApp)act.getApplication()).currentCityCode);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_COUPONS,
				param, callBack, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 根据code 兑换优惠卷
	 */
	public static void requestCouponFromCode(Activity act, String code, Response.Listener<ResponseEntity> callBack){
		// The code to redeem is sent together with the current city code and token.
		HashMap<String, String> param = new HashMap<>();
		param.put("code", code);
		param.put("cityCode", ((HCApp)act.getApplication()).currentCityCode);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_COUPON_DUIJIANG,
				param, callBack, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 拉取司机的信息
	 */
	public static void requestDriverInfo(Activity act, String driverUserId, Response.Listener<ResponseEntity> callBack){
		// driverUserId is sent under the key driverId.
		HashMap<String, String> param = new HashMap<>();
		param.put("driverId", driverUserId);
		param.put("token",SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_SHOW_DRIVER_INFO,
				param, callBack, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 分页获取乘客收到的评论
     */
	public static void lookPassengerEvaluate(Activity act, String passengerUserId, int startPage, int pageSize,
											 Response.Listener<ResponseEntity> callback,
											 Response.ErrorListener errListener){
		// The user id comes from the caller, so the same helper can page through any passenger's
		// evaluations; no token is added.
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", passengerUserId);
		param.put("startPage", String.valueOf(startPage));
		param.put("pageSize", String.valueOf(pageSize));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_PASSENGER_EVALUATES,
				param, callback, errListener, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 获取乘客端的图片列表
	 */
	public static void getPassengerBannerList(Activity act, Response.Listener<ResponseEntity> callback){
		HashMap<String, String> param = new HashMap<>();
		// Both position and picType are fixed strings and no token is sent.
		param.put("position", "1");
		param.put("picType", "2");
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.LOADING_PIC,
				param, callback, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 获取用户对应订单状态数量
     */
	public static void getPassengerOrderStatusCount(Activity act, Response.Listener<ResponseEntity> callback){
		// No parameters are supplied; null is passed where the other methods pass a map.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_ORDER_STATUS_COUNT,
				null, callback, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 从传入的接口地址拉取订单列表
     */
	public static void getPassengerOrderList(Activity act, Response.Listener<ResponseEntity> callback,
                                             Response.ErrorListener errListener, String remoteAPI){
		// The endpoint comes from the caller rather than a RemoteAPI constant, so one helper can
		// serve several order-list endpoints with the same listener pair, again with no
		// parameters.
		ResponseEntityRequest request = new ResponseEntityRequest(remoteAPI,
				null, callback, errListener, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 获取历史订单
     */
	public static void getPassengerHistoryOrder(Activity act, int startPage, int pageSize,
												Response.Listener<ResponseEntity> callback,
												Response.ErrorListener errListener){
		// History paging sends startPage and pageSize without a token, unlike requestOrderList.
		HashMap<String, String> param = new HashMap<>();
		param.put("startPage", String.valueOf(startPage));
		param.put("pageSize", String.valueOf(pageSize));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_HISTORY_LIST,
				param, callback, errListener, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 计算订单价格 ,传参路程
     */
	public static void getOrdersCalculatMoney(Activity act, String kmNum,
											  Response.Listener<ResponseEntity> callback,
											  Response.ErrorListener errListener){
		// km is a caller-formatted string here, unlike the double taken by subNewOrder.
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("km", kmNum);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.CALCULATE_ORDER_PRICE,
				paramMap, callback, errListener, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}

	/**
	 * 用户重新生成订单
     */
	public static void retryOrders(Activity act, String orderNo,
											  Response.Listener<ResponseEntity> callback,
											  Response.ErrorListener errListener){
		// Only the order id is sent, and failures reach errListener rather than being left to the
		// request's default handling.
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("ordersId", orderNo);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.USER_RETRY_ORDERS,
				paramMap, callback, errListener, act);
		((HCApp)(act.getApplication())).addRequest(request);
	}
}
