/*
 * Lets a driver fill in or correct their car details and send them for review. On start it fetches
 * any stored car info and fills the form with it. Picking a car type goes through another activity
 * for a result. Plate regions come from a server list shown in a picker. Each document photo is
 * chosen or captured through a bottom dialog and uploaded at once, and the returned image URL is
 * kept. Submitting checks the stored fields and URLs, sends the car data, marks the driver status
 * as checking and opens the check-info screen. A shared-preference flag decides where back and
 * skip lead.
 */
package com.braronia.huicar.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserCarInfo;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.ui.CityPickDialog;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.ImageUtil;
import com.braronia.huicar.util.ShareData;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every click in the screen's own layout goes through onClick below. The nested photo dialog
 * handles its own buttons.
 */
public class ReplenishDriverInformationActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout btn_submit_replenish_driverinfo;
	/**
	 * Local files last picked or captured for each photo, read by the matching upload method.
	 */
	public File fXingShiZheng;
	public File fJiaZhao;
	/**
	 * Fixed camera output files shared by every instance; the photo dialog passes their URI to the
	 * camera and onActivityResult reads the same path back.
	 */
	public static File FILE_JIAZHAO_SCREENSHOT = new File(ShareData.JIAZHAO_PIC_PATH);
	public static File FILE_XINGSHIZHENG_SCREENSHOT = new File(ShareData.XINGSHI_PIC_PATH);
	public static File FILE_WITHCAR_SCREENSHOT = new File(ShareData.HEYING_PIC_PATH);
	private ImageView img_back;
	/**
	 * Holds the most recently created loading dialog, since createLoadingDialog is the only place
	 * that assigns it, so every dismiss in a callback closes that one.
	 */
	private Dialog loadingDialog;
	private TextView title;

	private ImageView jiazhao_iv;
	private ImageView xingshizheng_iv;
	private ImageView with_car_iv;
	public File withcar;
	/**
	 * Server URLs of uploaded photos, set from stored car info or from getUrl; submit requires the
	 * jiazhao and xingshizheng URLs but not the with-car one.
	 */
	private String jiazhao_imgUrl;
	private String xingshizheng_imgUrl;
	private AnimationDrawable animationDrawable;
	private ImageView personal_center_progress;
	private RelativeLayout personal_center_progress_layout;
	private DriverCarInfoPhotoDialog popdialog;
	private ImageView img_load_picture;
	private UserCarInfo carInfo;
	private String brand;
	private String model;
	private String carColor;
	private String modelId;
	private String carNo;

	private TextView pass;
	private String carTypeDesc;

	private TextView driver_info_brand;
	private TextView driver_info_carTypeDesc;
	private RelativeLayout driver_info_brand_layout;

	private RelativeLayout select_car_city;
	private EditText driver_info_car_no;
	private UserCarInfo tempUserCarInfo;

	private String withCar_imgUrl;

	private LinearLayout driver_no_pass_resaon_layout;
	private TextView driver_no_pass_resaon;

	private CityPickDialog cityPickDialog;

	private TextView driver_info_city;

	private List<String> cityList = new ArrayList<>();

	private Bitmap bitmap;

	private ImageView select_city;

	/**
	 * State for the uppercase text watcher: 0 idle, 1 cleared and waiting to re-append, 2
	 * re-appended and waiting for the echo; srString holds the uppercased text between steps.
	 */
	private int changeCase;
	private String srString;

	/**
	 * Launch-source markers read from the starting intent; null when the extra is absent.
	 */
	private String driverInfoKey;
	private String driverInfoKeyFromPersonal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_replenish_driver_information);

		initView();
		// The view setup must run first because request's callback writes into the views it looks
		// up.
		request();

	}

	private void initView() {
		this.title = (TextView) findViewById(R.id.title);
		this.title.setText("补充资料");

		pass = (TextView) findViewById(R.id.pass);

		// The skip button shows only while the first-use flag is true, and the flag defaults to
		// true when it has never been stored.
		if (SharedPreferenceUtil.getBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
			pass.setVisibility(View.VISIBLE);
		} else {
			pass.setVisibility(View.GONE);
		}

		pass.setOnClickListener(this);

		this.img_back = (ImageView) findViewById(R.id.img_back);
		this.driver_info_brand = (TextView) findViewById(R.id.driver_info_brand);
		this.driver_info_carTypeDesc = (TextView) findViewById(R.id.driver_info_carTypeDesc);
		this.driver_info_city = (TextView) findViewById(R.id.driver_info_city);
		this.select_car_city = (RelativeLayout) findViewById(R.id.select_car_city);
		this.select_city = (ImageView) findViewById(R.id.select_city);
		this.driver_no_pass_resaon_layout = (LinearLayout) findViewById(R.id.driver_no_pass_resaon_layout);
		this.driver_no_pass_resaon = (TextView) findViewById(R.id.driver_no_pass_resaon);
		this.driver_info_brand_layout = (RelativeLayout) findViewById(R.id.driver_info_brand_layout);
		this.personal_center_progress_layout = (RelativeLayout) findViewById(R.id.personal_center_progress_layout);
		this.personal_center_progress = (ImageView) findViewById(R.id.personal_center_progress);
		// Assumes the progress image's drawable is an AnimationDrawable; uploadCarInfo starts and
		// stops it around the submit request.
		this.animationDrawable = (AnimationDrawable) personal_center_progress.getDrawable();
		this.driver_info_car_no = (EditText) findViewById(R.id.driver_info_car_no);

		// 禁止输入小写字母
		driver_info_car_no.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Each edit runs this three times through nested callbacks, because clear and
				// append call the watcher again. Typing "a": state 0 stores "A", sets 1 and
				// clears; the nested call in state 1 sets 2 and appends "A"; the call caused by
				// that append sees 2 and resets to 0.
				if (changeCase == 0) {
					srString = s.toString().toUpperCase();

					if (s.toString().equals("")) {
						changeCase = 0;
					} else {
						changeCase = 1;
					}
					s.clear();
				} else if (changeCase == 1) {
					changeCase = 2;
					s.append(srString);
				} else {
					changeCase = 0;
				}

				// only 6 char
				if (driver_info_car_no.getText().toString().length() > 6) {
					// Any text past six characters is cut back to the first six, and the cursor
					// moves to the end. Setting the text calls this watcher again.
					driver_info_car_no.setText(driver_info_car_no.getText().toString().substring(0, 6));
					driver_info_car_no.setSelection(driver_info_car_no.getText().toString().substring(0, 6).length());
				}

			}
		});

		this.jiazhao_iv = (ImageView) findViewById(R.id.jiazhao_iv);
		this.xingshizheng_iv = (ImageView) findViewById(R.id.xingshizheng_iv);
		this.with_car_iv = (ImageView) findViewById(R.id.with_car_iv);

		this.img_back.setOnClickListener(this);
		this.with_car_iv.setOnClickListener(this);
		this.btn_submit_replenish_driverinfo = (LinearLayout) findViewById(R.id.btn_submit_replenish_driverinfo);

		// Once the check has passed, the plate, region and submit controls are locked. Brand and
		// photo listeners are left off, but the with-car photo stays clickable because its
		// listener is set above either way.
		if (SharedPreferenceUtil.getIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, DRIVER_INFO_STATUS_INCOMPLETE) == DRIVER_INFO_STATUS_CHECK_PASS) {
			driver_info_car_no.setEnabled(false);
			select_city.setVisibility(View.GONE);
			btn_submit_replenish_driverinfo.setVisibility(View.GONE);
		} else {
			this.driver_info_brand_layout.setOnClickListener(this);
			this.select_car_city.setOnClickListener(this);
			this.btn_submit_replenish_driverinfo.setOnClickListener(this);
			this.jiazhao_iv.setOnClickListener(this);
			this.xingshizheng_iv.setOnClickListener(this);
		}

		// Each parent folder of the fixed camera files goes through FileUtil.obbDir before any
		// capture can write there.
		FileUtil.obbDir(FILE_JIAZHAO_SCREENSHOT.getParentFile());
		FileUtil.obbDir(FILE_XINGSHIZHENG_SCREENSHOT.getParentFile());
		FileUtil.obbDir(FILE_WITHCAR_SCREENSHOT.getParentFile());

		// 跳转来源标记
		this.driverInfoKey = getIntent().getStringExtra("replenishDriverInformationActivity");
		// The submit callback reads these to choose its branch.
		this.driverInfoKeyFromPersonal = getIntent().getStringExtra("replenishDriverInformationActivityFromPersonal");
	}

	/**
	 * Shows brand, model and colour joined by single spaces, e.g. "B", "M", "C" gives "B M C"; a
	 * null part prints as "null".
	 */
	public void setBrandModel() {
		driver_info_brand.setText(brand + " " + model + " " + carColor);
		driver_info_carTypeDesc.setText(carTypeDesc);
	}

	/**
	 * Fetches the plate-region list each time the region row is tapped and builds a fresh picker
	 * from it; the chosen name goes into driver_info_city.
	 */
	public void getCityList() {
		createLoadingDialog(ReplenishDriverInformationActivity.this).show();
		DriverService.getDriverCarNoList(ReplenishDriverInformationActivity.this, new Listener<ResponseEntity>() {

			@Override
			public void onResponse(ResponseEntity response) {

				// Round-trips the carNoList value through JSON text to turn it into a list of
				// strings.
				List<String> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("carNoList")), String.class);

				// An empty or missing list opens no picker and leaves cityList unchanged; the
				// dialog is dismissed in both cases.
				if (temp != null && temp.size() > 0) {
					cityList.clear();
					cityList.addAll(temp);

					cityPickDialog = new CityPickDialog(ReplenishDriverInformationActivity.this, cityList);
					cityPickDialog.setOnCityNameListener(new CityPickDialog.CityNameListener() {

						@Override
						public void onConfirm(String cityName) {
							driver_info_city.setText(cityName);
						}
					});
					cityPickDialog.show();
				}

				loadingDialog.dismiss();

			}
		}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pass:

				// Skipping clears the first-use flag, so the skip button stays hidden and back
				// acts normally on later visits.
				SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK,
						false);

				Intent passintent = new Intent();
				passintent.setClass(ReplenishDriverInformationActivity.this, MainActivityFragment.class);
				startActivity(passintent);
				finish();
				break;
			case R.id.img_back:

				// While the first-use flag is set, back clears it and opens the main screen in
				// place of returning to the previous one.
				if (SharedPreferenceUtil.getBooleanSPAttrs(this,
						SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {

					SharedPreferenceUtil.setBooleanSPAttrs(this,
							SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);

					Intent intent = new Intent();
					intent.setClass(ReplenishDriverInformationActivity.this, MainActivityFragment.class);
					startActivity(intent);
					finish();
				} else {
					onBackPressed();
				}

				break;
			case R.id.driver_info_brand_layout:
				Intent intent = new Intent(this, DriverSelectCarTypeActivity.class);
				// 0x05 marks the car-type pick, and onActivityResult reads brand, model, colour,
				// modelId and carTypeDesc from its extras.
				startActivityForResult(intent, 0x05);
				break;

			case R.id.select_car_city:
				getCityList();
				break;
			// 点击驾照
			case R.id.jiazhao_iv:
				// The last argument is the dialog's imgType: 1 jiazhao, 2 xingshizheng, 3
				// with-car. It picks the background image and request codes.
				new DriverCarInfoPhotoDialog(ReplenishDriverInformationActivity.this, R.style.car_belong_city_dialog_style, 1).show();
				break;
			// 点击行驶证
			case R.id.xingshizheng_iv:
				new DriverCarInfoPhotoDialog(ReplenishDriverInformationActivity.this, R.style.car_belong_city_dialog_style, 2).show();
				break;
			// 点击行合影
			case R.id.with_car_iv:
				new DriverCarInfoPhotoDialog(ReplenishDriverInformationActivity.this, R.style.car_belong_city_dialog_style, 3).show();
				break;
			case R.id.btn_submit_replenish_driverinfo:
				// The checks below stop at the first failure with a toast and never reach
				// uploadCarInfo.
				carNo = driver_info_car_no.getText().toString();

				// Order: brand, model and colour; region; plate text; plate pattern; jiazhao URL;
				// xingshizheng URL. The pattern needs one letter or underscore and then five
				// letters, digits or underscores, exactly six characters: "A12345" passes, "A1234"
				// and "1A2345" fail.
				if (brand == null || model == null || carColor == null) {
					Toast.makeText(this, R.string.check_driver_car_brand_no_data, Toast.LENGTH_LONG).show();
					break;
				} else if (driver_info_city.getText().toString() == null || driver_info_city.getText().toString().equals("")) {
					Toast.makeText(this, "请选择车牌所在地", Toast.LENGTH_LONG).show();
					break;
				} else if (carNo == null || carNo.equals("")) {
					Toast.makeText(this, R.string.check_driver_car_num_no_data, Toast.LENGTH_LONG).show();
					break;
				} else if (!carNo.matches("[a-z_A-Z]{1}[a-z_A-Z_0-9]{5}")) {
					Toast.makeText(this, R.string.check_driver_car_num_faild, Toast.LENGTH_LONG).show();
					break;
				} else if (jiazhao_imgUrl == null || jiazhao_imgUrl.equals("")) {
					Toast.makeText(this, R.string.check_driver_car_jiazhao_no_data, Toast.LENGTH_LONG).show();
					break;
				} else if (xingshizheng_imgUrl == null || xingshizheng_imgUrl.equals("")) {
					Toast.makeText(this, R.string.check_driver_car_xingshizheng_no_data, Toast.LENGTH_LONG).show();
					break;
				}

				// Reached only when every check above passed.
				uploadCarInfo();

				break;

			default:
				break;
		}
	}

	/**
	 * Loads the driver's stored car info once on create, behind a loading dialog.
	 */
	public void request() {
		createLoadingDialog(ReplenishDriverInformationActivity.this).show();

		DriverService.getDriverCarInfo(ReplenishDriverInformationActivity.this, new Listener<ResponseEntity>() {

			@Override
			public void onResponse(ResponseEntity response) {

				// Round-trips the carInfo value through JSON text into a UserCarInfo; a missing
				// value parses to null and leaves the form untouched.
				tempUserCarInfo = JSON.parseObject(JSON.toJSONString(response.modelData.get("carInfo")), UserCarInfo.class);

				if (tempUserCarInfo != null) {
					carInfo = tempUserCarInfo;
					updateCarInfo();
				}

				loadingDialog.dismiss();
			}
		}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Copies stored values into fields and views. Each null value keeps whatever was there before.
	 */
	public void updateCarInfo() {

		// The failure reason box is shown only for the no-pass status with a non-empty reason, and
		// hidden otherwise.
		if (carInfo.getCheckStatus() == DRIVER_INFO_STATUS_CHECK_NO_PASS && carInfo.getCheckFailureReason() != null && !carInfo.getCheckFailureReason().equals("")) {
			this.driver_no_pass_resaon_layout.setVisibility(View.VISIBLE);

			this.driver_no_pass_resaon.setText(carInfo.getCheckFailureReason());
		} else {
			this.driver_no_pass_resaon_layout.setVisibility(View.GONE);
		}

		if (carInfo.getBrand() != null) {
			brand = carInfo.getBrand();
		}

		if (carInfo.getModel() != null) {
			model = carInfo.getModel();
		}

		if (carInfo.getCarColor() != null) {
			carColor = carInfo.getCarColor();
		}

		if (carInfo.getModelId() != null) {
			modelId = carInfo.getModelId();
		}

		// Brand text is set only when all three parts are present, unlike the fields above, which
		// update one by one.
		if (carInfo.getBrand() != null && carInfo.getModel() != null && carInfo.getCarColor() != null) {
			this.driver_info_brand.setText(carInfo.getBrand() + " " + carInfo.getModel() + " " + carInfo.getCarColor());
		}

		if (carInfo.getCarTypeDesc() != null) {
			this.driver_info_carTypeDesc.setText(carInfo.getCarTypeDesc());
		}

		if (carInfo.getCarNo() != null) {
			// The stored plate is split: its first character fills the region view and the rest
			// fills the edit box, e.g. "XA12345" gives "X" and "A12345". Submit joins them back in
			// the same order.
			this.driver_info_city.setText(carInfo.getCarNo().substring(0, 1));
			this.driver_info_car_no.setText(carInfo.getCarNo().substring(1));
		}

		// A stored photo URL also counts as uploaded, so submit can pass without picking the image
		// again.
		if (carInfo.getJiazaoPic() != null) {

			jiazhao_imgUrl = carInfo.getJiazaoPic();

			((HCApp) getApplication()).loadImage(jiazhao_imgUrl, jiazhao_iv, IMAGE_SQUARE,
					R.drawable.personal_center_replenish_drivinglicense_unselect,
					R.drawable.personal_center_replenish_drivinglicense_unselect);
		}
		if (carInfo.getXingshiPic() != null) {

			xingshizheng_imgUrl = carInfo.getXingshiPic();

			((HCApp) getApplication()).loadImage(xingshizheng_imgUrl, xingshizheng_iv, IMAGE_SQUARE,
					R.drawable.personal_center_replenish_drivinglicense_info_unselect,
					R.drawable.personal_center_replenish_drivinglicense_info_unselect);
		}

		if (carInfo.getHeyingPic() != null) {

			withCar_imgUrl = carInfo.getHeyingPic();

			((HCApp) getApplication()).loadImage(withCar_imgUrl, with_car_iv, IMAGE_SQUARE,
					R.drawable.personal_center_replenish_with_car_info_unselect,
					R.drawable.personal_center_replenish_with_car_info_unselect);
		}

	}

	/**
	 * Sends fJiaZhao under the part name "carPic". When the file is null both lists stay empty and
	 * getUrl is still called.
	 */
	public void uploadJiaZhao() {

		List<String> serverParamName = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		File[] fileArray = { fJiaZhao };

		if (fJiaZhao != null) {
			serverParamName.add("carPic");
			files.add(fJiaZhao);
		}

		// The type string tells getUrl's callback which URL field to fill.
		getUrl(serverParamName, files, Constance.CarPicType.JIAZHAO_PIC);
	}

	public void uploadXingShiZheng() {

		List<String> serverParamName = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		File[] fileArray = { fXingShiZheng };

		if (fXingShiZheng != null) {
			serverParamName.add("carPic");
			files.add(fXingShiZheng);
		}

		getUrl(serverParamName, files, Constance.CarPicType.XINGSHIZHENG_PIC);
	}

	public void uploadWithCar() {

		List<String> serverParamName = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		File[] fileArray = { withcar };

		if (withcar != null) {
			serverParamName.add("carPic");
			files.add(withcar);
		}

		getUrl(serverParamName, files, Constance.CarPicType.WITHCAR_PIC);
	}

	/**
	 * Shows the in-page progress animation in place of the loading dialog while the car data is
	 * sent.
	 */
	public void uploadCarInfo() {

		personal_center_progress_layout.setVisibility(View.VISIBLE);
		animationDrawable.start();

		// The plate sent is region text plus edit-box text, the reverse of the split in
		// updateCarInfo.
		DriverService.uploadCarInfo(ReplenishDriverInformationActivity.this, brand, model, modelId,
				driver_info_city.getText().toString() + driver_info_car_no.getText().toString(), carColor,
				new Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity response) {
						// Every branch of the source check below stores the checking status, opens
						// the check-info screen and then leaves through onBackPressed.
						animationDrawable.stop();
						personal_center_progress_layout.setVisibility(View.GONE);


						//默认跳转到审核界面
						if (driverInfoKey != null
								&& driverInfoKey.equals("replenishDriverInformationActivity")) {
							SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(),
									SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, DRIVER_INFO_STATUS_CHECKING);
							Intent intent = new Intent();
							intent.setClass(ReplenishDriverInformationActivity.this, DriverCheckInfoActivity.class);
							startActivity(intent);
							onBackPressed();
							//如果是从personal过来的话就到审核界面
						}else if(driverInfoKeyFromPersonal != null
								&& driverInfoKeyFromPersonal.equals("replenishDriverInformationActivityFromPersonal")){
							SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(),
									SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, DRIVER_INFO_STATUS_CHECKING);
							Intent intent = new Intent();
							intent.setClass(ReplenishDriverInformationActivity.this, DriverCheckInfoActivity.class);
							startActivity(intent);
							onBackPressed();
						}else {
							SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(),
									SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, DRIVER_INFO_STATUS_CHECKING);
							Intent intent = new Intent();
							intent.setClass(ReplenishDriverInformationActivity.this, DriverCheckInfoActivity.class);
							startActivity(intent);
							onBackPressed();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						animationDrawable.stop();
						personal_center_progress_layout.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Works out a local image path from a gallery or camera result, or takes car-type extras for
	 * request 0x05. A non-empty path then drives preview and upload for the matching image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each path stays null unless its own request code succeeded; the blocks at the end also
		// check the request code.
		String jiazhao_path = null;
		String xingshizheng_path = null;
		String withCar_path = null;
		if (REQUEST_CODE_CHOOSE_IMG_FOR_JIAZHAO == requestCode) {

			if (Activity.RESULT_OK == resultCode) {
				if (null != data) {
					Uri uri = data.getData();
					// A URI with an authority is looked up through the content resolver for its
					// DATA column; one without an authority is read directly as a file path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片

						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);

						// A null cursor returns at once with a toast, so no preview or upload
						// runs.
						if (null == cursor) {
							// 未找到图片
							Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG).show();
							return;
						}
						// an empty cursor or one without the data column gives no path
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							jiazhao_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						jiazhao_path = uri.getPath();
					}
				}
			}
		} else if (REQUEST_CODE_CHOOSE_IMG_FOR_XINGSHIZHENG == requestCode) {

			if (Activity.RESULT_OK == resultCode) {

				if (null != data) {
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片

						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);

						if (null == cursor) {
							// 未找到图片

							Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG).show();
							return;
						}
						// an empty cursor or one without the data column gives no path
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							xingshizheng_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						xingshizheng_path = uri.getPath();
					}

				}
			}
		} else if (REQUEST_CODE_CHOOSE_IMG_FOR_WITHCAR == requestCode) {

			if (Activity.RESULT_OK == resultCode) {

				if (null != data) {
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片

						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);

						if (null == cursor) {
							// 未找到图片

							Toast.makeText(this, "图片没找到", Toast.LENGTH_LONG).show();
							return;
						}
						// an empty cursor or one without the data column gives no path
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							withCar_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						withCar_path = uri.getPath();
					}

				}
			}
		} else if (REQUEST_CODE_PHOTO_FOR_JIAZHAO == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// A camera capture wrote to the fixed file given as EXTRA_OUTPUT, so its path is
				// known without reading the result intent.
				jiazhao_path = ReplenishDriverInformationActivity.FILE_JIAZHAO_SCREENSHOT.getAbsolutePath();

			}
		} else if (REQUEST_CODE_PHOTO_FOR_XINGSHIZHENG == requestCode) {

			if (Activity.RESULT_OK == resultCode) {
				xingshizheng_path = ReplenishDriverInformationActivity.FILE_XINGSHIZHENG_SCREENSHOT.getAbsolutePath();
			}
		} else if (REQUEST_CODE_PHOTO_FOR_WITHCAR == requestCode) {

			if (Activity.RESULT_OK == resultCode) {
				withCar_path = ReplenishDriverInformationActivity.FILE_WITHCAR_SCREENSHOT.getAbsolutePath();
			}
		} else if (0x05 == requestCode) {

			// The extras are read only when the result is OK and data is present; setBrandModel
			// then refreshes both car-type views.
			if (Activity.RESULT_OK == resultCode) {
				if (null != data) {
					brand = data.getExtras().getString("brand");
					model = data.getExtras().getString("model");
					carColor = data.getExtras().getString("carColor");
					modelId = data.getExtras().getString("modelId");
					carTypeDesc = data.getExtras().getString("carTypeDesc");

					setBrandModel();
				}
			}
		}

		// Decodes a preview sized to Constance.ImageSize, stores the file for uploadJiaZhao, then
		// uploads behind a loading dialog that getUrl's callback dismisses.
		if (!StringUtil.isEmpty(jiazhao_path) && (REQUEST_CODE_PHOTO_FOR_JIAZHAO == requestCode || REQUEST_CODE_CHOOSE_IMG_FOR_JIAZHAO == requestCode)) {
			fJiaZhao = new File(jiazhao_path);
			this.jiazhao_iv
					.setImageBitmap(ImageUtil.decodeBitmap(jiazhao_path, Constance.ImageSize.WIDTH, Constance.ImageSize.HEIGHT));

			createLoadingDialog(ReplenishDriverInformationActivity.this).show();
			uploadJiaZhao();
		}

		if (!StringUtil.isEmpty(xingshizheng_path)
				&& (REQUEST_CODE_PHOTO_FOR_XINGSHIZHENG == requestCode || REQUEST_CODE_CHOOSE_IMG_FOR_XINGSHIZHENG == requestCode)) {
			fXingShiZheng = new File(xingshizheng_path);
			this.xingshizheng_iv
					.setImageBitmap(ImageUtil.decodeBitmap(xingshizheng_path, Constance.ImageSize.WIDTH, Constance.ImageSize.HEIGHT));

			createLoadingDialog(ReplenishDriverInformationActivity.this).show();
			uploadXingShiZheng();
		}

		if (!StringUtil.isEmpty(withCar_path)
				&& (REQUEST_CODE_PHOTO_FOR_WITHCAR == requestCode || REQUEST_CODE_CHOOSE_IMG_FOR_WITHCAR == requestCode)) {
			withcar = new File(withCar_path);
			this.with_car_iv
					.setImageBitmap(ImageUtil.decodeBitmap(withCar_path, Constance.ImageSize.WIDTH, Constance.ImageSize.HEIGHT));

			createLoadingDialog(ReplenishDriverInformationActivity.this).show();
			uploadWithCar();
		}
	}

	/**
	 * Uploads the given files as car pictures of one type. On success it stores the returned
	 * carPicUrl in that type's URL field, and the loading dialog is dismissed either way.
	 */
	public void getUrl(List<String> serverParamName, List<File> files, final String type) {
		DriverService.saveCarPicInfo(ReplenishDriverInformationActivity.this, serverParamName, files, type,
				new Listener<ResponseEntity>() {

					@Override
					public void onResponse(ResponseEntity response) {

						// Only these three type strings store a URL; any other type just dismisses
						// the dialog.
						if (type.equals(Constance.CarPicType.JIAZHAO_PIC)) {
							jiazhao_imgUrl = String.valueOf(response.modelData.get("carPicUrl"));
						} else if (type.equals(Constance.CarPicType.XINGSHIZHENG_PIC)) {
							xingshizheng_imgUrl = String.valueOf(response.modelData.get("carPicUrl"));
						} else if (type.equals(Constance.CarPicType.WITHCAR_PIC)) {
							withCar_imgUrl = String.valueOf(response.modelData.get("carPicUrl"));
						}
						loadingDialog.dismiss();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Recycles the held bitmap, if any, and clears the field so a second call does nothing.
	 */
	private void recyleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recyleBitmap();
	}

	/**
	 * Builds a new spinner dialog each call and stores it in loadingDialog before returning it, so
	 * callers show it and callbacks dismiss it.
	 */
	public Dialog createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText("");

		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Back can cancel it but a touch outside cannot.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		return loadingDialog;
	}


	/**
	 * On back-key down with the first-use flag set, it clears the flag, opens the main screen and
	 * finishes. The event is still passed on to the superclass afterward.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (SharedPreferenceUtil.getBooleanSPAttrs(this,
					SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {

				SharedPreferenceUtil.setBooleanSPAttrs(this,
						SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);

				Intent intent = new Intent();
				intent.setClass(ReplenishDriverInformationActivity.this, MainActivityFragment.class);
				startActivity(intent);
				finish();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Bottom sheet that offers gallery, camera or cancel for one photo kind, chosen by imgType.
	 */
	class DriverCarInfoPhotoDialog extends Dialog {

		/**
		 * 1 jiazhao, 2 xingshizheng, 3 with-car; any other value shows no background and its
		 * buttons only dismiss.
		 */
		private int imgType;

		public DriverCarInfoPhotoDialog(Context context, int theme, int imgType) {
			super(context, theme);
			this.imgType = imgType;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.upload_picture);
			// Sizes the window after the content is set.
			setLayout();

			// Writes the outer activity's img_load_picture field, so it refers to the latest
			// dialog opened.
			img_load_picture = (ImageView) findViewById(R.id.img_load_picture);

			if (1 == imgType) {
				img_load_picture.setImageResource(R.drawable.upload_picture_jiazhao_bg);
			} else if (2 == imgType) {
				img_load_picture.setImageResource(R.drawable.upload_picture_xingshizheng_bg);
			} else if (3 == imgType) {
				img_load_picture.setImageResource(R.drawable.upload_picture_withcar_bg);
			}

			initListener();
		}

		private void setLayout() {
			Window window = getWindow();
			window.setWindowAnimations(R.style.popwin_anim_style);
			WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
			// Full display width, content height, anchored to the bottom with the popup animation.
			windowLayoutParams.width = ReplenishDriverInformationActivity.this.getWindowManager().getDefaultDisplay().getWidth();
			windowLayoutParams.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(windowLayoutParams);
			window.setGravity(Gravity.BOTTOM);
		}

		/**
		 * Each action dismisses the dialog after it starts the picker or camera.
		 */
		private void initListener() {
			findViewById(R.id.driver_car_info_local_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 选择本地图片
					if (1 == imgType) {
						// The chosen request code tells onActivityResult which image and path
						// variable the result belongs to.
						stepToChooseImg(REQUEST_CODE_CHOOSE_IMG_FOR_JIAZHAO);
					} else if (2 == imgType) {
						stepToChooseImg(REQUEST_CODE_CHOOSE_IMG_FOR_XINGSHIZHENG);
					} else if (3 == imgType) {
						stepToChooseImg(REQUEST_CODE_CHOOSE_IMG_FOR_WITHCAR);
					}
					dismiss();
				}
			});

			findViewById(R.id.driver_car_info_photograph_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 拍照
					Bundle bundle = new Bundle();
					// The camera request carries the fixed output file for this kind, so the
					// captured image lands where onActivityResult looks for it.
					bundle.putInt("orientation", 0);

					if (1 == DriverCarInfoPhotoDialog.this.imgType) {
						bundle.putParcelable(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(ReplenishDriverInformationActivity.FILE_JIAZHAO_SCREENSHOT));
						stepToCaptureImage(REQUEST_CODE_PHOTO_FOR_JIAZHAO, bundle);
					} else if (2 == DriverCarInfoPhotoDialog.this.imgType) {
						bundle.putParcelable(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(ReplenishDriverInformationActivity.FILE_XINGSHIZHENG_SCREENSHOT));
						stepToCaptureImage(REQUEST_CODE_PHOTO_FOR_XINGSHIZHENG, bundle);
					} else if (3 == DriverCarInfoPhotoDialog.this.imgType) {
						bundle.putParcelable(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(ReplenishDriverInformationActivity.FILE_WITHCAR_SCREENSHOT));
						stepToCaptureImage(REQUEST_CODE_PHOTO_FOR_WITHCAR, bundle);
					}
					dismiss();
				}
			});

			findViewById(R.id.frame_cancel_load_picture).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}

}
