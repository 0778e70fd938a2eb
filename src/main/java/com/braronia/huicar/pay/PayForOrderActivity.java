/*
 * Lets a passenger pay for an order with a coupon and the account balance, with WeChat Pay or
 * Alipay covering whatever is left. onCreate runs initView, initListener and initData in that
 * order, because initData's updateMoney writes to the views. Amounts come from the server and from
 * the coupon screen. Every change of coupon, balance switch or payment method goes through
 * updateMoney, which recomputes extraMoney and refreshes the switch and the check marks. submit
 * asks the server to pay, then asks whether the order is paid, and showResult swaps in the result
 * layout.
 */
package com.braronia.huicar.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.Coupon;
import com.braronia.huicar.core.entity.DictionaryEntity;
import com.braronia.huicar.core.entity.OrdersPayResult;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.coupon.CouponActivity;
import com.braronia.huicar.passenger.service.PassengerService;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.StorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * 订单支付：优惠券、余额，其余由微信或支付宝支付；提交后向服务器确认是否已支付并显示结果
 */
public class PayForOrderActivity extends BaseActivity {

	private TextView title;
	private ImageView img_back;
	private TextView pay_for_order_money_count;
	private View pay_for_order_select_coupon;
	private TextView selected_coupon;
	private TextView pay_for_order_yu_e_count;
	private ImageView pay_for_order_toggle;
	private View rel_extra_money;
	private TextView txt_alipay_money;
	private TextView orders_remind_info;
	private View pay_for_order_wxpay;
	private ImageView pay_for_order_wxpay_selector;
	private View pay_for_order_alipay;
	private ImageView pay_for_order_alipay_selector;
	private TextView pay_for_order_cancel_tip_tv;
	private View btn_pay_submit;

