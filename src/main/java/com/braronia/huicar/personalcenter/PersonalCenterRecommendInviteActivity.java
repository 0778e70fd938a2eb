/*
 * Shows the invite screen with a title and four share rows. onCreate sets the layout, initView
 * looks up the back button and each row with its indicator image, and initData puts "邀请" in the
 * title. Only the back button is given this activity as its click listener, so onClick acts on
 * that id alone and leaves the screen through onBackPressed.
 */
package com.braronia.huicar.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class PersonalCenterRecommendInviteActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private ImageView img_back;// 返回
	
	private RelativeLayout rel_wechat;//微信好友
	private ImageView img_wechat_click;
	
	private RelativeLayout rel_circle_of_friends;//微信圈
	private ImageView img_circle_of_friends_click;
	
	private RelativeLayout rel_sina;//新浪微博
	private ImageView img_sina_click;
	
	private RelativeLayout rel_qq;//QQ
	private ImageView img_qq_click;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_recommend_invite);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		
		rel_wechat = (RelativeLayout) findViewById(R.id.rel_wechat);
		img_wechat_click = (ImageView) findViewById(R.id.img_wechat_click);
		
		rel_circle_of_friends = (RelativeLayout) findViewById(R.id.rel_circle_of_friends);
		img_circle_of_friends_click = (ImageView) findViewById(R.id.img_circle_of_friends_click);
		
		rel_sina = (RelativeLayout) findViewById(R.id.rel_sina);
		img_sina_click = (ImageView) findViewById(R.id.img_sina_click);
		
		rel_qq = (RelativeLayout) findViewById(R.id.rel_qq);
		img_qq_click = (ImageView) findViewById(R.id.img_qq_click);
	}

	private void initData() {
		title.setText("邀请");
	}

	/**
	 * Ids other than img_back reach default and do nothing, so routing a share row here needs both
	 * a listener set in initView and a new case.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) 
		{
		case R.id.img_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
