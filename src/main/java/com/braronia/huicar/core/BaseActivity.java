/*
 * Base class for this app's activities: it holds shared request codes and app-wide constants, plus
 * navigation helpers that each build an Intent with named extras and start the target screen. The
 * lifecycle overrides report resume and pause to the MobclickAgent analytics agent, and on pause
 * call the application's cancel with this activity's class name. The login-gated helpers read the
 * USER_HAS_LOGIN preference and either open the target or route to LoginActivity with a forward
 * code; stepToLoginForward maps such a code to a screen. The image helpers start pick, capture and
 * crop activities for a result, so a subclass must handle the matching request code in
 * onActivityResult.
 */
package com.braronia.huicar.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.common.AlertDialogActivity;
import com.braronia.huicar.common.LoadBigImageActivity;
import com.braronia.huicar.common.LoginActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.WebActivity;
import com.braronia.huicar.core.entity.Gps;
import com.braronia.huicar.coupon.CouponActivity;
import com.braronia.huicar.driver.DriverBiddingActivity;
import com.braronia.huicar.driver.DriverEvaluatePassengerActivity;
import com.braronia.huicar.driver.DriverManageLineActivity;
import com.braronia.huicar.driver.DriverNavigationAvtivity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.DriverOrderDetailActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.driver.DriverSetActivity;
import com.braronia.huicar.driver.PersonalDetailInfoActivity;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.order.NewOrderActivity;
import com.braronia.huicar.order.NewOrderDetailActivity;
import com.braronia.huicar.passenger.MapDistanceActivity;
import com.braronia.huicar.passenger.PassengerCancelOrderReasonActivity;
import com.braronia.huicar.passenger.PassengerEvaluateDriverActivity;
import com.braronia.huicar.passenger.PassengerNewOrderActivity;
import com.braronia.huicar.passenger.PassengerOrderCenterFragment;
import com.braronia.huicar.passenger.PassengerOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.braronia.huicar.pay.PayForOrderActivity;
import com.braronia.huicar.personalcenter.EvaluateListActivity;
import com.braronia.huicar.personalcenter.PersonalCenterCollectActivity;
import com.braronia.huicar.personalcenter.PersonalCenterPersonalInfoActivity;
import com.braronia.huicar.personalcenter.PersonalCenterWalletActivity;
import com.braronia.huicar.util.PositionUtil;
import com.braronia.huicar.util.ShareData;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 所有Activity的基类
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Base for the request codes below. Each adds a distinct offset from 1 to 17, giving 3001 to
	 * 3017, which stays within the lower 16 bits FragmentActivity accepts for request codes. The
	 * next free offset is 18.
	 */
	private final int BASE_REQUEST_CODE = 3000;

	/**
	 * 登陆请求码
	 */
	protected final int REQUEST_CODE_FOR_LOGIN = BASE_REQUEST_CODE + 1;

	/**
	 * POI搜索请求码
	 */
	protected final int REQUEST_CODE_FOR_POI_SEARCH = BASE_REQUEST_CODE + 2;

	/**
	 * 优惠券请求码
	 */
	protected final int REQUEST_CODE_FOR_COUPON = BASE_REQUEST_CODE + 3;

	/**
	 * Offset 8, value 3008. The offsets are not in declaration order, so check the whole list
	 * before choosing a new one. It is used by stepToOrderCancelReason.
	 */
	protected final int REQUEST_CODE_FOR_CANCEL_ORDER_REASON = BASE_REQUEST_CODE + 8;

	/**
	 * Pick-image code 3004, paired with REQUEST_CODE_PHOTO_FOR_JIAZHAO (3006) for the camera path.
	 */
	protected final int REQUEST_CODE_CHOOSE_IMG_FOR_JIAZHAO = BASE_REQUEST_CODE + 4;

	/**
	 * Camera counterpart of 3004, value 3006.
	 */
	protected final int REQUEST_CODE_PHOTO_FOR_JIAZHAO = BASE_REQUEST_CODE + 6;

	/**
	 * 选取行驶证图片
	 */
	protected final int REQUEST_CODE_CHOOSE_IMG_FOR_XINGSHIZHENG = BASE_REQUEST_CODE + 5;

	/**
	 * 直接拍照
	 */
	protected final int REQUEST_CODE_PHOTO_FOR_XINGSHIZHENG = BASE_REQUEST_CODE + 7;

	/**
	 * 选择图片获取个人头像图片
	 */
	protected final int REQUEST_CODE_CHOOSE_IMG_FOR_PERSONAL_HEAD_PICTURE = BASE_REQUEST_CODE + 9;

	/**
	 * 拍照获取个人头像图片
	 */
	protected final int REQUEST_CODE_TAKE_PHOTO_FOR_PERSONAL_HEAD_PICTURE = BASE_REQUEST_CODE + 10;

	/**
	 * 请求码 裁剪个人头像图片
	 */
	protected final int REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE = BASE_REQUEST_CODE + 11;

	protected final int REQUEST_CODE_PASSENGER_MESSAGE = BASE_REQUEST_CODE + 12;

	/**
	 * 选择车辆相关照片
	 */
	protected final int REQUEST_CODE_CHOOSE_IMG_FOR_WITHCAR = BASE_REQUEST_CODE + 13;

	/**
	 * 拍摄车辆相关照片
	 */
	protected final int REQUEST_CODE_PHOTO_FOR_WITHCAR = BASE_REQUEST_CODE + 14;

	/**
	 * 请求码
	 */
	protected final int REQUEST_CODE_USER_INDUSTRY = BASE_REQUEST_CODE + 15;
	
	/**
	 * 请求码
	 */
	protected final int REQUEST_CODE_USER_HOBBY_OR_INTRODUCE = BASE_REQUEST_CODE + 16;
	
	/**
	 * 请求码
	 */
	protected final int REQUEST_CODE_USER_NICK_NAME = BASE_REQUEST_CODE + 17;

	/**
	 * 司机选座等待时间
	 */
	public final int DEFAULT_SELECT_DRIVER_WAIT_MINITE = 20;

	/**
	 * 乘客选座等待时间
	 */
	public int DEFAULT_SELECT_PASSENGER_WAIT_MINITE = 20;

	/**
	 * 优惠券：普通券
	 */
	public final int COUPON_TYPE_NORMAL = 1;

	/**
	 * 优惠券：首单
	 */
	public final int COUPON_TYPE_FIRST_RIDE = 2;

	/**
	 * 性别男
	 */
	public final int SEX_MALE = 1;

	/**
	 * 性别女
	 */
	public final int SEX_FMALE = 0;

	/**
	 * 方（正）形图片
	 */
	public final int IMAGE_SQUARE = 0;

	/**
	 * 圆形图片
	 */
	public final int IMAGE_CIRCLE = 360;

	/**
	 * 是否有同城服务
	 */
	public final int IS_SERVICED = 1;

	/**
	 * 是否有同城服务
	 */
	public final int NO_SERVICED = 0;

	/**
	 * POI搜索：起点
	 */
	public final int POI_NEW_ORDER_START_ADDRESS = 0;

	/**
	 * POI搜索：终点
	 */
	public final int POI_NEW_ORDER_END_ADDRESS = 1;

	/**
	 * 吸烟
	 */
	public final String SPECIAL_SMKOING = "0";

	/**
	 * 孕妇
	 */
	public final String SPECIAL_YUNFU = "1";

	/**
	 * 晕车
	 */
	public final String SPECIAL_YUNCHE = "2";

	/**
	 * 从个人中心进入下一个页面
	 */
	public final int FORWARD_PERSONAL_CENTER = 0x00;

	/**
	 * Role codes are driver 0 and passenger 1. FORWARD_PERSONAL_CENTER also equals 0, so role and
	 * forward values must not share one field.
	 */
	public final int USER_ROLE_DRIVER = 0x00;

	public final int USER_ROLE_PASSENGER = 0x01;

	/**
	 * 司机信息状态：未完善
	 */
	public final int DRIVER_INFO_STATUS_INCOMPLETE = -1;

	/**
	 * 司机信息状态：审核中
	 */
	public final int DRIVER_INFO_STATUS_CHECKING = 0;

	/**
	 * 司机信息状态：审核通过
	 */
	public final int DRIVER_INFO_STATUS_CHECK_PASS = 1;

	/**
	 * 司机信息状态：未通过
	 */
	public final int DRIVER_INFO_STATUS_CHECK_NO_PASS = 2;

	/**
	 * 支付类型 ：ALIPAY
	 */
	public final int PAY_TYPE_ALIPAY = 0x01;

	/**
	 * 支付类型 ：WEIXIN
	 */
	public final int PAY_TYPE_WEIXIN = 0x04;

	/**
	 * 默认分页每页记录数
	 */
	public final int DEFAULT_PAGE_SIZE = 20;

	public final int BRAND_MODEL_COLOR_CODE = 5;

	/**
	 * Built once when the class loads, from ShareData.USER_HEADER_PIC_PATH. Creating a File object
	 * only holds the path; nothing is created on disk here.
	 */
	public static final File headPictureFile = new File(ShareData.USER_HEADER_PIC_PATH);

	/**
	 * Static, so every activity instance in the process sees the same value. It lives only as long
	 * as the process, so after a process restart it is null until assigned again.
	 */
	public static Uri imageUriFromCamera;

	/**
	 * 剪切图片Uri
	 */
	public static Uri cropImageUri;

	/**
	 * Photo-slot codes 0 to 4, numbered separately from the 3000-based request codes.
	 */
	public final int GET_PHOTO_CODE = 0;
	public final int DRIVER_JIAZHAO_CODE = 1;
	public final int DRIVER_XINGSHIZHENG_CODE = 2;
	public final int DRIVER_HEYING_CODE = 3;
	public final int DRIVER_GONGZUOZHENG_CODE = 4;

	/**
	 * 管理线路
	 */
	public final String MANAGE_LINE = "manageLine";

	/**
	 * 完善司机信息
	 */
	public final String REPLENISH_DRIVER_INFORMATION = "replenishDriverInformationActivity";

	/**
	 * 从个人中心完善司机信息
	 */
	public final String REPLENISH_DRIVER_INFORMATION_FROM_PERSONAL = "replenishDriverInformationActivityFromPersonal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called after super.onResume and paired with MobclickAgent.onPause in onPause, so each
		// resume the agent sees has a matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After reporting the pause, the Application is cast to HCApp and cancel is called with
		// getClass().getName(). That is the runtime subclass name, such as
		// com.braronia.huicar.pay.PayForOrderActivity, not BaseActivity. The cast throws
		// ClassCastException if the application object is not an HCApp.
		MobclickAgent.onPause(this);
		((HCApp) this.getApplication()).cancel(this.getClass().getName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 跳转到司机模式登陆页
	 * 
	 * @param jumpType
	 */
	public void stepToDriverMain(int jumpType) {
		// jumpType is passed through as an int extra; LoginActivity decides what it means.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("jumpType", jumpType);
		this.startActivity(intent);
	}

	/**
	 * 新建并跳转到乘客发单界面
	 * @param newOrderType
	 */
	public void stepToNewOrder(int newOrderType) {
		// A fresh intent with no flags is built on each call, so repeated calls stack new
		// instances unless the manifest sets a launch mode.
		Intent intent = new Intent(this, PassengerNewOrderActivity.class);
		intent.putExtra("newOrderType",newOrderType);
		this.startActivity(intent);
	}

	/**
	 * 跳转到支付页面
	 * 
	 * @param orderId
	 */
	public void stepToPay(String orderId) {
		Intent intent = new Intent(this, PayForOrderActivity.class);
		intent.putExtra("orderId", orderId);
		this.startActivity(intent);
	}

	/**
	 * 跳转登陆页
	 */
	public void stepToLogin(int forward) {
		// Delegates with a null bundle, so only the forward extra is sent.
		stepToLogin(forward, null);
	}
	
	/**
	 * 跳转登陆页
	 */
	public void stepToLogin(int forward, Bundle bundle) {
		Intent intent = new Intent(this, LoginActivity.class);
		// The extra key is spelled "forword", and LoginActivity must read that exact key.
		intent.putExtra("forword", forward);
		// Bundle extras are merged after the forward value, so a bundle with its own "forword" key
		// overrides it. For example, forward 5 with a bundle forword of 7 arrives as 7.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

	/**
	 * 跳转到司机个人资料
	 */
	public void stepToUserInfo(String userId, int userRole) {
		// The screen gets both the user id and the int role, so one screen serves either role.
		Intent intent = new Intent(this, PersonalDetailInfoActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userRole", userRole);
		this.startActivity(intent);
	}

	/**
	 * 如果未登陆先根据forward进行登陆再跳转
	 * 
	 * @param clazz
	 * @param forward
	 */
	public void stepNextWithCheckLogin(Class<? extends Activity> clazz, int forward) {
		// 读取登录状态
		boolean isLogged = SharedPreferenceUtil.getBooleanSPAttrs(this.getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false);
		// USER_HAS_LOGIN defaults to false, so a missing preference counts as logged out. On that
		// path clazz is not passed on; only forward records where to go next.
		if (isLogged == false) {
			// 跳转登陆页
			stepToLogin(forward);
		} else {
			// Starts clazz with no extras.
			Intent intent = new Intent(this, clazz);
			this.startActivity(intent);
		}
	}

	/**
	 * orderId is an int here, while the detail helpers below take String ids. The driver's
	 * location goes in a Bundle under driverCurrentLat and driverCurrentLng.
	 */
	public void stepToDriverBidding(int orderId, double driverCurrentLat, double driverCurrentLng) {
		Intent intent = new Intent(this, DriverBiddingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderId);
		bundle.putDouble("driverCurrentLat", driverCurrentLat);
		bundle.putDouble("driverCurrentLng", driverCurrentLng);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 如果未登陆先根据forward进行登陆再跳转
	 * @param clazz
	 * @param forward
	 * @param bundle
	 */
	public void stepNextWithCheckLogin(Class<? extends Activity> clazz, int forward, Bundle bundle) {
		
		// Same preference read as the two-argument overload. When logged out, the bundle rides
		// along with the login intent, so the login screen receives the caller's extras together
		// with forward.
		boolean isLogged = SharedPreferenceUtil.getBooleanSPAttrs(this.getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false);
		
		if (isLogged == false) {
			stepToLogin(forward, bundle);
		} else {
			Intent intent = new Intent(this, clazz);
			// Every key in bundle is copied into the target intent as a top-level extra.
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}
	
	/**
	 * 跳到乘客评价司机
	 */
	public void stepToEvaluateDriver(String orderId) {
		Intent intent = new Intent(this, PassengerEvaluateDriverActivity.class);
		intent.putExtra("orderId", orderId);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到司机评价乘客
	 */
	public void stepToEvaluatePassenger(String orderId) {
		Intent intent = new Intent(this,DriverEvaluatePassengerActivity.class);
		intent.putExtra("orderId", orderId);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到乘客订单详情
	 */
	public void stepToPassengerOrderDetail(String orderId) {
		Intent intent = new Intent(this, PassengerOrderDetailActivity.class);
		intent.putExtra("orderId",orderId);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到司机订单详情
	 */
	public void stepToDriverOrderDetail(String ordersId) {
		// This helper uses the key "ordersId", not "orderId", and the receiving screen must read
		// the same spelling.
		Intent intent = new Intent(this, DriverOrderDetailActivity.class);
		intent.putExtra("ordersId", ordersId);
		this.startActivity(intent);
	}
	
	/**
	 * Uses the same "ordersId" key, and the same driver-location keys as stepToDriverBidding.
	 */
	public void stepToDriverNewOrderDetail(String ordersId, double driverCurrentLat,double driverCurrentLng) {
		Intent intent = new Intent(this, NewOrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ordersId", ordersId);
		bundle.putDouble("driverCurrentLat", driverCurrentLat);
		bundle.putDouble("driverCurrentLng", driverCurrentLng);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到乘客选择司机页
	 */
	public void stepToPassengerSelectDriver(String orderId, boolean requestData, long orderCreateTime) {
		// orderCreateTime is stored as a long, so the receiver must read it with getLongExtra;
		// getIntExtra would return its default instead.
		Intent intent = new Intent(this, PassengerSelectDriverActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("requestData", requestData);
		intent.putExtra("orderCreateTime", orderCreateTime);
		this.startActivity(intent);
	}
	
	/**
	 * 跳到地图距离页面
	 */
	public void stepToMapDistance(double startLat, double startLng, double endLat, double endLng) {
		// The coordinates are passed exactly as given, with no conversion, unlike
		// stepToDriverNavigation.
		Intent intent = new Intent(this, MapDistanceActivity.class);
		intent.putExtra("startLat", startLat);
		intent.putExtra("startLng", startLng);
		intent.putExtra("endLat", endLat);
		intent.putExtra("endLng", endLng);
		this.startActivity(intent);
	}

	/**
	 * 选择图片
	 */
	public void stepToChooseImg(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * 直接拍照
	 */
	public void stepToCaptureImage(int requestCode, Bundle bundle) {
		// bundle is copied into the capture intent unchanged, so any output location the camera
		// should use must already be in it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照获取头像图片
	 */
	public void stepToGetHeadPicture(Activity act, int requestCode, Uri uri) {
		// With EXTRA_OUTPUT set, the camera writes the full image to uri, so the result handler
		// should read from that uri rather than from the returned intent. The "orientation" extra
		// is sent as 0.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("orientation", 0);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * Inserts an empty MediaStore image row and returns its content Uri, which can serve as a
	 * camera output target. It returns null if the insert fails.
	 */
	private static android.net.Uri createImagePathUri(Context context) {
		android.net.Uri imageFilePath = null;
		String status = Environment.getExternalStorageState();
		// The display name is the current time at second resolution in yyyyMMdd_HHmmss form. The
		// same long value is stored as DATE_TAKEN, so name and date agree. Two calls within one
		// second get the same name but separate rows.
		SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		long time = System.currentTimeMillis();
		String imageName = timeFormatter.format(new Date(time));
		// ContentValues是我们希望这条记录被创建时包含的数据信息
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
			imageFilePath = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			// Without mounted external storage, the row goes to internal media storage instead.
			imageFilePath = context.getContentResolver().insert(
					MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
		}
		return imageFilePath;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param act
	 * @param uri
	 * @param requestCode
	 * @param outPutUri
	 */
	public void cropImage(Activity act, android.net.Uri uri, int requestCode, android.net.Uri outPutUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// aspectX and aspectY of 1 and 1 fix a square crop box, with the output size taken from
		// Constance.UserHeadImageSize.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", Constance.UserHeadImageSize.WIDTH);
		intent.putExtra("outputY", Constance.UserHeadImageSize.HEIGHT);
		intent.putExtra("noFaceDetection", true);
		// return-data false keeps the bitmap out of the result intent. The cropped image is
		// expected at outPutUri instead, so that Uri must be writable.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		this.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 乘客选择退订原因
	 */
	public void stepToOrderCancelReason(String orderId,int cancelType) {
		Intent intent = new Intent(this,PassengerCancelOrderReasonActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("cancelType", cancelType);
		// Started for a result with code 3008, so the chosen reason comes back to this activity's
		// onActivityResult.
		this.startActivityForResult(intent,REQUEST_CODE_FOR_CANCEL_ORDER_REASON);
	}

	/**
	 * 新建dialog
	 * @param orderId
	 * @param reasonStr
	 * @param type
	 */
	public void stepToConfirmDialog(String orderId,String reasonStr,int type) {
		// type is sent as an int extra for AlertDialogActivity to branch on.
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("reasonStr", reasonStr);
		intent.putExtra("type", type);
		this.startActivity(intent);
	}
	
	/**
	 * 司机导航
	 */
	public void stepToDriverNavigation(double startLat,double startLng,double endLat,double endLng) {
		Intent intent = new Intent(this,DriverNavigationAvtivity.class);
		// The inputs are treated as GCJ-02 and converted to WGS-84 by PositionUtil. The navigation
		// screen therefore receives WGS-84 values, whereas stepToMapDistance sends the originals.
		Gps wgPosition1 = PositionUtil.gcj02_To_Gps84(startLat, startLng);
		Gps wgPosition2 = PositionUtil.gcj02_To_Gps84(endLat, endLng);
		intent.putExtra("startLat", wgPosition1.getWgLat());
		intent.putExtra("startLng", wgPosition1.getWgLon());
		intent.putExtra("endLat", wgPosition2.getWgLat());
		intent.putExtra("endLng", wgPosition2.getWgLon());
		this.startActivity(intent);
	}
	
	/**
	 * 拨打电话对话框
	 */
	public void stepToCallPhone(String telPhone) {
		Intent intent = new Intent();   
		// ACTION_DIAL only opens the dialer with the number filled in and the user places the
		// call, so no call permission is needed. A null telPhone becomes "tel:null".
		intent.setAction("android.intent.action.DIAL");      
		intent.setData(Uri.parse("tel:"+telPhone));   
		startActivity(intent);
	}
	
	/**
	 * 打开网页
	 */
	public void stepToWeb(String title,String fileName) {
		Intent intent = new Intent(this,WebActivity.class);
		intent.putExtra("title", title);
		// fileName is appended directly to a fixed base address that ends in a slash, so pass a
		// relative page name.
		intent.putExtra("url","http://www.ridehub.example/html/1.0/"+fileName);
		this.startActivity(intent);
	}
	
	/**
	 * 加载大图
	 */
	public void stepToLoadBigImg(String headPicUrl,int sex,String nickName,String industry,String checkStatus) {
		// checkStatus is a String while sex is an int, so the receiver must read each with the
		// matching getter.
		Intent intent = new Intent(this,LoadBigImageActivity.class);
		intent.putExtra("headPicUrl", headPicUrl);
		intent.putExtra("sex", sex);
		intent.putExtra("nickName", nickName);
		intent.putExtra("industry", industry);
		intent.putExtra("checkStatus", checkStatus);
		this.startActivity(intent);
	}
	
	/**
	 * 进入评论列表
	 */
	public void stepToEvaluateList(String id,int userRole) {
		Intent intent = new Intent(this,EvaluateListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("userRole", userRole);
		this.startActivity(intent);
	}
	
	/**
	 * 登陆后根据forward值跳转到相应页面
	 * @param forward
	 */
	public void stepToLoginForward(int forward) {
		// Delegates with a null bundle, so the order-center targets get a null nested extra and no
		// copied keys.
		stepToLoginForward(forward, null);
	}
	
	/**
	 * 登陆后根据forward值跳转到相应页面
	 * @param forward
	 */
	public void stepToLoginForward(int forward, Bundle bundle) {
		Intent intent = null;
		// Unlisted forward values leave intent null and start nothing. NO_FORWARD goes back instead of
		// starting a page. Both collect forwards open the collect page.
		switch (forward) {
		case Constance.LoginForword.PASSENGER_NEW_ORDER: {
			// 乘客发单
			intent = new Intent(this, PassengerNewOrderActivity.class);
			break;
		}
		case Constance.LoginForword.MAIN_DRIVER_NEW_ORDER:
		case Constance.LoginForword.MAIN_DRIVER_FIND_NEW_ORDER:
			intent = new Intent(this, NewOrderActivity.class);
			break;

		case Constance.LoginForword.PERSONAL_INTO:
			intent = new Intent(this, PersonalCenterPersonalInfoActivity.class);

			break;
		case Constance.LoginForword.PERSONAL_WALLET:
			intent = new Intent(this, PersonalCenterWalletActivity.class);
			break;
		case Constance.LoginForword.PERSONAL_COUPON:
			intent = new Intent(this, CouponActivity.class);
			break;
			
		case Constance.LoginForword.PERSONAL_COLLECT_ME_PASSENGER: {
			intent = new Intent(this, PersonalCenterCollectActivity.class);
			break;
		}
		case Constance.LoginForword.PERSONAL_MY_COLLECT_DRIVER:
			intent = new Intent(this, PersonalCenterCollectActivity.class);
			break;

		case Constance.LoginForword.MAIN_DRIVER_LINE_MANAGER: {
			intent = new Intent(this, DriverManageLineActivity.class);
			break;
		}

		case Constance.LoginForword.DRIVER_NEW_LINE:
			intent = new Intent(this, DriverReleaseLineActivity.class);
			break;

		case Constance.LoginForword.MAIN_PASSENGER_ORDER:
			// 乘客订单中心
			intent = new Intent(this,PassengerOrderCenterFragment.class);
			// The bundle is stored twice: here as one nested extra under "passengerOrderType", and
			// again key by key at top level by putExtras below. For example, a bundle with type =
			// 2 arrives as both getBundleExtra("passengerOrderType").getInt("type") and
			// getIntExtra("type").
			intent.putExtra("passengerOrderType", bundle);
			break;

		case Constance.LoginForword.DRIVER_ORDER_CENTER:
		case Constance.LoginForword.MAIN_DRIVER_ORDER:
			// 司机订单中心
			intent = new Intent(this,DriverOrderCenterActivity.class);
			// Same double storage as the passenger case, this time under "driverOrderType"; two
			// forward codes share this screen.
			intent.putExtra("driverOrderType", bundle);
			break;
		
		case Constance.LoginForword.DRIVER_UPDATE_CARINFO:
			intent = new Intent(this, ReplenishDriverInformationActivity.class);
			break;

		case Constance.LoginForword.MAIN_DRIVER_SET:
			intent = new Intent(this, DriverSetActivity.class);
			break;
			
		case Constance.LoginForword.MAIN_ACTIVITY:
			intent = new Intent(this, MainActivityFragment.class);
			// NEW_TASK with RESET_TASK_IF_NEEDED lets Android bring forward and reset an existing
			// task for the main screen instead of stacking onto the current one. The bundle also
			// goes under "passengerOrderType", as in the passenger order case.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("passengerOrderType",bundle);
			break;

		case Constance.LoginForword.NO_FORWARD:
			// 返回
			onBackPressed();
			break;
		}

		// Only a matched, non-back forward reaches here with an intent. A null bundle skips the
		// merge but the screen still starts.
		if (intent != null) {
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
		}
	}
}
