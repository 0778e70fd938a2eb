/*
 * Full-screen view of a user's avatar with nickname, sex icon, industry and verification badge,
 * all read from Intent extras. Tapping the picture or the info block closes it.
 */
package com.braronia.huicar.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

/**
 * 查看头像大图及昵称、性别、行业，点击关闭
 */
public class LoadBigImageActivity extends BaseActivity {

	private LinearLayout lne_personal_info;
	private ImageView big_img;
	private ImageView img_sex;
	private TextView name;
	private TextView txt_industry;
	private ImageView certification_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_big_image);

		initView();
		initData();
	}

	private void initView() {
		lne_personal_info = (LinearLayout) findViewById(R.id.lne_personal_info);
		big_img = (ImageView) findViewById(R.id.big_img);
		img_sex = (ImageView) findViewById(R.id.img_sex);
		name = (TextView) findViewById(R.id.name);
		txt_industry = (TextView) findViewById(R.id.txt_industry);
		certification_tag = (ImageView) findViewById(R.id.certification_tag);

		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// The same listener is attached to both areas, so a tap on either one closes the screen.
		big_img.setOnClickListener(closeListener);
		lne_personal_info.setOnClickListener(closeListener);
	}

	private void initData() {
		// 1.男 其他.女
		int defaultHead;
		// A missing sex extra falls to SEX_FMALE, so the female icon and avatar are the fallback.
		if (SEX_MALE == getIntent().getIntExtra("sex", SEX_FMALE)) {
			defaultHead = R.drawable.user_head_default_male;
			img_sex.setImageResource(R.drawable.user_sex_male_tag);
		} else {
			defaultHead = R.drawable.user_head_default_female;
			img_sex.setImageResource(R.drawable.user_sex_female_tag);
		}
		((HCApp) getApplication()).loadImage(getIntent().getStringExtra("headPicUrl"), big_img, IMAGE_SQUARE,
				defaultHead, defaultHead);
		name.setText(getIntent().getStringExtra("nickName"));
		txt_industry.setText(getIntent().getStringExtra("industry"));
		// 认证车主才显示认证标识
		certification_tag.setVisibility("1".equals(getIntent().getStringExtra("checkStatus")) ? View.VISIBLE : View.GONE);
	}
}
