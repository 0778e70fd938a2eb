/*
 * Lets the passenger rate the driver with a star bar and an optional note of up to 50 characters,
 * with a live counter. Submit sends the order id from the "orderId" extra, the whole-star rating
 * and the note through PassengerService.savePassengerEvaluateDriver. When the response arrives, it
 * opens that order's detail screen and closes this one.
 */
package com.braronia.huicar.passenger;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.service.PassengerService;

public class PassengerEvaluateDriverActivity extends BaseActivity {
	
	private TextView title;
	private ImageView img_back;
	private EditText edt_bu_chong;
	private RatingBar ratbar;
	private TextView evaluate_num;
	private Button submit_evaluate;
	private String ordersId;
	private TextView hint_passenger_info;
	private TextView hint_info_one;
	private TextView hint_info_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_evaluate_driver);
		initView();
		initListener();
		initData();
	}


	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("给车主的评价");
		img_back = (ImageView) findViewById(R.id.img_back);
		ratbar = (RatingBar) findViewById(R.id.ratbar);
		edt_bu_chong = (EditText) findViewById(R.id.edt_bu_chong);
		hint_passenger_info = (TextView) findViewById(R.id.hint_passenger_info);
		hint_passenger_info.setVisibility(View.VISIBLE);
		hint_info_one = (TextView) findViewById(R.id.hint_info_one);
		hint_info_two = (TextView) findViewById(R.id.hint_info_two);
		
		evaluate_num = (TextView) findViewById(R.id.evaluate_num);
		submit_evaluate = (Button) findViewById(R.id.submit_evaluate);
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		edt_bu_chong.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				
				// setText runs this watcher again; that pass sees exactly 50 and leaves the text
				// alone.
				if(edt_bu_chong.getText().toString().length() > 50) {
					edt_bu_chong.setText(edt_bu_chong.getText().toString().substring(0, 50));
				}
				
				// The cursor goes back to the end, which setText moved. The counter uses the trimmed
				// length, e.g. "ab  " shows 2/50.
				edt_bu_chong.setSelection(edt_bu_chong.getText().toString().length());
				evaluate_num.setText(edt_bu_chong.getText().toString().trim().length()+"/50");
			}
		});
		
		submit_evaluate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = edt_bu_chong.getText().toString();
				// The float rating is truncated, e.g. 3.5 becomes 3; 0 means no star is set, and
				// the tap is ignored without any message.
				int level = (int) ratbar.getRating();
				if(level == 0) {
					return;
				}
				
				// The note is sent untrimmed and may be empty; only a success listener is given
				// here.
				PassengerService.savePassengerEvaluateDriver(PassengerEvaluateDriverActivity.this, ordersId,
						level, content,new Response.Listener<ResponseEntity>() {

							@Override
							public void onResponse(ResponseEntity response) {
								
								/*跳转订单详情界面*/
								stepToPassengerOrderDetail(ordersId);
								// Closes this screen after the detail screen is started.
								onBackPressed();
							}
						});
			}
		});
		
		ratbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if(fromUser) {
					// A user drag below one star snaps back to 1, so a touched bar cannot reach 0;
					// changes made in code are not clamped.
					if(rating<1) {
						ratbar.setRating(1);
					}
				}
			}
		});
	}

	private void initData() {
		// Read after the listeners are set; that is fine, because it is only used when submit is
		// tapped.
		ordersId = getIntent().getStringExtra("orderId");
		hint_info_one.setText("您已确认搭乘");
		hint_info_two.setText("请对车主做出评价");
	}
}
