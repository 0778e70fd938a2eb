/*
 * Loads the user's wallet totals from the server and switches the screen among a progress panel, a
 * no-data panel and a data panel. onCreate binds the views and calls initData, and onResume calls
 * it again, so the figures are fetched anew whenever the screen comes back to the front. request
 * starts the progress animation and calls DriverService.getWallet. Its listener clears all panels,
 * converts the response into a WalletInfo, then shows either the four figures or the no-data
 * panel. The withdraw button appears only for drivers and forwards the shown balance text to
 * WithdrawDepositActivity.
 */
package com.braronia.huicar.personalcenter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.UserAccountLogEntity;
import com.braronia.huicar.core.entity.WalletInfo;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.personalcenter.adapter.PersonalWalletAdapter;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 */
public class PersonalCenterWalletActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_back; // 导航(返回、标题、功能操作按钮)相关定义

	/**
	 * 定义服务端获取数据显示的界面定义
	 */
	private RelativeLayout wallet_info_progress_layout, wallet_info_no_data_layout, wallet_info_data; // 进度条布局、系统繁忙界面布局
	private ImageView wallet_info_progress;
	/**
	 * Frame animation taken from the progress image; request starts it and only requestCompleted
	 * stops it, which runs inside the response listener.
	 */
	private AnimationDrawable animationDrawable;

	private TextView txt_total_income, account_balance, has_withdraw_deposit_money, consumption_money;// 钱包账户相关定义
	private RecyclerView bill_listview, passenger_listview;// 账单和消费记录展示数据列表
	private PersonalWalletAdapter pWalletAdapter;

	private LinearLayout btn_ti_xian; // 提现按钮

	private List<UserAccountLogEntity> userAccountLogList = new ArrayList<UserAccountLogEntity>();

	/**
	 * Latest parsed server result; updateWalletInfo reads this field, so it must be assigned
	 * before that call.
	 */
	private WalletInfo walletInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_wallet);
		initView();
		initData();
	}

	// 初始化界面
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		wallet_info_progress_layout = (RelativeLayout) findViewById(R.id.wallet_info_progress_layout);
		wallet_info_progress = (ImageView) findViewById(R.id.wallet_info_progress);
		// The cast requires the progress image's drawable in the layout to be an
		// AnimationDrawable, otherwise a ClassCastException is thrown here.
		animationDrawable = (AnimationDrawable) wallet_info_progress.getDrawable();

		wallet_info_no_data_layout = (RelativeLayout) findViewById(R.id.wallet_info_no_data_layout);
		wallet_info_data = (RelativeLayout) findViewById(R.id.wallet_info_data);

		txt_total_income = (TextView) findViewById(R.id.txt_total_income);
		account_balance = (TextView) findViewById(R.id.account_balance);
		has_withdraw_deposit_money = (TextView) findViewById(R.id.has_withdraw_deposit_money);
		consumption_money = (TextView) findViewById(R.id.consumption_money);

		btn_ti_xian = (LinearLayout) findViewById(R.id.btn_ti_xian);
		btn_ti_xian.setOnClickListener(this);
		// The stored role defaults to the passenger value when none is saved, so the button shows
		// only when the saved role equals the driver value.
		if (SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_ROLE_STATUS, USER_ROLE_PASSENGER) == USER_ROLE_DRIVER) {
			btn_ti_xian.setVisibility(View.VISIBLE);
		} else {
			btn_ti_xian.setVisibility(View.GONE);
		}
	}

	private void initData() {
		request();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void request() {
		animationDrawable.start();
		DriverService.getWallet(this, new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				// Hides all three panels first, so the branch below only has to turn on the one
				// panel it wants.
				requestCompleted();
				// Round-trips modelData through a JSON string so that whatever type it was read as
				// is mapped onto WalletInfo fields by name; a null result takes the no-data
				// branch.
				WalletInfo parsedWalletInfo = JSON.parseObject(JSON.toJSONString(response.modelData), WalletInfo.class);
				if (parsedWalletInfo != null) {
					dataLoadSucceed();
					walletInfo = parsedWalletInfo;
					updateWalletInfo();
				} else {
					dataLoadFail();
				}
			}
		});
	}

	private void updateWalletInfo() {
		// Each figure is written with String.valueOf, so the balance text set here is exactly what
		// onClick later hands to the withdraw screen.
		txt_total_income.setText(String.valueOf(walletInfo.incomeCount));
		account_balance.setText(String.valueOf(walletInfo.money));
		has_withdraw_deposit_money.setText(String.valueOf(walletInfo.withdrawCount));
		consumption_money.setText(String.valueOf(walletInfo.consumeCount));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 单击事件
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_ti_xian:
			Intent intent = new Intent(this, WithdrawDepositActivity.class);
			Bundle bundle = new Bundle();
			// Sends the balance as displayed text, not the WalletInfo value;
			// WithdrawDepositActivity parses it with Integer.valueOf, so there it must be a whole
			// number.
			bundle.putString("wallet", account_balance.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
	}

	// 请求完成后
	private void requestCompleted() {
		animationDrawable.stop();
		wallet_info_progress_layout.setVisibility(View.GONE);
		wallet_info_no_data_layout.setVisibility(View.GONE);
		wallet_info_data.setVisibility(View.GONE);
	}

	// 加载数据成功时
	private void dataLoadSucceed() {
		wallet_info_progress_layout.setVisibility(View.GONE);
		wallet_info_no_data_layout.setVisibility(View.GONE);
		wallet_info_data.setVisibility(View.VISIBLE);
	}

	// 加载数据失败时
	private void dataLoadFail() {
		wallet_info_progress_layout.setVisibility(View.GONE);
		wallet_info_no_data_layout.setVisibility(View.VISIBLE);
		wallet_info_data.setVisibility(View.GONE);
	}
}
