/*
 * Edits either the hobby or the one-line introduction, chosen by the "hobbyOrIntroduce" extra,
 * with text capped at 20 characters. initData prefills the old value and sets paramName, the field
 * name that the save handler sends to the server. A watcher shows the save button after edits,
 * truncates overlong text and updates the counter. After a successful save the trimmed text is
 * returned under "personalInfo" with RESULT_OK.
 */
package com.braronia.huicar.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.util.StringUtil;

public class HobbyOrIntroduceActivity extends BaseActivity {
	/** 头部标题 */
	private TextView title;
	/** 返回 */
	private ImageView img_back;
	/** 保存 */
	private TextView save;
	/** 个人爱好或个人介绍 */
	private EditText hobby_introduce;
	/** 爱好或介绍的字数 */
	private TextView num;
	/** 0:个人爱好，1:个人介绍 */
	private int hobbyOrIntroduce;
	/** 个性信息 */
	private String personalInfo;
	/** 更新的字段 */
	private String paramName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hobby_or_introduce);

		// initData fills the text before initListener adds the watcher, so the prefilled value
		// does not show the save button.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		save = (TextView) findViewById(R.id.save);
		img_back = (ImageView) findViewById(R.id.img_back);
		hobby_introduce = (EditText) findViewById(R.id.hobby_introduce);
		num = (TextView) findViewById(R.id.num);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extra defaults to HOBBY; any other value takes the introduction branch below.
		hobbyOrIntroduce = getIntent().getIntExtra("hobbyOrIntroduce", Constance.HobbyOrIntroduce.HOBBY);
		personalInfo = getIntent().getStringExtra("personalInfo");
		if (!StringUtil.isEmpty(personalInfo)) {
			hobby_introduce.setText(personalInfo);
			// 设置光标
			hobby_introduce.setSelection(hobby_introduce.getText().toString().length());
			// The counter counts trimmed text, so "ab " shows 2/20.
			num.setText(hobby_introduce.getText().toString().trim().length() + "/20");
		}
		if (hobbyOrIntroduce == Constance.HobbyOrIntroduce.HOBBY) {
			title.setText("个人爱好");
			// paramName is the field name passed to saveUserBaseInfo when saving.
			paramName = "hobby";
			hobby_introduce.setHint("请输入您的爱好");
		} else {
			title.setText("个人介绍");
			paramName = "introduction";
			hobby_introduce.setHint("用一句话来说说自己吧~");
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		// 返回
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 输入进行个数限制
		hobby_introduce.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				save.setVisibility(View.VISIBLE);
				if (hobby_introduce.getText().toString().length() > 20) {
					// setText here triggers afterTextChanged again; that second pass sees exactly
					// 20 characters, so it stops. For example, 21 characters become the first 20
					// with one toast.
					hobby_introduce.setText(hobby_introduce.getText().toString().substring(0, 20));
					Toast.makeText(HobbyOrIntroduceActivity.this, "不能超过20个字哦！", Toast.LENGTH_LONG).show();
				}
				// The cursor is moved to the end after every change, truncation included.
				hobby_introduce.setSelection(hobby_introduce.getText().toString().length());
				num.setText(hobby_introduce.getText().toString().trim().length() + "/20");
			}
		});
		// 保存此次修改
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The trimmed text is what is saved, so leading and trailing spaces are dropped.
				UserService.saveUserBaseInfo(HobbyOrIntroduceActivity.this, paramName,
						hobby_introduce.getText().toString().trim(), new Response.Listener<ResponseEntity>() {
							public void onResponse(ResponseEntity response) {
								// The launching intent is reused as result data, so its original
								// extras come back together with the new value.
								Intent intent = getIntent();
								intent.putExtra("personalInfo", hobby_introduce.getText().toString().trim());
								setResult(Activity.RESULT_OK, intent);
								onBackPressed();
							}
						}, null);
			}
		});
	}
}
