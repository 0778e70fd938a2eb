/*
 * Shows the user's profile and lets them edit it. onCreate builds a full-screen progress dialog
 * and binds the views. initData then fetches user info through UserService, parses it into
 * userInfo and draws it with updateUserInfo. Row clicks start editor activities with
 * startActivityForResult, and onActivityResult copies the returned text into the matching views. A
 * new head picture goes through UploadHeadPictureDialog (album or camera), then CropImageActivity,
 * then uploadPersonaHeadPicture behind loadingDialog, and the static localTempImageFileName links
 * the camera click to the camera result.
 */
package com.braronia.huicar.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserBaseInfo;
import com.braronia.huicar.core.entity.UserCarInfo;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.driver.photo.CropImageActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalCenterPersonalInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title;
	private ImageView img_back;// 返回
	
	private LinearLayout lne_personal_info;// 显示个人信息
	private LinearLayout lne_car_info;// 显示车辆信息
	
	private ImageView img_persinal_sex;// 性别图片
	private ImageView img_personal_picture;// 照片
	
	private FrameLayout frame_picture;
	
	private RelativeLayout rel_nick_name;// 自己昵称
	private TextView txt_name;// 自己昵称
	private Button btn_save;// 保存
	
	private ImageView img_drivinglicense;// 行驶证照片
	private ImageView img_drivinglicense_info;// 行驶证信息照片
	private ImageView img_photos_with_car;// 车外观照
	private ImageView img_card;// 身份证图片
	private TextView txt_car_info_hint_one;
	private TextView txt_car_info_hint_two;
	private Button btn_replenish_data;
	private TextView txt_car_brand;
	private TextView txt_car_address;
	private TextView txt_car_number;
	
	private TextView serve_count;// 发圈数
	private RelativeLayout rel_industry;
	private TextView txt_industry;// 行业
	
	private RelativeLayout rel_hobby;
	private TextView txt_hobby;// 爱好
	
	private RelativeLayout rel_introduce;
	private TextView txt_introduce;// 自我介绍

	private RelativeLayout rel_certification;// 车型认证
	private ImageView driver_is_certification;// 车主状态照片
	private RatingBar rat_level;//等级
	private MyProgressBarDialog myProgressBarDialog;
	
	private UserBaseInfo userInfo;//用户信息
	private UserCarInfo carInfo;//用户车辆信息
	
	private String industry;//行业
	private String hobby;//爱好
	private String introduce;//个人简介
	private String nickeName;//昵称
	
	/**
	 * requestNums() raises this count by one per call; when it equals RESPONSENUMS (2) it
	 * dismisses the progress dialog and sets the count back to 0. In this class only errorListener
	 * calls it.
	 */
	private int requestNums = 0;//请求计数
	private int RESPONSENUMS = 2;
	
	//generate a temp name for picture
	private static String localTempImageFileName = "";
	
	//外部存储器
	private File filePath = null;
	
	private String TAG = "PersonalCenterPersonalInfoActivity";
	
	private UserBaseInfo tempUserInfo;
	private UserCarInfo tempUserCarInfo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_personal_info);
		// Created before initView and initData because initData shows it straight away; the title
		// string only reaches the screen once the dialog builds its own view in its onCreate.
		myProgressBarDialog = new MyProgressBarDialog(this, "个人信息");
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		
		lne_personal_info = (LinearLayout) findViewById(R.id.lne_personal_info);
		lne_car_info = (LinearLayout) findViewById(R.id.lne_car_info);
		
		img_persinal_sex = (ImageView) findViewById(R.id.img_persinal_sex);
		img_personal_picture = (ImageView) findViewById(R.id.img_personal_picture);
		frame_picture = (FrameLayout) findViewById(R.id.frame_picture);
		frame_picture.setOnClickListener(this);
		rel_nick_name = (RelativeLayout) findViewById(R.id.rel_nick_name);
		txt_name = (TextView) findViewById(R.id.txt_name);
		rel_nick_name.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		txt_car_brand = (TextView) findViewById(R.id.txt_car_brand);
		txt_car_address = (TextView) findViewById(R.id.txt_car_address);
		txt_car_number = (TextView) findViewById(R.id.txt_car_number);
		img_drivinglicense = (ImageView) findViewById(R.id.img_drivinglicense);
		img_drivinglicense_info = (ImageView) findViewById(R.id.img_drivinglicense_info);
		img_photos_with_car = (ImageView) findViewById(R.id.img_photos_with_car);
		img_card = (ImageView) findViewById(R.id.img_card);
		txt_car_info_hint_one = (TextView) findViewById(R.id.txt_car_info_hint_one);
		txt_car_info_hint_two = (TextView) findViewById(R.id.txt_car_info_hint_two);
		btn_replenish_data = (Button) findViewById(R.id.btn_replenish_data);
		btn_replenish_data.setOnClickListener(this);
		
		serve_count = (TextView) findViewById(R.id.serve_count);
		rel_industry = (RelativeLayout) findViewById(R.id.rel_industry);
		txt_industry = (TextView) findViewById(R.id.txt_industry);
		rel_industry.setOnClickListener(this);
		rel_hobby = (RelativeLayout) findViewById(R.id.rel_hobby);
		txt_hobby = (TextView) findViewById(R.id.txt_hobby);
		rel_hobby.setOnClickListener(this);
		rel_introduce = (RelativeLayout) findViewById(R.id.rel_introduce);
		txt_introduce = (TextView) findViewById(R.id.txt_introduce);
		rel_introduce.setOnClickListener(this);
		
		rel_certification = (RelativeLayout) findViewById(R.id.rel_certification);
		rel_certification.setOnClickListener(this);
		driver_is_certification = (ImageView) findViewById(R.id.driver_is_certification);
		rat_level = (RatingBar) findViewById(R.id.rat_level);
	}

	private void initData() {
		title.setText("我的资料");
		myProgressBarDialog.show();
		
		// filePath points at the inherited headPictureFile directory, which is created here if
		// missing so the camera has a place to write the photo named by localTempImageFileName.
		filePath = headPictureFile;
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		
		// Both callbacks dismiss the progress dialog. On error userInfo stays null, so the views
		// keep their layout values and the certification row does nothing when tapped.
		UserService.getUserInfo(this, new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				myProgressBarDialog.dismiss();
				//获取用户信息
				userInfo = JSON.parseObject(JSON.toJSONString(response.modelData.get("userBaseInfo")), UserBaseInfo.class);
				// userInfo is built just above by turning the userBaseInfo entry of modelData back
				// into JSON text and parsing that as UserBaseInfo.
				updateUserInfo();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				myProgressBarDialog.dismiss();
			}
		});
	}
	
	/**更新用户信息**/
	private void updateUserInfo() {
		// With no user info nothing changes. Any sex value other than SEX_MALE gets the female tag
		// and female default head image, and any check status other than CERTIFICATION gets the
		// uncertified badge.
		if (null != userInfo) {
			txt_name.setText(userInfo.getUserName());
			serve_count.setText(userInfo.getServeCount());
			txt_industry.setText(userInfo.getIndustry());
			txt_hobby.setText(userInfo.getHobby());
			txt_introduce.setText(userInfo.getIntroduction());
			if (SEX_MALE == userInfo.getSex()){
				img_persinal_sex.setImageResource(R.drawable.user_sex_male_tag);
				// The head image is loaded only for a non-empty URL; otherwise the view keeps the
				// image it already has.
				if (!StringUtil.isEmpty(userInfo.getHeadPic())) {
				((HCApp)getApplication()).loadImage(userInfo.getHeadPic(), img_personal_picture, IMAGE_CIRCLE, R.drawable.user_head_default_male, R.drawable.user_head_default_male);
			    }
			}else{
				img_persinal_sex.setImageResource(R.drawable.user_sex_female_tag);
				if (!StringUtil.isEmpty(userInfo.getHeadPic())) {
				((HCApp)getApplication()).loadImage(userInfo.getHeadPic(), img_personal_picture, IMAGE_CIRCLE, R.drawable.user_head_default_female, R.drawable.user_head_default_female);
			    }
			}
			
			//是否认证司机
			if (Constance.IsCertification.CERTIFICATION == userInfo.getCheckStatus()) {
				driver_is_certification.setImageResource(R.drawable.driver_certification);
			}else {
				driver_is_certification.setImageResource(R.drawable.driver_no_certification);
			}
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view id given this listener in initView; ids with no case reach
		// default and do nothing.
		int id = v.getId();
		switch (id) 
		{
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.frame_picture:
			new UploadHeadPictureDialog(this).show();
 			break;
		case R.id.rel_nick_name:
			Intent nickNameIntent = new Intent(this,ModifyNickNameActivity.class);
			// The current text is handed to each editor so it can start from it; the editor's
			// result comes back through onActivityResult under the request code used here.
			nickNameIntent.putExtra("_nickName", txt_name.getText().toString().trim());
			startActivityForResult(nickNameIntent, REQUEST_CODE_USER_NICK_NAME);
			break;
		case R.id.rel_industry:
			Intent dustryIntent = new Intent(this,IndustryActivity.class);
			dustryIntent.putExtra("_industry", txt_industry.getText().toString().trim());
			startActivityForResult(dustryIntent, REQUEST_CODE_USER_INDUSTRY);
			break;
		// Hobby and introduction share one activity and one request code; the hobbyOrIntroduce
		// extra tells them apart, and onActivityResult reads it back from the result to pick the
		// field.
		case R.id.rel_hobby:
			Intent hobbyIntent = new Intent(this, HobbyOrIntroduceActivity.class);
			hobbyIntent.putExtra("hobbyOrIntroduce", Constance.HobbyOrIntroduce.HOBBY);
			hobbyIntent.putExtra("personalInfo", txt_hobby.getText().toString());
			startActivityForResult(hobbyIntent, REQUEST_CODE_USER_HOBBY_OR_INTRODUCE);
			break;
		case R.id.rel_introduce:
			Intent introduceIntent = new Intent(this, HobbyOrIntroduceActivity.class);
			introduceIntent.putExtra("hobbyOrIntroduce", Constance.HobbyOrIntroduce.INTRODUCE);
			introduceIntent.putExtra("personalInfo", txt_introduce.getText().toString());
			startActivityForResult(introduceIntent, REQUEST_CODE_USER_HOBBY_OR_INTRODUCE);
			break;
		case R.id.rel_certification:
			isHaveLine();
			break;
		case R.id.btn_replenish_data:
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			// The extra's key and value are the same string and mark that the screen was opened
			// from here; it is started without a request code, so nothing comes back to
			// onActivityResult.
			extras.putString("replenishDriverInformationActivityFromPersonal", "replenishDriverInformationActivityFromPersonal");
			intent.putExtras(extras);
			intent.setClass(this, ReplenishDriverInformationActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//判断司机是否已经发布路线
	private void isHaveLine() {
		// Does nothing until userInfo is loaded. A user whose isHaveLine equals HAVE_LINE is sent
		// on with DRIVER_UPDATE_CARINFO, and any other value with DRIVER_NEW_LINE.
		if (null != userInfo) {
			if (Constance.IsHaveLine.HAVE_LINE == userInfo.getIsHaveLine()) {
				stepToLoginForward(Constance.LoginForword.DRIVER_UPDATE_CARINFO);
			}else {
				stepToLoginForward(Constance.LoginForword.DRIVER_NEW_LINE);
			}
		}
	}
	
    /**
     * Counts each failed request toward the RESPONSENUMS total rather than dismissing the dialog
     * at once.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			requestNums(); 
		}
	}; 
	/**
	 * Synchronized so concurrent callers cannot lose an increment. Example: the first call makes
	 * the count 1 and leaves the dialog up; the second makes it 2, dismisses it and resets to 0,
	 * so a third call starts a new round.
	 */
	private synchronized void requestNums(){
		requestNums++;
		if (RESPONSENUMS == requestNums) {
			myProgressBarDialog.dismiss();
			requestNums = 0;
		}
	}
	
	//回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so every field stays as it was.
		if (RESULT_OK == resultCode) {
			if(requestCode == REQUEST_CODE_CHOOSE_IMG_FOR_PERSONAL_HEAD_PICTURE)
			{
				// A null Intent from the picker is skipped without a message.
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority, such as a content URI, is resolved to a file path
					// through MediaStore's DATA column. One without, such as a file URI, has its
					// own path passed on.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// A null cursor, or one with no row or no path, shows "图片没找到" and
						// returns, so the crop screen is not opened.
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// getColumnIndex gives -1 when the column is missing, so the index is
						// checked before reading. The cursor is closed before the path is tested,
						// so it is closed on every route that got this far.
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
						cursor.close();
						if (null == path) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "path=" + path);
						Intent intent = new Intent(this,CropImageActivity.class);
						intent.putExtra("path", path);
						intent.putExtra("head_pic", "head_pic");
						startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE);
					} else {
						Log.i(TAG, "path=" + uri.getPath());
						Intent intent = new Intent(this,CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						intent.putExtra("head_pic", "head_pic");
						startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE);
					}
				}
			}else if (requestCode == REQUEST_CODE_TAKE_PHOTO_FOR_PERSONAL_HEAD_PICTURE) {
				// The camera wrote to the file whose URI was passed when capture started, so the
				// same directory and static file name rebuild its path; data is not read here.
				File f = new File(headPictureFile, localTempImageFileName);
				Intent intent = new Intent(this,CropImageActivity.class);
				intent.putExtra("path", f.getAbsolutePath());
				intent.putExtra("head_pic", "head_pic");
				startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE);
			}else if(requestCode == REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE){
				if(data != null){
					String path = data.getStringExtra("path");
					Log.i(TAG, "截取到的图片路径是 = " + path);
					// The loading dialog is created and shown before the upload because the upload
					// callbacks dismiss loadingDialog.
					createLoadingDialog(PersonalCenterPersonalInfoActivity.this).show();
					uploadPersonaHeadPicture(path);
				}
			}
			
			//设置行业
			if (requestCode == REQUEST_CODE_USER_INDUSTRY) {
				// These checks sit outside the chain above and expect the editor to return an
				// Intent carrying the named extra. An empty industry keeps the text already shown,
				// while hobby, introduction and nickname are set even when empty.
				industry = data.getExtras().getString("industry").toString();
				if (!StringUtil.isEmpty(industry)) {
					txt_industry.setText(industry);
				}
			}
			//设置爱好或个人简介
			if (requestCode == REQUEST_CODE_USER_HOBBY_OR_INTRODUCE) {
				String personalInfo = data.getExtras().getString("personalInfo").toString();
				// A missing hobbyOrIntroduce extra counts as HOBBY; any other value goes to the
				// introduction.
				int hobbyOrIntroduce = data.getExtras().getInt("hobbyOrIntroduce", Constance.HobbyOrIntroduce.HOBBY);
				if (hobbyOrIntroduce == Constance.HobbyOrIntroduce.HOBBY) {
					hobby = personalInfo;
					txt_hobby.setText(hobby);
				}else {
					introduce = personalInfo;
					txt_introduce.setText(introduce);
				}
			}
			//设置昵称
			if (requestCode == REQUEST_CODE_USER_NICK_NAME) {
				nickeName = data.getExtras().getString("nickName").toString();
				txt_name.setText(nickeName);
			}
		}
	}

	/**上传头像**/
	private void uploadPersonaHeadPicture(String path) {
		// The two lists pair by index, so the name "head_pic" goes with the file. A null path
		// leaves both lists empty, and the upload is still sent.
		List<String> serverParamName = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		if (null != path) {
			serverParamName.add("head_pic");
			files.add(new File(path));
		}
		UserService.uploadHeadPicture(this, serverParamName, files, new Response.Listener<ResponseEntity>() {

			@Override
			public void onResponse(ResponseEntity response) {
				// frame_picture is re-enabled in both callbacks so the picture can be tapped again
				// whatever the outcome.
				frame_picture.setEnabled(true);
				// Only a non-empty URL is saved under USER_HEAD_IMG and shown. The default image
				// follows the same sex rule as updateUserInfo; without user info it is the female one.
				String headPicUrl = response.modelData.get("headPic").toString();
				if (!StringUtil.isEmpty(headPicUrl)) {
					SharedPreferenceUtil.setStringSPAttrs(PersonalCenterPersonalInfoActivity.this.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HEAD_IMG, headPicUrl);
					if (null != userInfo && userInfo.getSex() == SEX_MALE) {
						((HCApp)getApplication()).loadImage(headPicUrl, img_personal_picture, IMAGE_CIRCLE, R.drawable.user_head_default_male, R.drawable.user_head_default_male);
					}else {
						((HCApp)getApplication()).loadImage(headPicUrl, img_personal_picture, IMAGE_CIRCLE, R.drawable.user_head_default_female, R.drawable.user_head_default_female);
					}
					// loadingDialog is dismissed in both branches and on error; only the branches
					// show a toast, so a network error ends without a message.
					loadingDialog.dismiss();
					Toast.makeText(PersonalCenterPersonalInfoActivity.this,"头像上传成功", Toast.LENGTH_SHORT).show();
				}else {
					loadingDialog.dismiss();
                    Toast.makeText(PersonalCenterPersonalInfoActivity.this,"头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				frame_picture.setEnabled(true);
			}
		});
	}
	
	/** 自定义加载框 */
	private Dialog loadingDialog;
	/**
	 * Returns a new dialog with a spinning image and empty tip text, and also stores it in
	 * loadingDialog, replacing any earlier one, so the upload callbacks dismiss only the latest.
	 * Back cancels it; a touch outside does not.
	 */
	public Dialog createLoadingDialog(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,R.anim.loading_animation);//加载动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText("");
        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog      
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
		
	}
	
	/**上传个人头像dialog**/
	class UploadHeadPictureDialog extends Dialog
	{
		private LinearLayout head_picture_from_album;//从相册选择头像
		private LinearLayout head_picture_from_take_photo;//拍照
		private FrameLayout cancle_upload_head_picture;//取消上传头像
		
		
		public UploadHeadPictureDialog(Context context) {
			super(context, R.style.car_belong_city_dialog_style);
		}
		/**
		 * The content view must be set before setDialogLayout and the findViewById calls, which
		 * need the dialog's window and inflated views.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.upload_personal_head_picture);
			setDialogLayout();
			initViewHeadPictureDialog();
			initDialogListener();
		}
		
		/**初始化**/
		private void initViewHeadPictureDialog()
		{
			head_picture_from_album = (LinearLayout) findViewById(R.id.head_picture_from_album);
			head_picture_from_take_photo = (LinearLayout) findViewById(R.id.head_picture_from_take_photo);
			cancle_upload_head_picture = (FrameLayout) findViewById(R.id.cancle_upload_head_picture);
		}
		
		/**监听**/
		private void initDialogListener() {
			head_picture_from_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// stepToChooseImg is inherited; its result returns to onActivityResult under
					// this request code, and the sheet closes once the picker is started.
					stepToChooseImg(REQUEST_CODE_CHOOSE_IMG_FOR_PERSONAL_HEAD_PICTURE);
					dismiss();
				}
			});
			head_picture_from_take_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The camera is offered only when external storage is mounted; otherwise the
					// tap does nothing and shows no message.
					if (Environment.getExternalStorageState().equals(		
							Environment.MEDIA_MOUNTED)) {
						try {
							localTempImageFileName="";
							// The name is the current time in milliseconds plus ".png" (for
							// example 1234567890123.png) and is kept in the static field so
							// onActivityResult can rebuild the file path. If no camera activity
							// exists the toast shows and the sheet stays open, because dismiss is
							// skipped.
							localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
							File f = new File(filePath, localTempImageFileName);
							Uri u = Uri.fromFile(f);
							stepToGetHeadPicture(PersonalCenterPersonalInfoActivity.this, REQUEST_CODE_TAKE_PHOTO_FOR_PERSONAL_HEAD_PICTURE, u);
							dismiss();
						} catch (ActivityNotFoundException e) {
							Toast.makeText(PersonalCenterPersonalInfoActivity.this, "没有找到相机", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			cancle_upload_head_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		/**设置对话框的布局\尺寸\在窗口中显示的位置**/
		private void setDialogLayout() {
			// Makes the sheet span the full display width, wrap its content in height and sit at
			// the bottom of the screen, using the popwin_anim_style animations.
			Window window = getWindow();//取得当前要设置的对话框的窗口对象
			window.setWindowAnimations(R.style.popwin_anim_style);
			WindowManager.LayoutParams windowLayoutParams = window.getAttributes();//取得当前窗口对象的布局
			windowLayoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
			windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(windowLayoutParams);
			window.setGravity(Gravity.BOTTOM);
		}
		
		 
	}
	
	
	/**
	 * Full-screen ProgressDialog with its own title bar, animated progress image and back button.
	 * context must be an Activity, because the back button casts it to call onBackPressed on that
	 * screen.
	 */
	class MyProgressBarDialog extends ProgressDialog
	{
		private String titleStr;
		private TextView title;// title
		private ImageView img_back;// 返回
		private ImageView progress_img;// 进度条图片
		private AnimationDrawable animationDrawable;

		private Context context;
		
		public MyProgressBarDialog(Context context, String title)
		{
			super(context, R.style.progressdialog_style);
			titleStr = title;
			this.context = context;
		}
		
		/**
		 * The layout is set before setlayout and the view lookups, which need the window and the
		 * inflated views.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.data_loading);
			setlayout();
			initDialogView();
			initListener();
		}
		
		/**初始化**/
		private void initDialogView() {
			// The title passed to the constructor appears only here, once the dialog is first
			// created. The progress image's drawable must be an AnimationDrawable for the cast
			// below.
			title = (TextView) findViewById(R.id.title);
			title.setText(titleStr);
			img_back = (ImageView) findViewById(R.id.img_back);
			progress_img = (ImageView) findViewById(R.id.progress_img);
			
			// 获得根据动画XML文件创建的动画设置
            animationDrawable = (AnimationDrawable) progress_img.getDrawable();
        	// 开始动画
            animationDrawable.start();
		}
		
		/**监听**/
		private void initListener() {
			img_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).onBackPressed();// 返回键
				}


			});
		}
		
		/**
		 * Sizes the window to the display's full width and height so the dialog covers the screen.
		 */
		private void setlayout(){
			Window window = getWindow();//取得当前要设置的对话框的窗口对象
			WindowManager.LayoutParams windowLayoutParams = window.getAttributes();//取得当前窗口对象的布局
			windowLayoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
			windowLayoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(windowLayoutParams);
		}

		
		/**
		 * Stops the progress animation after the dialog is gone, so it does not keep running while
		 * hidden.
		 */
		@Override
		public void dismiss() {
			super.dismiss();
			animationDrawable.stop();
		}
		
		
		
	} 

}
