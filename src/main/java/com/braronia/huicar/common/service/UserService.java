/*
 * Builds user-related HTTP requests (SMS code, login, logout, profile submission, avatar upload
 * and info fetches) and hands each one to the application's request queue. Every method fills a
 * parameter map or passes null, wraps it in a ResponseEntityRequest or MultipartRequest together
 * with the caller's listeners and activity, and enqueues it through HCApp.addRequest. Results
 * arrive later through the listeners, not as return values. Login and virtual login attach push
 * tokens read from shared preferences and from getGTToken. Each method assumes the activity's
 * Application is an HCApp.
 */
package com.braronia.huicar.common.service;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.igexin.sdk.PushManager;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.RemoteAPI;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.http.MultipartRequest;
import com.braronia.huicar.core.http.ResponseEntityRequest;
import com.braronia.huicar.util.MD5;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: UserService
 * @Description: 用户相关服务
 */
public class UserService {

	/**
	 * 
	 * @Title: getSMSVerifiCode
	 * @Description: 获取短信验证码
	 * @param act
	 * @param mobileNum
	 * @param listener
	 * @return void
	 */
	public static void getSMSVerifiCode(Activity act, String mobileNum, Response.Listener<ResponseEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobileNum);
		// The sign is the MD5 of a fixed prefix followed by the mobile number, so each number gets
		// its own sign. A null number is concatenated as the text "null" rather than throwing.
		String captchaSign = MD5.getMD5("YOUR_CAPTCHA_SALT" + mobileNum);
		params.put("captchaSign", captchaSign);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SMS_VERIFI_CODE, params, listener, act);
		// This cast requires the activity's Application to be HCApp; otherwise a
		// ClassCastException is thrown and nothing is queued.
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * 
	 * @Title: getSysDictionary
	 * @Description: 获取系统数据字典
	 * @return void
	 */
	public static void getSysDictionary(Activity act, Response.Listener<ResponseEntity> listener) {
		// Passing null as the parameter map means this call adds no form fields of its own.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SYS_DICTIONARY, null, listener, act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * 用户登录
	 * 
	 * @param act
	 * @param mobileNum
	 * @param verifiCode
	 * @param listener
	 */
	public static void login(Activity act, String mobileNum, String verifiCode,
			Response.Listener<ResponseEntity> listener) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobileNum);
		params.put("captcha", verifiCode);

		// The app is fetched before the rest of the map is filled because its currentCityCode goes
		// into the params, and the same instance enqueues the request below.
		HCApp app = (HCApp) act.getApplication();
		params.put("city", app.currentCityCode);

		// 信鸽推送映射
		params.put("xgtoken",
				SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), AttrInfo.PROP_XG_PUSH_TOKEN, ""));

		// 与个推推送映射
		params.put("getuiToken", getGTToken(act.getApplicationContext()));

		// Both push tokens default to "" when nothing is stored, so the request always carries the
		// xgtoken and getuiToken keys, possibly empty.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.LOGIN, params, listener, act);
		app.addRequest(request);
	}

	/**
	 * 
	 * @Title: logout
	 * @Description: 用户登出
	 * @param act
	 * @param listener
	 * @return void
	 */
	public static void logout(Activity act, Response.Listener<ResponseEntity> listener) {
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.LOGOUT, null, listener, act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * 乘客提交信息
	 * 
	 * @param act
	 * @param nickName
	 * @param listener
	 */
	public static void submitUserInfo(Activity act, String nickName, String usersex,
			Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickName", nickName);
		// String.valueOf on a null usersex yields the text "null", so a missing value is sent as
		// that string rather than being left out.
		params.put("sex", String.valueOf(usersex));
		// The session token comes from shared preferences and defaults to "" when none has been
		// stored.
		params.put("token",
				SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), AttrInfo.USER_TOKEN, ""));
		// This constructor also takes the error listener, so failures reach the caller here,
		// unlike in getSMSVerifiCode, login or logout.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_SUBMIT_INFO, params, listener,
				errorListener, act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * 乘客提交信息 带图片
	 * */
	public static void submitUserInfo(Activity act, String nickName, String usersex, List<String> headName,
			List<File> fileContent, Response.Listener<ResponseEntity> listener,
			Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickName", nickName);
		params.put("sex", String.valueOf(usersex));
		params.put("token",
				SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), AttrInfo.USER_TOKEN, ""));
		// The text fields match the plain overload; the name list and file list are handed to
		// MultipartRequest as they are, and the request targets the save-with-picture endpoint.
		MultipartRequest multipartRequest = new MultipartRequest(RemoteAPI.PASSENGER_SAVEUSER_WITHPIC, params,
				listener, headName, fileContent, errorListener,act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(multipartRequest);
	}

	/**
	 * 虚拟账号登录
	 * 
	 * @param act
	 * @param listener
	 */
	public static void virtualLogin(Activity act, Response.Listener<ResponseEntity> listener) {
		// Unlike login, no mobile, captcha or city is sent; only the two push tokens go in the
		// map.
		HashMap<String, String> params = new HashMap<String, String>();

		// 信鸽推送映射
		params.put("xgtoken",
				SharedPreferenceUtil.getStringSPAttrs(act.getApplicationContext(), AttrInfo.PROP_XG_PUSH_TOKEN, ""));

		// 与个推推送映射
		params.put("getuiToken", getGTToken(act.getApplicationContext()));

		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.VIRTUAL_LOGIN, params, listener, act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * 
	 * @Title: uploadHeadPicture
	 * @Description:上传头像
	 * @param act
	 * @param serverParamName
	 * @param fileContent
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public static void uploadHeadPicture(Activity act, List<String> serverParamName, List<File> fileContent,
			Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		// With null params, the multipart body holds no text fields supplied by this method, only
		// the given files under the given names.
		MultipartRequest multipartRequest = new MultipartRequest(RemoteAPI.UPLOADHEADPIC, null, listener,
				serverParamName, fileContent, errorListener, act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(multipartRequest);
	}

	/**
	 * 获取个推Token标识
	 * 
	 * @param context
	 * @return
	 */
	private static String getGTToken(Context context) {
		// Lookup order: the push SDK's live client id first, then the copy stored in preferences.
		String gtToken = "";
		gtToken = PushManager.getInstance().getClientid(context);
		if (StringUtil.isEmpty(gtToken)) {
			gtToken = SharedPreferenceUtil.getStringSPAttrs(context, AttrInfo.PROP_GT_PUSH_CLIENT_ID, "");
			// If the stored value is also empty by StringUtil.isEmpty, it is replaced with "", so
			// a value that check rejects is never returned; callers put the result straight into
			// the request map.
			if (StringUtil.isEmpty(gtToken)) {
				gtToken = "";
			}
		}
		return gtToken;
	}

	/**
	 * 
	 * @Title: getUserInfo
	 * @Description:获取用户信息
	 * @param act
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public static void getUserInfo(Activity act, Response.Listener<ResponseEntity> listener,
			Response.ErrorListener errorListener) {
		// Sends no parameters of its own; the error listener lets the caller handle a failed
		// fetch.
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.PASSENGER_INFO, null, listener,
				errorListener,act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * Saves exactly one field, whose key and value the caller chooses; for example paramName
	 * "nickName" with value "abc" sends only nickName=abc.
	 */
	public static void saveUserBaseInfo(Activity act, String paramName, String paramValue,
			Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(paramName, paramValue);
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SAVE_USER_BASE_INFO, params, listener,
				errorListener,act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * Sends a parameterless request to the SAVE_ORDERS_REMIND endpoint and reports only through
	 * the success listener, with no error listener.
	 */
	public static void getOrdersRemind(Activity act, Response.Listener<ResponseEntity> listener) {
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.SAVE_ORDERS_REMIND, null, listener,
				act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}

	/**
	 * Sends a parameterless request to USER_BASEINFO; as in getOrdersRemind, no error listener is
	 * passed.
	 */
	public static void getUserBaseInfo(Activity act, Response.Listener<ResponseEntity> listener) {
		ResponseEntityRequest request = new ResponseEntityRequest(RemoteAPI.USER_BASEINFO, null, listener,
				act);
		HCApp app = (HCApp) act.getApplication();
		app.addRequest(request);
	}
}
