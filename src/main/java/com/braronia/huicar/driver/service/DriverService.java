/*
 * Builds the driver-side HTTP calls of the app and hands them to the application object. Each
 * static method copies its arguments into a string-to-string HashMap, pairs that map with an
 * endpoint address in a ResponseEntityRequest (or, for the two photo uploads, a MultipartRequest),
 * and passes the request to HCApp.addRequest. Results come back only through the Response.Listener
 * and, where one is accepted, the Response.ErrorListener supplied by the caller. The class keeps
 * no fields; the only shared state it reads is HCApp.currentCityCode and one long value stored
 * through SharedPreferenceUtil.
 */
package com.braronia.huicar.driver.service;

import android.app.Activity;

import com.android.volley.Response;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.RemoteAPI;
import com.braronia.huicar.core.entity.HCPoiItem;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.http.MultipartRequest;
import com.braronia.huicar.core.http.ResponseEntityRequest;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and no instance state, so callers never create an instance; each
 * method takes the Activity (or, in one case, the HCApp) whose application object receives the
 * request.
 */
public class DriverService {

	public static void getDriverHomePageInfo(Activity act, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
        // The value comes from the long stored under OPEARTE_DRIVER_STEP_TO_NEW_ORDER, read
        // through the application context; when nothing has been stored, the 0L default is sent as
        // the string "0".
        params.put("pushTime", String.valueOf(SharedPreferenceUtil.getLongSPAttrs(act.getApplicationContext(), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_STEP_TO_NEW_ORDER, 0L)));
        // Every Activity-based method casts act.getApplication() to HCApp, so the Activity must
        // run inside an HCApp application or a ClassCastException is thrown. The four-argument
        // constructor used here takes no error listener from the caller.
        ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_INDEX_INFO,params,listener,act);
		((HCApp)act.getApplication()).addRequest(request);
	}
    public static void getDriverHomePageOrderStatusCount(Activity act, Response.Listener<ResponseEntity> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty map is passed rather than null, so the client sends this endpoint no parameters
        // of its own.
        ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_ORDER_STATUS_COUNT,params,listener,act);
        ((HCApp)act.getApplication()).addRequest(request);
    }
	/**
	 * Both HCPoiItem arguments must be non-null: title, lng and lat are read from each with no
	 * check, so a null address throws NullPointerException before any request exists. Doubles are
	 * rendered by String.valueOf; for example, lng 121.47 becomes "121.47" and km 12.5 becomes
	 * "12.5".
	 */
	public static void saveUserLineTemplete(Activity act, String startTime,
			String endTime, HCPoiItem poi_start_address,
			HCPoiItem poi_end_address, double km,
			Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("toWorkStart", poi_start_address.title);
		params.put("startLng", String.valueOf(poi_start_address.lng));
		params.put("startLat", String.valueOf(poi_start_address.lat));
		params.put("toWorkEnd", poi_end_address.title);
		params.put("endLng", String.valueOf(poi_end_address.lng));
		params.put("endLat", String.valueOf(poi_end_address.lat));
		// currentCityCode is read from the HCApp instance at call time, so the request carries
		// whatever city the application holds at that moment.
		params.put("cityName", ((HCApp)act.getApplication()).currentCityCode);
		params.put("km", String.valueOf(km));
		params.put("cityCode", ((HCApp)act.getApplication()).currentCityCode);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_SAVE_LINE,params,listener,act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void getDriverLastOrders(Activity act, Response.Listener<ResponseEntity> listener) {
		
		// Passes null as the parameter map, unlike the methods that pass an empty HashMap.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_LAST_ORDER,null,listener,act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void getCarBrandList(Activity act, Response.Listener<ResponseEntity> listener) {
		
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_BRAND_LIST, null, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void getCarModelList(Activity act, int brandId, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The int is turned into text, so brandId 42 is sent as "42".
		params.put("brandId", String.valueOf(brandId));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_MODEL_LIST, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Sends the five text fields and the files in one MultipartRequest. serverParamName and
	 * fileContents are handed over exactly as given, so keeping the two lists consistent with each
	 * other is the caller's job. This method also passes the caller's errorListener.
	 */
	public static void saveCarInfo(Activity act, String brand, String model, String modelId, String carNo, String carColor,
								   List<String> serverParamName, List<File> fileContents, 
								   Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("brand", brand);
		params.put("model", model);
		params.put("modelId", modelId);
		params.put("carNo", carNo);
		params.put("carColor", carColor);
		
		// The multipart constructor takes the error listener between the file list and the
		// context, an argument order that differs from ResponseEntityRequest.
		MultipartRequest request = new MultipartRequest(RemoteAPI.DRIVER_CAR_INFO, params, listener, serverParamName, 
													fileContents, errorListener, act);
		
		((HCApp)act.getApplication()).addRequest(request);
	}
	
	/**
	 * Sends the same five text fields as saveCarInfo, but without files. It uses the five-argument
	 * ResponseEntityRequest constructor, which also carries the caller's errorListener.
	 */
	public static void uploadCarInfo(Activity act, String brand, String model, String modelId,
									 String carNo, String carColor,
									 Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("brand", brand);
		params.put("model", model);
		params.put("modelId", modelId);
		params.put("carNo", carNo);
		params.put("carColor", carColor);
		
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_UPLOAD_CAR_INFO, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	
	/**
	 * Uploads files with a single text field, carImgType. carImgType is not checked; a null is
	 * stored as a null value, which HashMap permits.
	 */
	public static void saveCarPicInfo(Activity act, 
									  List<String> serverParamName, List<File> fileContents, String carImgType,
			  						  Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("carImgType", carImgType);
		
		MultipartRequest request = new MultipartRequest(RemoteAPI.DRIVER_UPLOAD_CAR_PIC, params, listener, serverParamName, 
					fileContents, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	
	/**
	 * Sends no parameters; failures go to the supplied errorListener.
	 */
	public static void getDriverUerInfo(Activity act, Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener){
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_INFO, null, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	
	public static void getDriverCarInfo(Activity act, Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_GET_CAR_INFO, null, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	
	public static void requestPassengerInfo(Activity act, String userId, Response.Listener<ResponseEntity> listener){
		HashMap<String, String> params = new HashMap<String, String>();
		// userId is forwarded unchanged and is the only parameter.
		params.put("userId", userId);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_SHOW_PASSENGER_INFO, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	//查看个人评价
	public static void lookDriverEvaluates(Activity act,String driverId,int startPage, int pageSize,
										   Response.Listener<ResponseEntity> listener,Response.ErrorListener errorListener ){
		// Used for paging. The int values are stringified as given, so startPage 1 and pageSize 10
		// go out as "1" and "10"; no range check is made.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driverId", driverId);
		params.put("startPage", String.valueOf(startPage));
		params.put("pageSize", String.valueOf(pageSize));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_DRIVER_EVALUATES,params,listener,errorListener,act);
		((HCApp)act.getApplication()).addRequest(request);

	}
	/**
	 * Builds the same lat/lng map as getFindNewOrdersListPush; the two differ only in the endpoint
	 * constant.
	 */
	public static void getNewOrdersListPush(Activity act, double lat, double lng,
											Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_NEW_ORDERS_LIST, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * startPage and pageSize are boxed Integers, so String.valueOf resolves to its Object
	 * overload. A null is sent as the text "null" rather than throwing. The same holds for the
	 * other Integer-paged methods below.
	 */
	public static void getDriverMissOrderList(Activity act, Integer startPage, Integer pageSize,
												Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("startPage", String.valueOf(startPage));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_MISS_ORDERS_LIST, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}




	/**
	 * Identical in parameters to getNewOrdersListPush, but sent to TAO_ORDERS_LIST.
	 */
	public static void getFindNewOrdersListPush(Activity act, double lat, double lng,
											Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.TAO_ORDERS_LIST, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}


	//职业车主结单
	public static void getOrdersPaid(Activity act, String ordersId, String money,Double distance,
									 Double driverLat,Double driverLng,Response.Listener<ResponseEntity> listener) {
		// money is forwarded as text without parsing. distance and the driver's position are boxed
		// Doubles, so a null becomes "null", while 3.5 becomes "3.5". The driver's coordinates go
		// out under the plain keys lat and lng.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ordersId", ordersId);
		params.put("money", money);
		params.put("distance", String.valueOf(distance));
		params.put("lat", String.valueOf(driverLat));
		params.put("lng", String.valueOf(driverLng));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_PAIDS_ORDER, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	//结单明细
	public static void getordersPaidDetail(Activity act, String ordersId, Response.Listener<ResponseEntity> listener) {
		// Needs only the order id; no error listener is accepted, so the caller sees only the
		// success path.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ordersId", ordersId);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_ORDERS_PAID_DETAIL, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void requestEvaluateTag(Activity act,Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		// tagType is fixed at "1" for every call; callers cannot choose another value.
		params.put("tagType", "1");
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SYS_EVALUATE_TAG, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Same paging map as getDriverHistoryOrdersList and getOrdersCenterList; only the endpoint
	 * differs.
	 */
	public static void getInProgressOrdersList(Activity act, Integer startPage, Integer pageSize,
											Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("startPage", String.valueOf(startPage));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_DOING_ORDERS, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Unlike the other methods, the endpoint is a caller-supplied requestUrl passed straight to
	 * the constructor. This lets one paging request of pageSize and startPage be reused against
	 * any order-list address.
	 */
	public static void getDriverUnDoneOrdersList(Activity act, Integer startPage, Integer pageSize,
											   Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener,
											   String requestUrl) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("startPage", String.valueOf(startPage));
		ResponseEntityRequest request = new ResponseEntityRequest(requestUrl, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}


	/**
	 * Sends pageSize and startPage to the history-list endpoint; the insertion order into the
	 * HashMap has no effect on the map's contents.
	 */
	public static void getDriverHistoryOrdersList(Activity act, Integer startPage, Integer pageSize,
												Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("startPage", String.valueOf(startPage));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_HISTORY_ORDER_LIST, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Pages through DRIVER_NEW_ORDERS with the same two keys as the other list calls.
	 */
	public static void getOrdersCenterList(Activity act, Integer startPage, Integer pageSize,
												Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("startPage", String.valueOf(startPage));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_NEW_ORDERS, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Sends an empty map and gives no error listener.
	 */
	public static void getDriverMangeLine(Activity act, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_LINE, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * No parameters; only the success listener is registered.
	 */
	public static void getWallet(Activity act, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.WALLET, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Same shape as getWallet, but aimed at PAYMENTS.
	 */
	public static void getPayMents(Activity act, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PAYMENTS, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * templeteId and open are ints stringified directly, so open 1 becomes "1". status is passed
	 * through as text.
	 */
	public static void updateUserLineTempleteStatus(
			Activity act,
			int templeteId,
			String status,
			int open,
			Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("templeteId", String.valueOf(templeteId));
		params.put("status", status);
		params.put("open", String.valueOf(open));
		ResponseEntityRequest request = new ResponseEntityRequest(
				RemoteAPI.DRIVER_UPDATE_LINE_DERAIL, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * All four values, including money, are forwarded as text with no validation; the caller must
	 * format the amount the way the endpoint expects.
	 */
	public static void getUserCash(
			Activity act,
			String relationName,
			String relationNo,
			String openingBank,
			String money, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("relationName", relationName);
		params.put("relationNo", relationNo);
		params.put("openingBank", openingBank);
		params.put("money", money);
		ResponseEntityRequest request = new ResponseEntityRequest(
				RemoteAPI.DRIVER_CASH, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * matchDegree is the only parameter and is sent as given.
	 */
	public static void saveWaySet(Activity act, String matchDegree,
			Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("matchDegree", matchDegree);
		ResponseEntityRequest request = new ResponseEntityRequest(
				RemoteAPI.DRIVER_SAVE_MATCH_DEGREE, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Both quiet-time bounds are forwarded as text; the code does not check that the start comes
	 * before the end.
	 */
	public static void saveQuietTime(Activity act, String quietStartTime,
			String quietEndTime, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quietStartTime", quietStartTime);
		params.put("quietEndTime", quietEndTime);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_SAVE_QUIET_TIME,
				params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void getFavoriteMeList(Activity act, Response.Listener<ResponseEntity> listener) {
		// Passes null parameters and no error listener.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_FAV_ME_PASSENGERS, null, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * level is an int rendered as text, so 5 is sent as "5"; content may be null and is then
	 * stored as a null map value.
	 */
	public static void updateDriverEvaluatePassenger(Activity act, String ordersId, int level, String content,
			   Response.Listener<ResponseEntity> listener) {

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("ordersId", ordersId);
        params.put("level", String.valueOf(level));
        params.put("content", content);
        ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_EVALUATE_PASSENGER, params, listener, act);
        ((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Sends the order id together with the caller's current coordinates, each double stringified
	 * by String.valueOf.
	 */
	public static void getNewOrderDetail(Activity act, String ordersId, double lat, double lng, Response.Listener<ResponseEntity> listener) {

		HashMap<String, String> params = new HashMap<String, String>();
        params.put("ordersId", ordersId);
        
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_NEW_ORDER_DETAIL, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void getOrderDetail(Activity act, String ordersId, Response.Listener<ResponseEntity> listener,
			Response.ErrorListener errorListener) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ordersId", ordersId);
		// Uses the five-argument constructor so the caller's errorListener receives failures.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_ORDER_DETAIL, params, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	public static void getDriverCarNoList(Activity act, Response.Listener<ResponseEntity> listener,
			Response.ErrorListener errorListener) {
		// Sends no parameters but does register an error listener.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_CAR_NO_LIST, null, listener, errorListener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}
	
	public static void getDriverBannerList(Activity act, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		// position and picType are both fixed at "2" for this banner request.
		params.put("position", "2");
		params.put("picType", "2");
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.LOADING_PIC, params, listener, act);
		((HCApp)act.getApplication()).addRequest(request);
	}

	/**
	 * Takes the HCApp directly rather than an Activity, so it can run wherever only the
	 * application object is available. The listener argument is null, so no success callback is
	 * registered, and the app itself serves as the request's context.
	 */
	public static void newOrderPushCallBack(HCApp app, String pushId, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The pushId key is added only when StringUtil.isEmpty reports the value as non-empty;
		// otherwise the key is left out entirely.
		if (!StringUtil.isEmpty(pushId)) {
			// If a null pushId reaches this line, the ternary replaces it with an empty string.
			params.put("pushId", pushId == null?"":pushId);
		}
		// type is always added, even when it is null.
		params.put("type", type);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PUSH_CALLBACK_NEW_ORDER, params, null, app);
		app.addRequest(request);
	}

    /**
     * Sends only the order id to DRIVER_CHECK_ORDERS_PAID and registers no error listener.
     */
    public static void checkOrdersPaid(Activity act, String ordersId, Response.Listener<ResponseEntity> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ordersId", ordersId);
        ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.DRIVER_CHECK_ORDERS_PAID,params,listener,act);
        ((HCApp)act.getApplication()).addRequest(request);
    }
}
