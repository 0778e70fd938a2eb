/*
 * Lets the user enter a nickname, choose a sex and optionally set a head picture, then sends them
 * through UserService and stores the result in shared preferences. A picture comes from the
 * gallery or the camera, both reached from UploadHeadDialog. Either result is routed through
 * CropImageActivity, and the cropped path is shown on the avatar and queued in the parallel lists
 * headName and files. Tapping a sex shows a default male or female avatar only while isPic is
 * still true, that is, until a cropped picture arrives. After a successful submit, saveUserIno
 * picks the next screen from the "forword" intent extra and then leaves this one.
 */
package com.braronia.huicar.personalcenter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.photo.CropImageActivity;
import com.braronia.huicar.util.CircleImageView;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalCenterReplenishPersonalInfoActivity extends BaseActivity {
	private ImageView img_back;
	private TextView title;
	private CircleImageView user_head_iv;
	private EditText edt_nickname;
	private LinearLayout select_sex_male;
	private LinearLayout select_sex_female;
	private Button btn_submit_info;
	/**
	 * -1 until a sex is chosen, then 1 for male or 0 for female; it is sent to the server as its
	 * decimal string.
	 */
	private int sex = -1;
	/**
	 * Stays true until a cropped picture is shown, so a later sex tap does not replace the user's
	 * own picture with a default one.
	 */
	private boolean isPic = true;
	/**
	 * Name of the pending camera file under headPictureFile, made of a millisecond count plus
	 * .png. Being static, it is shared by every instance in the process and is read back when the
	 * camera result arrives.
	 */
	private static String localTempImageFileName = "";
	/**
	 * Parallel with files: entry i is the form field name for files entry i, and every entry added
	 * is "head_pic".
	 */
	private List<String> headName = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	private ImageView img_male, img_female;
	private TextView txt_male, txt_female;
	/**
	 * Set from headPictureFile in initView; the camera file is created under it.
	 */
	private File filePath = null;
	private String TAG = "PersonalCenterPersonalInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_replenish_personal_information);
		initView();
		initListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("补充资料");
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setVisibility(View.GONE);
		user_head_iv = (CircleImageView) findViewById(R.id.user_head_iv);
		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		edt_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the field at 6 characters, as submit allows. The setText call fires this
				// method again, but the text is then short enough to stop. Example: typing
				// "abcdefg" leaves "abcdef" with the cursor at 6.
				if (edt_nickname.getText().toString().length() > 6) {
					edt_nickname.setText(edt_nickname.getText().toString()
							.substring(0, 6));
				}
				// Uses the trimmed length, so trailing spaces are skipped: "ab  " puts the cursor
				// at 2, not 4.
				edt_nickname.setSelection(edt_nickname.getText().toString()
						.trim().length());
			}
		});
		select_sex_male = (LinearLayout) findViewById(R.id.select_sex_male);
		img_male = (ImageView) findViewById(R.id.img_male);
		txt_male = (TextView) findViewById(R.id.txt_male);
		select_sex_female = (LinearLayout) findViewById(R.id.select_sex_female);
		img_female = (ImageView) findViewById(R.id.img_female);
		txt_female = (TextView) findViewById(R.id.txt_female);
		btn_submit_info = (Button) findViewById(R.id.btn_submit_info);
		btn_submit_info.setVisibility(View.VISIBLE);
		// Creates the head picture directory up front so the camera has a folder to write into.
		filePath = headPictureFile;
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
	}

	private void initListener() {
		user_head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UploadHeadDialog(
						PersonalCenterReplenishPersonalInfoActivity.this)
						.show();
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		select_sex_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Male also swaps the radio images so that only the chosen option looks selected.
				sex = 1;
				if (isPic) {
					((HCApp) getApplication()).loadImage(null, user_head_iv,
							IMAGE_CIRCLE, R.drawable.user_head_default_male,
							R.drawable.user_head_default_male);
				}
				img_male.setBackgroundResource(R.drawable.personal_center_replenish_info_selected_radion);
				img_female
						.setBackgroundResource(R.drawable.personal_center_replenish_info_unselect_radion);
			}
		});

		select_sex_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = 0;
				if (isPic) {
					((HCApp) getApplication()).loadImage(null, user_head_iv,
							IMAGE_CIRCLE, R.drawable.user_head_default_female,
							R.drawable.user_head_default_female);
				}
				img_male.setBackgroundResource(R.drawable.personal_center_replenish_info_unselect_radion);
				img_female
						.setBackgroundResource(R.drawable.personal_center_replenish_info_selected_radion);
			}
		});

		btn_submit_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitUserInfo();
			}
		});
	}

	private void submitUserInfo() {
		final String nickname = edt_nickname.getEditableText().toString();
		// Only 1 to 6 characters pass, each a CJK ideograph in U+4E00–U+9FA5, an ASCII letter or a
		// digit. For example, "ab_1" fails on the underscore and "" fails the {1,6} count.
		if (!nickname.matches("^[\u4e00-\u9fa5A-Za-z0-9]{1,6}$")) {
			Toast.makeText(this, "昵称必须是中文，英文字符或者数字",
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isEmpty(nickname)) {
			Toast.makeText(this,
					R.string.nickname_is_empty, 1000).show();
		} else if (nickname.length() > 6) {
			Toast.makeText(this, R.string.nickname_over_length,
					1000).show();
		} else if (sex == -1) {
			Toast.makeText(this, R.string.sex_is_empty, 1000).show();
		} else if (files == null || files.size() == 0) {
			UserService.submitUserInfo(this, nickname, String.valueOf(sex),
					new Response.Listener<ResponseEntity>() {

						@Override
						public void onResponse(ResponseEntity response) {
							// Takes headPic from the response's modelData and saves it together
							// with the nickname that was submitted.
							String headPic = response.modelData.get("headPic")
									.toString();
							saveUserIno(headPic, nickname);
						}
					}, null);
		} else {
			// A picture was queued, so the headName and files lists go along with the text fields.
			UserService.submitUserInfo(this, nickname, String.valueOf(sex),
					headName, files, new Response.Listener<ResponseEntity>() {

						@Override
						public void onResponse(ResponseEntity response) {
							String headPic = response.modelData.get("headPic")
									.toString();
							saveUserIno(headPic, nickname);
						}
					}, null);
		}
	}

	private void saveUserIno(String headPic, String nickname) {
		// 保存头像，性别，昵称
		SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_HEAD_IMG, headPic);
		SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_SEX, sex);
		SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_NICKNAME, nickname);
		// Routes on the "forword" extra. A value from -1 to 20 goes straight to stepToLoginForward
		// with the extras. Any other value goes to DRIVER_NEW_LINE when USER_DRIVER_HAS_LINE is
		// false, and otherwise also to stepToLoginForward with the extras. For example, forward 25
		// with no line stored gives DRIVER_NEW_LINE.
		if (getIntent().hasExtra("forword")) {
			int forward = getIntent().getIntExtra("forword", -1);
			if (-1 <= forward && forward <= 20) {
				stepToLoginForward(forward, getIntent().getExtras());
			} else if (!SharedPreferenceUtil.getBooleanSPAttrs(this,
					SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, false)) {
				// 司机未设置线路
				stepToLoginForward(Constance.LoginForword.DRIVER_NEW_LINE);
			} else {
				// 司机已设置线路
				stepToLoginForward(forward, getIntent().getExtras());
			}
		}
		// Runs whether or not the extra was present, so this screen closes after each save.
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; each OK result is dispatched by its request
		// code.
		if (RESULT_OK == resultCode) {
			if (requestCode == REQUEST_CODE_CHOOSE_IMG_FOR_PERSONAL_HEAD_PICTURE) {
				if (data != null) {
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							Toast.makeText(this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 光标移动至开头 获取图片路径
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// Reads the path only if the cursor has a row and the DATA column exists;
						// otherwise path stays null and the not-found toast shows.
						String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
						cursor.close();
						if (null == path) {
							Toast.makeText(this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "path=" + path);
						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("path", path);
						// The crop screen gets the source path and a head_pic marker, and its
						// result comes back under the crop request code.
						intent.putExtra("head_pic", "head_pic");
						startActivityForResult(intent,
								REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE);
					} else {
						Log.i(TAG, "path=" + uri.getPath());
						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						intent.putExtra("head_pic", "head_pic");
						startActivityForResult(intent,
								REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE);
					}
				}
			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO_FOR_PERSONAL_HEAD_PICTURE) {
				// Rebuilds the camera file from the static name set when the photo was requested;
				// the returned Intent is not read.
				File f = new File(headPictureFile, localTempImageFileName);
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", f.getAbsolutePath());
				intent.putExtra("head_pic", "head_pic");
				startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE);

			} else if (requestCode == REQUEST_CODE_CROP_IMAGE_FOR_PERSONAL_HEAD_PICTURE) {
				if (data != null) {
					String path = data.getStringExtra("path");
					Log.i(TAG, "截取到的图片路径是 = " + path);
					// Shows the cropped file, clears isPic and queues the file for upload; each
					// crop adds another head_pic entry to both lists.
					user_head_iv.setImageBitmap(BitmapFactory
							.decodeFile(path));
					isPic = false;
					addUploadHeadParams(path);
				}
			}
		}
	}

	/**
	 * Keeps headName and files the same length by adding to both or to neither; a null path adds
	 * nothing.
	 */
	private void addUploadHeadParams(String path) {
		if (path != null) {
			headName.add("head_pic");
			files.add(new File(path));
		}
	}

	/**
	 * Bottom sheet offering album, camera or cancel. The dialog is dismissed after the album
	 * screen is requested, after the camera screen is started, or on cancel.
	 */
	private class UploadHeadDialog extends Dialog {
		private LinearLayout img_album;
		private LinearLayout img_take_photo;
		private FrameLayout cancle_upload;

		public UploadHeadDialog(Context context) {
			super(context, R.style.car_belong_city_dialog_style);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.upload_personal_head_picture);
			setDialogStyle();
			initHeadView();
			initDialogListener();
		}

		private void setDialogStyle() {
			Window window = this.getWindow();
			window.setWindowAnimations(R.style.popwin_anim_style);
			WindowManager.LayoutParams windowLayoutParams = window
					.getAttributes();
			// Spans the full display width and wraps its height, and is then pinned to the bottom
			// of the window.
			windowLayoutParams.width = getWindowManager().getDefaultDisplay()
					.getWidth();
			windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(windowLayoutParams);
			window.setGravity(Gravity.BOTTOM);
		}

		private void initHeadView() {
			img_album = (LinearLayout) findViewById(R.id.head_picture_from_album);
			img_take_photo = (LinearLayout) findViewById(R.id.head_picture_from_take_photo);
			cancle_upload = (FrameLayout) findViewById(R.id.cancle_upload_head_picture);
		}

		private void initDialogListener() {
			img_album.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stepToChooseImg(REQUEST_CODE_CHOOSE_IMG_FOR_PERSONAL_HEAD_PICTURE);
					dismiss();
				}
			});

			img_take_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only when external storage is mounted; otherwise the tap does nothing
					// and the dialog stays open.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							// 用于保存调用相机拍照后所生成的文件
							localTempImageFileName = "";
							// The current time in milliseconds gives each photo a new file name.
							localTempImageFileName = String
									.valueOf((new Date()).getTime()) + ".png";
							File f = new File(filePath, localTempImageFileName);
							Uri uri = Uri.fromFile(f);
							stepToGetHeadPicture(
									PersonalCenterReplenishPersonalInfoActivity.this,
									REQUEST_CODE_TAKE_PHOTO_FOR_PERSONAL_HEAD_PICTURE, uri);
							dismiss();
						} catch (ActivityNotFoundException e) {
							Toast.makeText(PersonalCenterReplenishPersonalInfoActivity.this, "没有找到相机",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			cancle_upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only while PROP_FIRST_USE_ROLE_BACK is true, which is its default when unset, does a
		// back press open MainActivityFragment and finish this screen. The flag is cleared first,
		// so this happens once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& SharedPreferenceUtil
						.getBooleanSPAttrs(
								this,
								SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK,
								true)) {
			SharedPreferenceUtil
					.setBooleanSPAttrs(
							this,
							SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK,
							false);
			Intent intent = new Intent();
			intent.setClass(this, MainActivityFragment.class);
			startActivity(intent);
			this.finish();
		}
		// The event still reaches the base class in every case, including after the redirect.
		return super.dispatchKeyEvent(event);
	}

}
