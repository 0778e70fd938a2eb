/*
 * Role picker shown on first use. Either button stores the chosen role and first-use flags in
 * SharedPreferences, then opens the driver's route release page or the passenger guide and
 * finishes.
 */
package com.braronia.huicar.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;

/**
 * 首次使用选择角色：车主进入发布线路，乘客进入乘客引导
 */
public class ChooseUserRoleActivity extends BaseActivity {

	private View driver_role;
	private View user_role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_user_role);

		initView();
		initListener();
	}

	private void initView() {
		driver_role = findViewById(R.id.driver_role);
		user_role = findViewById(R.id.user_role);
	}

	private void initListener() {
		driver_role.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseRole(USER_ROLE_DRIVER, DriverReleaseLineActivity.class);
			}
		});
		user_role.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseRole(USER_ROLE_PASSENGER, PassengerGuideActivity.class);
			}
		});
	}

	/**
	 * 保存角色(0车主 1乘客)，下一页首次返回时进入主页
	 */
	private void chooseRole(int role, Class<?> next) {
		// The preferences are written before startActivity so the next screen already sees them.
		// With PROP_FIRST_USE_ROLE false, IntroActivity sends the user straight to the main page
		// next time.
		SharedPreferenceUtil.setIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_ROLE_STATUS, role);
		SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE, false);
		SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true);
		startActivity(new Intent(this, next));
		// Finishing removes the picker from the back stack, so Back cannot return to it.
		finish();
	}
}
