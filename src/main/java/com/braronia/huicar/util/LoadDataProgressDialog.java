/*
 * Shows a full-screen loading dialog over a BaseActivity, with a title, a frame animation and a
 * back image. onCreate inflates the layout, sizes the window to the display, looks up the views,
 * starts the animation and then wires the back image to the activity's onBackPressed. dismiss
 * relies on onCreate having run, because only onCreate sets animationDrawable.
 */
package com.braronia.huicar.util;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class LoadDataProgressDialog extends ProgressDialog {
	private BaseActivity context;
	private TextView title;
	private String titleStr;

	private ImageView img_back;
	private ImageView progress_img;
	private AnimationDrawable animationDrawable;

	public LoadDataProgressDialog(BaseActivity context, String title) {
		super(context, R.style.progressdialog_style);
		this.titleStr = title;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initDialogView, because findViewById searches this
		// layout.
		this.setContentView(R.layout.data_loading);
		setlayout();
		initDialogView();
		initListener();
	}

	/**
	 * 初始化布局
	 */
	private void initDialogView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);

		img_back = (ImageView) findViewById(R.id.img_back);
		progress_img = (ImageView) findViewById(R.id.progress_img);
		// progress_img's drawable in data_loading must be an AnimationDrawable, or this cast
		// throws ClassCastException.
		animationDrawable = (AnimationDrawable) progress_img.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 初始化事件监听器
	 */
	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener itself never calls dismiss, so what happens next depends entirely
				// on the owning activity's onBackPressed.
				context.onBackPressed();
			}
		});
	}

	/**
	 * 初始化弹窗对话框大小
	 */
	private void setlayout() {
		Window window = this.getWindow(); // 得到对话框窗口
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width and height come from the activity's default display, which makes the dialog cover
		// the whole screen.
		wl.width = context.getWindowManager().getDefaultDisplay().getWidth();
		wl.height = context.getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(wl);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the frame animation once the window has been dismissed.
		animationDrawable.stop();
	}

}
