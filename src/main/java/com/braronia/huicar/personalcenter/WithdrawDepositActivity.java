/*
 * Collects an Alipay name, account, bank and amount, checks them when the title-bar submit button
 * is tapped, and sends them through DriverService.getUserCash. The balance arrives as the "wallet"
 * string extra from the wallet screen. It is used both for the amount hint and for the
 * minimum-balance check. A success business code shows a toast and closes the screen; any other
 * code shows the daily-limit toast.
 */
package com.braronia.huicar.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.StringUtil;

/**
 * 提现
 */
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {

	private TextView title, title_right_operate; // 标题、右侧功能按钮
	private ImageView img_back; // 导航(标题、返回键、功能键)定义
	private EditText edt_alipay_name, edt_alipay_account, edt_money, edt_open_account_bank; // 提现相关定义
	private TextView txt_transfer_accounts_times;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_deposit);
		initView();
		initData();
	}

	// 初始化界面
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		edt_alipay_name = (EditText) findViewById(R.id.edt_alipay_name);
		edt_alipay_account = (EditText) findViewById(R.id.edt_alipay_account);
		edt_open_account_bank = (EditText) findViewById(R.id.edt_open_account_bank);
		edt_money = (EditText) findViewById(R.id.edt_money);
		txt_transfer_accounts_times = (TextView)findViewById(R.id.txt_transfer_accounts_times);
		title_right_operate = (TextView) findViewById(R.id.title_right_operate);
		// The right-hand title button is made visible and clickable here, and initData gives it
		// its submit label.
		title_right_operate.setVisibility(View.VISIBLE);
		title_right_operate.setOnClickListener(this);
		
	}

	// 初始化数据
	private void initData() {
		title.setText("提现");
		// If the "wallet" extra is absent, getStringExtra returns null and string concatenation
		// puts the text null into the hint.
		edt_money.setHint("账户余额" + getIntent().getStringExtra("wallet") + "元");
		title_right_operate.setText("提交");
	}

	private void request() {
		// The values are the raw, untrimmed field texts.
		DriverService.getUserCash(this, edt_alipay_name.getText().toString(), edt_alipay_account.getText().toString(),
				edt_open_account_bank.getText().toString(), edt_money.getText().toString(), new Response.Listener<ResponseEntity>() {

					@Override
					public void onResponse(ResponseEntity reponseEntity) {
						// Every business code other than BUSI_SUCCESS_CODE is reported with the
						// daily withdrawal limit message.
						if(reponseEntity.businessCode==ResponseEntity.BUSI_SUCCESS_CODE){
							Toast.makeText(WithdrawDepositActivity.this, "提交成功", Toast.LENGTH_LONG).show();
							onBackPressed();
						}else{
							Toast.makeText(WithdrawDepositActivity.this, "您今天已经超过提现次数了!", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 单击事件
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.title_right_operate:
			// Only the copy used for pattern matching is trimmed; the emptiness checks below read
			// the raw field text.
			String alipey_text = edt_alipay_account.getText().toString().trim();
			String EMAIL = "[a-zA-Z0-9_.]+@[a-zA-Z0-9_]+(\\.\\w+)+";
			// Eleven digits starting with 1 and then 3, 5, 7 or 8: "13812345678" passes,
			// "12812345678" fails.
			String PHONE_NUM = "[1][3578]\\d{9}";
			// Checks run in order and the first failure shows its toast and stops; request runs
			// only when every check passes.
			if (StringUtil.isEmpty(edt_alipay_name.getText().toString())) {
				Toast.makeText(WithdrawDepositActivity.this, "支付宝姓名不能为空", Toast.LENGTH_LONG).show();

			} else if (StringUtil.isEmpty(edt_alipay_account.getText().toString())) {
				Toast.makeText(WithdrawDepositActivity.this, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
			} else if (StringUtil.isEmpty(edt_money.getText().toString())) {
				Toast.makeText(WithdrawDepositActivity.this, "提取金额不能为空", Toast.LENGTH_LONG).show();
			} else if (!(alipey_text.matches(EMAIL)||alipey_text.matches(PHONE_NUM))) {
				Toast.makeText(WithdrawDepositActivity.this, "支付宝账号错误", Toast.LENGTH_LONG)
						.show();
			} else if (Integer.valueOf(getIntent().getStringExtra("wallet")) < 100) {
				Toast.makeText(WithdrawDepositActivity.this, "抱歉，无法完成提现，当前余额不足100元", Toast.LENGTH_LONG).show();
			} else {
				request();
			}
			break;

		}

	}

}
