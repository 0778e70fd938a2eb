/*
 * Sends a Volley POST, parses every reply as a ResponseEntity and routes it by code: server error,
 * expired token, or a normal result carrying a business code. Each getUrl call rebuilds the query
 * string with a fresh timestamp, a hash of it, and the login token, device, version and city
 * values. getParams removes those same keys from the form body so they are not sent twice.
 * Feedback goes to the supplied Context as toasts, dialogs or a login activity, except for URLs in
 * the quiet list. The success listener fires only for a business success code.
 */
package com.braronia.huicar.core.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.RemoteAPI;
import com.braronia.huicar.common.LoginFailureActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.util.EnvUtil;
import com.braronia.huicar.util.LogUtil;
import com.braronia.huicar.util.MD5;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基础接口请求（无文件上传，仅含文本参数）
 */
public class ResponseEntityRequest extends Request<ResponseEntity>
{
	
	/** 设置超时时间  */
	private static RetryPolicy mRetryPolicy = null;
	static
	{
		// 30 s timeout, no retries, backoff multiplier 1.
		mRetryPolicy = new DefaultRetryPolicy(30000, 0, 1f);
	}

	/** 请求Header*/
	private static HashMap<String, String> headers = null;
	static
	{
		headers = new HashMap<String, String>();
		headers.put("Charset", "UTF-8");
		headers.put("Content-Type", "application/json; charset=UTF-8");
		headers.put("Accept-Encoding", "gzip,deflate");
		
	}
	
	/** 请求参数*/
	private Map<String, String> params = null;
	/** 成功回调*/
	private Response.Listener<ResponseEntity> mListener;
	/** 失败回调*/
	private Response.ErrorListener errorListener;
	
	/** 不显示错误信息的链接包含字段  */
	private static List<String> noToastRequestUrl = null;
	static
	{
		 // Entries are compared with the URL minus its query, so each one must equal the full base
		 // URL exactly as passed to the constructor.
		 noToastRequestUrl = new ArrayList<String>();
		 noToastRequestUrl.add(RemoteAPI.PUSH_CALLBACK_NEW_ORDER);
		 noToastRequestUrl.add(RemoteAPI.LOGOUT);
	}
	
	private Context context;
	
	public ResponseEntityRequest(String url, Context act)
	{
		this(url, null, act);
	}
	
	public ResponseEntityRequest(String url, Response.Listener<ResponseEntity> listener, Context act)
	{
		this(url, null, listener, act);
	}
 
	public ResponseEntityRequest(String url, Map<String, String> params, Response.Listener<ResponseEntity> listener, Context act)
	{
		this(url, params, listener, null, act);
	}

