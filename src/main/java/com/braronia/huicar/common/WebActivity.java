/*
 * Page that shows the title extra in its header and loads the url extra in a WebView with
 * JavaScript enabled.
 */
package com.braronia.huicar.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

/**
 * 网页：协议、帮助、广告链接
 */
public class WebActivity extends BaseActivity {

	private TextView title;
	private ImageView img_back;
	private WebView web_info_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		img_back = (ImageView) findViewById(R.id.img_back);
		web_info_detail = (WebView) findViewById(R.id.web_info_detail);

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed finishes the activity rather than stepping back through the
				// WebView's history.
				onBackPressed();
			}
		});
	}

	private void initData() {
		title.setText(getIntent().getStringExtra("title"));
		// JavaScript is turned on before loadUrl so the first page already runs its scripts.
		web_info_detail.getSettings().setJavaScriptEnabled(true);
		// 页内链接仍在本页打开
		web_info_detail.setWebViewClient(new WebViewClient());
		web_info_detail.loadUrl(getIntent().getStringExtra("url"));
	}
}
