/*
 * Edits the user's nickname, holding its trimmed text to at most 3 characters. initData prefills
 * the name passed as "_nickName", and a watcher shows the save button after edits and truncates
 * overlong input. Save rejects blank names; after the server accepts one, it is stored in shared
 * preferences and returned under "nickName" with RESULT_OK.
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
import com.braronia.huicar.R;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

public class ModifyNickNameActivity extends BaseActivity {
	/** 头部标题 */
	private TextView title;
	/** 返回 */
	private ImageView img_back;
	/** 保存 */
	private TextView save;
	/** 用户昵称 */
	private EditText nick_name;
	/** 用户名 */
	private String _nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nick_name);

		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		nick_name = (EditText) findViewById(R.id.nick_name);
		save = (TextView) findViewById(R.id.save);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("修改昵称");
		// getExtras() must return a bundle, so the activity needs to be started with extras.
		_nickName = getIntent().getExtras().getString("_nickName");
		if (!StringUtil.isEmpty(_nickName)) {
			nick_name.setText(_nickName);
			// The cursor goes to the trimmed length, so for "ab " it lands before the trailing
			// space.
			nick_name.setSelection(nick_name.getText().toString().trim().length());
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
		nick_name.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// The watcher is added after initData, so only user edits show the save button.
				save.setVisibility(View.VISIBLE);
				// The limit counts trimmed text: "ab cd" trims to 5 characters and becomes "ab ",
				// and the watcher's second pass sees a trimmed length of 2 and stops.
				if (nick_name.getText().toString().trim().length() > 3) {
					nick_name.setText(nick_name.getText().toString().trim().substring(0, 3));
					Toast.makeText(ModifyNickNameActivity.this, "不能超过3个字哦！", Toast.LENGTH_LONG).show();
				}
				// Moves the cursor to the trimmed length, which is before any trailing spaces.
				nick_name.setSelection(nick_name.getText().toString().trim().length());
			}
		});

		// 保存此次修改
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty or whitespace-only input gets a toast and sends no request.
				if (StringUtil.isEmpty(nick_name.getText().toString().trim())) {
					Toast.makeText(ModifyNickNameActivity.this, "无效的昵称,请重新填写", Toast.LENGTH_LONG).show();
				} else {
					UserService.saveUserBaseInfo(ModifyNickNameActivity.this, "userName",
							nick_name.getText().toString().trim(), new Response.Listener<ResponseEntity>() {
								public void onResponse(ResponseEntity response) {
									// The nickname is stored locally only after the server call
									// succeeds, and the same trimmed value is returned to the
									// caller.
									SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
											SharedPreferenceUtil.AttrInfo.USER_NICKNAME,
											nick_name.getText().toString().trim());
									Intent intent = getIntent();
									intent.putExtra("nickName", nick_name.getText().toString().trim());
									setResult(Activity.RESULT_OK, intent);
									onBackPressed();
								}
							}, null);
				}
			}
		});
	}
}