	public ResponseEntityRequest(String url, Map<String, String> params,
			Response.Listener<ResponseEntity> listener, Response.ErrorListener errorListener, Context act)
	{
		// The base class gets no error listener; deliverError below passes errors to the one
		// stored in this class.
		super(Method.POST, url, null);
		
		// A null map becomes an empty one, so later steps never see null. A map supplied by the
		// caller is kept and later changed in place.
		this.params = (params == null ? new HashMap<String, String>() : params);
		removeEmptyParamKeyAndValue();
		
		this.mListener = listener;
		this.context = act;
		this.errorListener = errorListener;
		
		this.setShouldCache(false);
		// The context's class name groups this request with the others from the same screen, for
		// RequestQueue.cancelAll(tag).
		this.setTag(act.getClass().getName());
		this.setRetryPolicy(mRetryPolicy);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		return super.getHeaders();
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError 
	{
		// 由于已在请求URL中追加相关上下文参数，否则会导致重复传递参数
		params.remove("token");
		params.remove("deviceCode");
		params.remove("deviceType");
		params.remove("umchannel");
		params.remove("versionCode");
		params.remove("versionName");
		params.remove("cityCode");
		
		LogUtil.i(getClass(), params.toString());
		return params;
	}
	
	@Override
	protected Response<ResponseEntity> parseNetworkResponse(NetworkResponse response) 
	{
		Response<ResponseEntity> parsedResponse;
		try
		{
			// The charset comes from the Content-Type header, with Volley's default when the
			// header has none. Only an unknown charset name becomes a ParseError here.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.i(getClass(), json);
			
			parsedResponse = Response.success(JSON.parseObject(json, ResponseEntity.class),
					HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e)
		{
			parsedResponse = Response.error(new ParseError(e));
		}
		
		return parsedResponse;
	}

	@Override
	protected void deliverResponse(ResponseEntity result) 
	{
		try
		{
			// Server-exception codes show a generic toast, TOKEN_FAIL logs the user out, and the
			// normal code goes on to the business-code check. Any other code is dropped without
			// feedback.
			if(ResponseEntity.SERVER_HAS_EXCEPTION_CODE == result.code)
			{	
				if(context!=null && !checkUrlIfShowError())
				{
					Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				}
			}
			// token已经失效(-3)
			else if(ResponseEntity.TOKEN_FAIL == result.code)
			{
				if(context!=null)
				{
					// Clearing the stored user_info and opearte preferences ends the local session
					// before the login-failure screen opens.
					SharedPreferenceUtil.clearSP(context.getApplicationContext(), "user_info");
					SharedPreferenceUtil.clearSP(context.getApplicationContext(), "opearte");
					
					Intent intent = new Intent(context, LoginFailureActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("content", "您的登陆信息已经失效，请重新登陆");
					context.startActivity(intent);
				}
			}
			else if(ResponseEntity.SERVER_NO_EXCEPTION_CODE == result.code)
			{
				if(result.businessCode == ResponseEntity.BUSI_SUCCESS_CODE)
				{
					if (mListener != null) 
					{
						mListener.onResponse(result);
					}
				}
				else
				{
					// A non-success business code shows the server's description and never reaches
					// the listener.
					if(context!=null && !checkUrlIfShowError())
					{
						Toast.makeText(context, result.description, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception thrown while handling the result, including one from the success
			// listener, is shown as a stack-trace dialog unless the URL is quiet, and is then
			// printed.
			if(context!=null && !checkUrlIfShowError())
			{
				StringBuffer buffer = new StringBuffer();
				for(StackTraceElement element : e.getStackTrace())
				{
					buffer.append(element.getClassName()).append(".")
					.append(element.getMethodName()).append("(")
					.append(element.getFileName()).append(":")
					.append(element.getLineNumber()).append(")")
					.append("\r\n");
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setMessage(buffer.toString());
				AlertDialog alert = dialog.create();
				alert.show();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void deliverError(VolleyError error) 
	{
		// The cause is reported to Umeng whenever a context exists, even for quiet URLs. Quiet
		// URLs only suppress the toast, and the error listener is always called.
		if(context != null)
			MobclickAgent.reportError(context, error.getCause());
		if(context!=null && !checkUrlIfShowError())
		{
			Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		if(errorListener!=null)
		{
			errorListener.onErrorResponse(error);
		}
	}
	
	@Override
	public String getUrl()
	{
		// The timestamp and its MD5 with a fixed prefix are computed on every call, so two getUrl
		// calls for one request can carry different t and verify values.
		String sysTime = String.valueOf(System.currentTimeMillis());
		String token = MD5.getMD5("MD5_SALT_PLACEHOLDER" + sysTime);
		
		// The query is appended after "?", so the constructor URL must not carry a query of its
		// own. Otherwise checkUrlIfShowError would match the wrong prefix.
		StringBuffer buffer = new StringBuffer(super.getUrl());
		buffer.append("?").append("verify=").append(token);
		buffer.append("&").append("t=").append(sysTime);
		
		/** 通用的上下文用户信息 */
		buffer.append("&").append("token=").append(SharedPreferenceUtil.getStringSPAttrs(context.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, ""));
		buffer.append("&").append("deviceCode=").append(EnvUtil.getDeviceId(context));
		buffer.append("&").append("deviceType=").append("3");
		buffer.append("&").append("umchannel=").append(EnvUtil.getUMChannelName(context));
		buffer.append("&").append("versionCode=").append(EnvUtil.getAppVersionCode(context));
		buffer.append("&").append("versionName=").append(EnvUtil.getAppVersionName(context));
		buffer.append("&").append("phoneModel=").append(EnvUtil.getPhoneType(context));
		buffer.append("&").append("operatingSystem=").append(EnvUtil.getPhoneSysVersion(context));
		/** 当前城市id参数 */
		buffer.append("&").append("cityCode=").append(((HCApp)context.getApplicationContext()).currentCityCode);
		
		return buffer.toString();
	}

	/**
	 * url包含noToastRequestUrl的即为true
	 */
	private boolean checkUrlIfShowError()
	{
		// For base?verify=..&t=.. the part before the first "?" is base, which is compared by
		// exact string equality with each list entry.
		String urlPara = getUrl().split("\\?")[0];
		return noToastRequestUrl.contains(urlPara);
	}
	
	/**
	 * 过滤掉空键值的请求参数
	 */
	private void removeEmptyParamKeyAndValue()
	{
		// Removing through the iterator avoids ConcurrentModificationException. Only null keys or
		// values are dropped; empty strings stay.
		Iterator<String> iter = params.keySet().iterator();
		String key, value;
		while(iter.hasNext())
		{
			key = iter.next();
			value = params.get(key);
			if(key == null || value == null)
			{
				iter.remove();
			}
		}
	}
}