	/**
	 * Read from the "orderId" extra and sent with every request.
	 */
	private String orderId;
	/** 订单金额、账户余额、优惠券金额(元) */
	private int money;
	private int balance;
	private int couponMoney;
	/** 未选优惠券为-1 */
	private int ticketId = -1;
	/** 是否使用余额 1是 0否 */
	private int isBalance = 0;
	/**
	 * WeChat Pay stays chosen until the user taps Alipay. The choice only matters while extraMoney
	 * is above 0.
	 */
	private int payType = PAY_TYPE_WEIXIN;
	/** 需第三方支付的金额 */
	private int extraMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_for_order);
		orderId = getIntent().getStringExtra("orderId");

		initView();
		initListener();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		pay_for_order_money_count = (TextView) findViewById(R.id.pay_for_order_money_count);
		pay_for_order_select_coupon = findViewById(R.id.pay_for_order_select_coupon);
		selected_coupon = (TextView) findViewById(R.id.selected_coupon);
		pay_for_order_yu_e_count = (TextView) findViewById(R.id.pay_for_order_yu_e_count);
		pay_for_order_toggle = (ImageView) findViewById(R.id.pay_for_order_toggle);
		rel_extra_money = findViewById(R.id.rel_extra_money);
		txt_alipay_money = (TextView) findViewById(R.id.txt_alipay_money);
		orders_remind_info = (TextView) findViewById(R.id.orders_remind_info);
		pay_for_order_wxpay = findViewById(R.id.pay_for_order_wxpay);
		pay_for_order_wxpay_selector = (ImageView) findViewById(R.id.pay_for_order_wxpay_selector);
		pay_for_order_alipay = findViewById(R.id.pay_for_order_alipay);
		pay_for_order_alipay_selector = (ImageView) findViewById(R.id.pay_for_order_alipay_selector);
		pay_for_order_cancel_tip_tv = (TextView) findViewById(R.id.pay_for_order_cancel_tip_tv);
		btn_pay_submit = findViewById(R.id.btn_pay_submit);
		title.setText("支付订单");
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		pay_for_order_select_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PayForOrderActivity.this, CouponActivity.class),
						REQUEST_CODE_FOR_COUPON);
			}
		});

		pay_for_order_toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between 1 and 0 on each tap.
				isBalance = 1 - isBalance;
				updateMoney();
			}
		});

		pay_for_order_wxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = PAY_TYPE_WEIXIN;
				updateMoney();
			}
		});

		pay_for_order_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = PAY_TYPE_ALIPAY;
				updateMoney();
			}
		});

		btn_pay_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void initData() {
		// Runs before the server replies, while money and balance are still 0, so the screen
		// starts at 0元 with the third-party row hidden.
		updateMoney();
		// 未支付自动取消时间取自字典缓存
		try {
			// Reads huicar.json in huicar_sys_data under the app's own data directory. Any
			// IOException, including a missing file, leaves the layout's default tip.
			DictionaryEntity dictionary = JSON.parseObject(FileUtil.readStrFromFile(new File(new File(
					StorageUtil.getOwnDataDir(this), "huicar_sys_data"), "huicar.json").getAbsolutePath()),
					DictionaryEntity.class);
			if (dictionary != null && dictionary.no_pay_cancel_order_minutes != null) {
				pay_for_order_cancel_tip_tv.setText("未支付订单将在" + dictionary.no_pay_cancel_order_minutes + "分钟后自动取消");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		PassengerService.requestOrderPayType(this, orderId, new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				JSONObject payInfo = (JSONObject) JSON.toJSON(response.modelData);
				// fastjson's getIntValue gives 0 for a missing key, so an absent field shows as
				// 0元.
				money = payInfo.getIntValue("money");
				balance = payInfo.getIntValue("balance");
				pay_for_order_money_count.setText(money + "元");
				pay_for_order_yu_e_count.setText(balance + "元");
				orders_remind_info.setText(payInfo.getString("remindInfo"));
				// Recomputes with the new money and balance and keeps any coupon already chosen.
				updateMoney();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOR_COUPON && resultCode == RESULT_OK) {
			// Replaces any earlier coupon. Its id is later sent by submit as ticketId.
			Coupon coupon = data.getParcelableExtra("selectCoupon");
			ticketId = coupon.id;
			couponMoney = coupon.money;
			selected_coupon.setText(coupon.name + " -" + coupon.money + "元");
			updateMoney();
		}
	}

	/**
	 * 优惠券、余额之后剩余的金额由第三方支付
	 */
	private void updateMoney() {
		// With money 50 and a coupon of 10, using a balance of 30 leaves 10 for WeChat Pay or
		// Alipay. A balance of 60 would give -20, which is clamped to 0, and the row is then
		// hidden.
		extraMoney = money - couponMoney;
		if (isBalance == 1) {
			extraMoney -= balance;
		}
		if (extraMoney < 0) {
			extraMoney = 0;
		}
		txt_alipay_money.setText(extraMoney + "元");
		rel_extra_money.setVisibility(extraMoney > 0 ? View.VISIBLE : View.GONE);
		pay_for_order_toggle.setImageResource(isBalance == 1 ? R.drawable.pay_order_yu_e_on : R.drawable.pay_order_yu_e_off);
		pay_for_order_wxpay_selector.setImageResource(payType == PAY_TYPE_WEIXIN ? R.drawable.check_alipay : R.drawable.uncheck_alipay);
		pay_for_order_alipay_selector.setImageResource(payType == PAY_TYPE_ALIPAY ? R.drawable.check_alipay : R.drawable.uncheck_alipay);
	}

	private void submit() {
		// When coupon and balance cover everything, -1 is sent instead of a payment method.
		// ticketId is -1 when no coupon was picked.
		PassengerService.requestOrderPayNum(this, orderId, isBalance, ticketId, extraMoney > 0 ? payType : -1,
				new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity response) {
						// Serialising modelData and parsing it again turns the generic response
						// into an OrdersPayResult.
						final OrdersPayResult payResult = JSON.parseObject(JSON.toJSONString(response.modelData),
								OrdersPayResult.class);
						// 第三方部分由微信/支付宝到账，向服务器确认订单是否已支付
						PassengerService.getUserIsOrdersPaied(PayForOrderActivity.this, orderId,
								new Response.Listener<ResponseEntity>() {
									@Override
									public void onResponse(ResponseEntity response) {
										// showResult runs only after the second request, the paid
										// check, answers; the final payResult carries the first
										// answer into it. Anything other than a Boolean true under
										// "isPaid", including a missing key, counts as unpaid.
										showResult(Boolean.TRUE.equals(response.modelData.get("isPaid")), payResult);
									}
								});
					}
				});
	}

	/**
	 * 支付结果页
	 */
	private void showResult(boolean paid, OrdersPayResult payResult) {
		// Replaces the whole layout, so the view fields found in initView no longer point to what
		// is on screen. Only views looked up again here are used.
		setContentView(R.layout.pay_result);
		((TextView) findViewById(R.id.title)).setText("支付结果");
		TextView content = (TextView) findViewById(R.id.content);
		if (paid) {
			content.setText("支付成功");
		} else if (!payResult.isCompleted && payResult.thirdPartyMoney != null) {
			// Names the payment method from the payType chosen on this screen.
			content.setText((payType == PAY_TYPE_WEIXIN ? "微信" : "支付宝") + "待支付" + payResult.thirdPartyMoney
					+ "元，" + getString(R.string.pay_result_callback_msg));
		} else {
			content.setText(R.string.pay_result_callback_msg);
		}
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Back and confirm both just finish the activity, without setting a result.
		findViewById(R.id.img_back).setOnClickListener(closeListener);
		findViewById(R.id.confirm).setOnClickListener(closeListener);
	}
}
