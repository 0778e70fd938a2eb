/*
 * Sets up process-wide services when the app starts: StrictMode in debug builds, a Volley request
 * queue, the Universal Image Loader singleton and the AMap location proxy. Screens use them
 * through getters and helpers: they queue or cancel network requests with addRequest and cancel,
 * and show remote pictures with loadImage. The AMap listener updates currentCityCode,
 * currentLatLon and currentStreet from each fix that carries a city code. Other code can then read
 * the latest position from these public fields.
 */
package com.braronia.huicar;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.braronia.huicar.core.websocket.HCWebSocketClient;
import com.braronia.huicar.util.EnvUtil;
import com.braronia.huicar.util.StorageUtil;
import com.braronia.huicar.util.StringUtil;

public class HCApp extends Application {
	private static final String SECURE_KEY = "SECURE_KEY_PLACEHOLDER";
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private static String url = "ws://192.168.0.120:8080/ws";
	public LocationManagerProxy mLocationManagerProxy;
	/**
	 * Stays 010 until a fix with a non-empty city code arrives; currentLatLon and currentStreet
	 * are null until then.
	 */
	public  String currentCityCode = "010";//北京 
	public  LatLonPoint currentLatLon;//当前站点经纬度
	public  String currentStreet;//当前街道
	private String token = "token";
	@Override
	public void onCreate() {
		super.onCreate();
		// StrictMode is set first so the later setup steps are already checked in debug builds.
		initStrictMode();
		initVolley();
		initAMapLocation();
		StorageUtil.getOwnDataDir(this);
	}

	/**
	 * 在调试状态下启用 StrictMode，以便在开发的过程中发现异常的读写操作：比如在 UI 线程中的 IO 操作等。
	 */
	private void initStrictMode() {
		if (EnvUtil.isDebug(this)) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll()
					.penaltyLog()
					.penaltyDropBox()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll()
					.penaltyLog()
					.penaltyDropBox()
					.build());
		}
	}

	private void initVolley() {
		requestQueue = Volley.newRequestQueue(this);
		
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before any displayImage call, so loadImage relies on
		// onCreate having run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		requestQueue.start();
	}
	
	/**
	 * 初始化高德地图定位
	 */
	private void initAMapLocation(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	/**
	 * requestQueue is only created in onCreate; a call made before that would hit a null queue.
	 */
	public <T> void addRequest(Request<T> request) {
		requestQueue.add(request);
	}
	
	/**
	 * Cancels every queued or running request whose tag equals the given one; Volley then does not
	 * deliver their responses.
	 */
	public <T> void cancel(String tag){
		requestQueue.cancelAll(tag);
	}
	
	public<T> void cancel(RequestQueue.RequestFilter requestFilter){
		requestQueue.cancelAll(requestFilter);
	}
	
	public void loadImage(String imageUrl,ImageView img,int roundRadian,int defaultImgId,int errorImgId){
		// A null or empty URL skips the loader and shows errorImgId at once. Otherwise each call
		// builds fresh options, overwrites the shared options field, and rounds the corners by
		// roundRadian.
		if(!StringUtil.isEmpty(imageUrl)){
			options = new DisplayImageOptions.Builder()
		      .showStubImage(defaultImgId) // 设置图片下载期间显示的图片
		      .showImageForEmptyUri(defaultImgId) // 设置图片Uri为空或是错误的时候显示的图片
		      .showImageOnFail(errorImgId) // 设置图片加载或解码过程中发生错误显示的图片
		      .cacheInMemory() // 设置下载的图片是否缓存在内存中
		      .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		      .displayer(new RoundedBitmapDisplayer(roundRadian)) // 设置成圆角图片
		      .build(); // 创建配置过的DisplayImageOption对象
			imageLoader.displayImage(imageUrl, img,options);
		}else{
			img.setImageResource(errorImgId);
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		requestQueue.stop();
		imageLoader.stop();
	}
	
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
	public ImageLoader getImageLoader(){
		return imageLoader; 
	}
	
	/**
	 * Every handler is empty, so messages, reconnects, errors and closes have no effect here.
	 */
	private HCWebSocketClient.HCWebSocketCallback webSocketCallback = new HCWebSocketClient.HCWebSocketCallback() {

		@Override
		public void onMessage(String message) {
		}

		@Override
		public void onReconnect() {
		}

		@Override
		public void onError(Exception exception) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}
	};
	
	public AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println("onStatusChanged");
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			System.out.println("onProviderEnabled");
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			System.out.println("onProviderDisabled");
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			System.out.println("onLocationChanged");
			
		}
		
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Only this overload changes state; the other callbacks just print.
			if(location!=null){
			    //设置地址区域码 
				if(!StringUtil.isEmpty(location.getCityCode())){
					currentCityCode = location.getCityCode(); 
					currentLatLon = new LatLonPoint(location.getLatitude(),location.getLongitude());
					currentStreet = location.getStreet();
				}
			}
		}
		
	};
}
