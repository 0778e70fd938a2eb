/*
 * Shows a fixed help screen from the enhance_order_response layout with its title text set in
 * code; tapping the back image leaves it like the system Back key.
 */
package com.braronia.huicar.passenger;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class EnHanceOrderResponseActivity extends BaseActivity {

	private TextView title;
	private ImageView img_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enhance_order_response);
		// initView must run before initData and initListener, because both use the views it looks
		// up.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
	}

	private void initData() {
		title.setText("如何提高订单响应率");
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
