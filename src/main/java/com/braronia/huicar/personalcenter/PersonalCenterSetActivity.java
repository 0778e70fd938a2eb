/*
 * Shows the settings screen, where each row opens another screen: a web page through stepToWeb,
 * the handbook, the help center, the feedback activity or an update check. The logout button ends
 * the session on the server and then clears local user data. The version label and whether the
 * logout button is visible are set once in initView, from the app's version name and the
 * USER_HAS_LOGIN preference.
 */
package com.braronia.huicar.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.update.HCUpdate;
import com.braronia.huicar.util.EnvUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.umeng.fb.FeedbackAgent;

public class PersonalCenterSetActivity extends BaseActivity {
	private ImageView img_back;
	private FeedbackAgent feedbackAgent;
	private RelativeLayout rel_handbook;
	private ImageView img_handbook;
	private RelativeLayout rel_user_protocol;
	private ImageView img_user_protocol;
	private RelativeLayout rel_feedback;
	private ImageView img_feedback;
	private RelativeLayout rel_check_version;
	private TextView txt_version;
	private TextView txt_is_update;
	private RelativeLayout rel_help_center;
	private RelativeLayout rel_about_we;
	private ImageView img_grade;
	private Button btn_quit_login;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_set);
		initView();
		initListener();
		// Created after the listeners are attached, but before any click can run, since clicks
		// arrive only after onCreate returns.
		feedbackAgent = new FeedbackAgent(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		img_back = (ImageView) findViewById(R.id.img_back);
		rel_handbook = (RelativeLayout) findViewById(R.id.rel_handbook);
		img_handbook = (ImageView) findViewById(R.id.img_handbook);
		rel_user_protocol = (RelativeLayout) findViewById(R.id.rel_user_protocol);
		img_user_protocol = (ImageView) findViewById(R.id.img_user_protocol);
		rel_feedback = (RelativeLayout) findViewById(R.id.rel_feedback);
		img_feedback = (ImageView) findViewById(R.id.img_feedback);
		rel_check_version = (RelativeLayout) findViewById(R.id.rel_check_version);
		txt_version = (TextView) findViewById(R.id.txt_version);
		// Shows the app's version name with a V in front.
		txt_version.setText("V" + EnvUtil.getAppVersionName(this));
		txt_is_update = (TextView) findViewById(R.id.txt_is_update);
		rel_help_center = (RelativeLayout) findViewById(R.id.rel_help_center);
		rel_about_we = (RelativeLayout) findViewById(R.id.rel_about_we);
		btn_quit_login = (Button) findViewById(R.id.btn_quit_login);
		// Hides logout when no user is logged in; a missing USER_HAS_LOGIN flag counts as logged
		// out.
		if (!SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(),
				SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
			btn_quit_login.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Calls the logout service with only a success listener. On a response it clears the
	 * "user_info" and "opearte" preference stores, then leaves the screen.
	 */
	private void logout(){
		UserService.logout(this, new Response.Listener<ResponseEntity>() {

			@Override
			public void onResponse(ResponseEntity response) {
				SharedPreferenceUtil.clearSP(getApplicationContext(),
						"user_info");
				SharedPreferenceUtil.clearSP(getApplicationContext(), "opearte");
				onBackPressed();
			}
		});
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_quit_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});

		rel_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the agent built in onCreate to open the feedback screen.
				feedbackAgent.startFeedbackActivity();
			}
		});

		rel_handbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterSetActivity.this,
						com.braronia.huicar.personalcenter.PersonalCenterHandbookActivity.class);
				startActivity(intent);
			}
		});

		rel_about_we.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// About and privacy both go through stepToWeb with a title and a page file name.
				stepToWeb("关于我们", "about.html");
			}
		});

		rel_help_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterSetActivity.this,
						PersonalCenterHelpCenter.class);
				startActivity(intent);
			}
		});

		rel_user_protocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stepToWeb("隐私协议", "licence.html");
			}
		});

		rel_check_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new HCUpdate and requests an update check with the flag set to
				// true.
				new HCUpdate(PersonalCenterSetActivity.this).requestUpdate(true);
			}
		});
	}

}
