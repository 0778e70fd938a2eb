/*
 * Shows the user's coupons and lets a coupon be redeemed from a typed code or, when opened for
 * selection, picked and returned to the caller. onCreate wires views, starts the load and attaches
 * listeners in that order, since initData needs the animation drawable and initListener needs the
 * adapter. The coupons list is shared by reference with CouponAdapter, so initData refills it in
 * place and notifies the adapter. A successful redemption reloads the whole list through initData.
 */
package com.braronia.huicar.coupon;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.Coupon;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.service.PassengerService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠卷
 */
public class CouponActivity extends BaseActivity {

	private ImageView img_back;
	private TextView title;
	
	private RelativeLayout coupon_list_progress_layout;
	private ImageView coupon_list_progress;
	private AnimationDrawable animationDrawable;
	private RelativeLayout coupon_no_data;
	
	private EditText coupon_et;
	private TextView coupon_duijiang_button;
	
	private LinearLayout coupon_duijiang_layout;
	
	private RecyclerView coupon_recylistview;
	private CouponAdapter couponAdapter;
	
	/**
	 * Read from the "fromPersonalCenter" intent extra. Only the value FROM_PERSONAL_CENTER (0)
	 * disables picking, and a missing extra (-1) enables it.
	 */
	private int fromPersonalCenter = -1;
	public final static int FROM_PERSONAL_CENTER = 0;

	private List<Coupon> coupons = new ArrayList<Coupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		fromPersonalCenter = this.getIntent().getIntExtra("fromPersonalCenter", -1);
		img_back = (ImageView)findViewById(R.id.img_back);
		title = (TextView)findViewById(R.id.title);
		title.setText("优惠券");
		
		coupon_list_progress_layout = (RelativeLayout)findViewById(R.id.coupon_list_progress_layout);
		
		coupon_list_progress = (ImageView)findViewById(R.id.coupon_list_progress);
		// The layout must give this ImageView an AnimationDrawable, otherwise this cast throws.
		animationDrawable = (AnimationDrawable)coupon_list_progress.getDrawable();
		
		coupon_no_data = (RelativeLayout)findViewById(R.id.coupon_no_data);
		
		coupon_et = (EditText)findViewById(R.id.coupon_et);
		coupon_duijiang_button = (TextView)findViewById(R.id.coupon_duijiang_button);
		coupon_duijiang_layout = (LinearLayout)findViewById(R.id.coupon_duijiang_layout);
		
		coupon_recylistview = (RecyclerView)findViewById(R.id.coupon_recylistview);
		couponAdapter = new CouponAdapter(this,coupons);
		LinearLayoutManager layoutManager=new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		coupon_recylistview.setLayoutManager(layoutManager);
		coupon_recylistview.setAdapter(couponAdapter);
	}

	private void initData() {
		animationDrawable.start();
		PassengerService.requestCoupon(this, new Response.Listener<ResponseEntity>() {

			@Override
			public void onResponse(ResponseEntity response) {
				// Every view state is reset first, so the branch below alone decides whether the
				// empty view or the list is shown.
				requestCompleted();

				// The "tickets" value is serialized back to JSON text and parsed as Coupon
				// objects, turning whatever form modelData holds into typed entries.
				List<Coupon> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("tickets")),Coupon.class);
				// A null or empty result shows the no-data view and leaves the previous list
				// contents untouched.
				if(null == temp || temp.isEmpty()){
					dataLoadFail();
					return;
				}
				dataLoadSucceed();
				// The list is cleared and refilled rather than replaced, because the adapter holds
				// this same list instance.
				coupons.clear();
				coupons.addAll(temp);
				couponAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void requestCouponFromCode(){
			animationDrawable.start();
			PassengerService.requestCouponFromCode(this, coupon_et.getText().toString(),
					new Response.Listener<ResponseEntity>() {
				
					@Override
					public void onResponse(ResponseEntity response) {
						Toast.makeText(CouponActivity.this, "优惠券兑换成功！", Toast.LENGTH_LONG).show();
						// Reloads from the server so the newly redeemed coupon appears.
						initData();
				}
			});	
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Pressing back reports RESULT_CANCELED, so a caller waiting for a selection
				 // receives no coupon.
				 setResult(RESULT_CANCELED);
				 onBackPressed();
			}
		});
		
		couponAdapter.setOnItemClickLitener(new CouponAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// When opened from the personal center, taps do nothing. Otherwise a valid coupon
				// is returned as the "selectCoupon" extra with RESULT_OK and the screen closes.
				// The Parcelable cast requires Coupon to implement Parcelable.
				if(fromPersonalCenter != FROM_PERSONAL_CENTER){
					if(coupons.get(position).isValid){
						Intent data = new Intent();
						data.putExtra("selectCoupon", (Parcelable) coupons.get(position));
						setResult(RESULT_OK, data);
						onBackPressed(); 
					}else{
						Toast.makeText(CouponActivity.this, "当前优惠券不可用", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});
		
		coupon_duijiang_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is closed using the tapped view's window token before the typed
				// code is sent.
				hideSoftInput(v);
				requestCouponFromCode();
			}
		});
	}

	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	private void requestCompleted(){
		animationDrawable.stop();
		coupon_list_progress_layout.setVisibility(View.GONE);
		coupon_no_data.setVisibility(View.GONE);
		coupon_recylistview.setVisibility(View.GONE);
	}
		
	private void dataLoadSucceed(){
		coupon_list_progress_layout.setVisibility(View.GONE);
		coupon_no_data.setVisibility(View.GONE);
		coupon_recylistview.setVisibility(View.VISIBLE);
	}
	
	private void dataLoadFail(){
		coupon_list_progress_layout.setVisibility(View.GONE);
		coupon_no_data.setVisibility(View.VISIBLE);
		coupon_recylistview.setVisibility(View.GONE);
	}
	
}
