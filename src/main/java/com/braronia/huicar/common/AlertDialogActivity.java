/*
 * Confirmation dialog whose message and confirm action are chosen by the Intent extras type,
 * orderId and reasonStr. Confirm either cancels the order or confirms getting off through
 * PassengerService, and the dialog closes only from the success listener passed to those calls.
 * Close, or a type it does not know, just finishes.
 */
package com.braronia.huicar.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.braronia.huicar.passenger.service.PassengerService;

/**
 * 乘客确认对话框：取消订单、确认下车、选车前取消订单
 */
public class AlertDialogActivity extends BaseActivity {

	private TextView alert_content;
	private TextView close;
	private TextView confirm;

	private String orderId;
	private String reasonStr;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		// A tap outside does not dismiss the dialog; only the two buttons close it.
		setFinishOnTouchOutside(false);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		alert_content = (TextView) findViewById(R.id.alert_content);
		close = (TextView) findViewById(R.id.close);
		confirm = (TextView) findViewById(R.id.confirm);
	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		reasonStr = getIntent().getStringExtra("reasonStr");
		// A missing type gives -1, which matches no branch, so no message is set and confirm only
		// closes the dialog.
		type = getIntent().getIntExtra("type", -1);
		if (type == Constance.AlertDialogType.CANCEL_ORDER) {
			alert_content.setText(R.string.cancel_order_hint);
		} else if (type == Constance.AlertDialogType.CONFIRM_GETOFF) {
			alert_content.setText(R.string.confimr_getoff_hint);
		} else if (type == Constance.AlertDialogType.NO_SUCCEED_ORDER) {
			alert_content.setText(R.string.no_succeed_cancel_order);
		}
	}

	private void initListener() {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == Constance.AlertDialogType.CANCEL_ORDER
						|| type == Constance.AlertDialogType.NO_SUCCEED_ORDER) {
					// Both cancel types use the same request; they differ only in what happens
					// after it succeeds.
					cancelOrder();
				} else if (type == Constance.AlertDialogType.CONFIRM_GETOFF) {
					getOff();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * 取消订单；选车前取消时同时关闭选择车主页
	 */
	private void cancelOrder() {
		PassengerService.cancelOrder(this, orderId, reasonStr, new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				if (type == Constance.AlertDialogType.NO_SUCCEED_ORDER
						&& PassengerSelectDriverActivity.instance != null) {
					PassengerSelectDriverActivity.instance.finish();
				}
				finish();
			}
		});
	}

	/**
	 * 确认下车后去评价车主
	 */
	private void getOff() {
		// This call takes the order id as an int, while cancelOrder passes it on as the string
		// from the extras.
		PassengerService.requestGetoff(this, Integer.parseInt(orderId), new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				// Opens the driver evaluation step for the same order before this dialog closes.
				stepToEvaluateDriver(orderId);
				finish();
			}
		});
	}
}
