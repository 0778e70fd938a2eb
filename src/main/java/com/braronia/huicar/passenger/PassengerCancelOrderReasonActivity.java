/*
 * Shows a bottom sheet where the passenger picks why an order is cancelled: one of two fixed
 * reasons, or "other" with free text. The chosen reason goes, with the order id and cancelType
 * from the intent, to stepToConfirmDialog, and the sheet then closes. The reason field carries the
 * choice: an empty value means "other", so submit reads the edit box instead. isClickDown tracks
 * whether the drop-down is hidden, and isSoftInputOpen tracks the keyboard that showSoftInput
 * toggles.
 */
package com.braronia.huicar.passenger;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.StringUtil;

public class PassengerCancelOrderReasonActivity extends BaseActivity {
	private ImageView img_down_arrows;
	private RelativeLayout rel_click_cancel_reason;
	private LinearLayout show_cancel_reason;
	private FrameLayout click_driver_late;
	private FrameLayout click_unthink_order;
	private TextView txt_cancel_reason;
	private FrameLayout click_other;
	private TextView txt_other_cancel_reason;
	private EditText edt_cancel_other_reason;
	private Button btn_submit_cancel_reason;
	/**
	 * True while the drop-down list is hidden, so the next arrow tap opens it.
	 */
	private boolean isClickDown = true;
	/**
	 * Starts equal to the "unthink order" option's text, so submitting without choosing sends that
	 * reason.
	 */
	private String reason = "不想订了";
	private String orderId;
	private int cancelType;
	/**
	 * Guards showSoftInput: its toggle call would close a keyboard that is already open.
	 */
	private boolean isSoftInputOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.passenger_cancel_order_reason);
		// Runs after the content is set: full display width, wrapped height, anchored to the
		// bottom, so the window sits as a sheet at the screen's foot.
		setLayout();
		initView();
		initListener();
		initData();
	}

	private void setLayout() {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);
		w.setGravity(Gravity.BOTTOM);
	}


	private void initView() {
		img_down_arrows = (ImageView) findViewById(R.id.img_down_arrows);
		rel_click_cancel_reason = (RelativeLayout) findViewById(R.id.rel_click_cancel_reason);
		show_cancel_reason = (LinearLayout) findViewById(R.id.show_cancel_reason);
		txt_cancel_reason = (TextView) findViewById(R.id.txt_cancel_reason);
		
		click_driver_late = (FrameLayout) findViewById(R.id.click_driver_late);
		click_unthink_order = (FrameLayout) findViewById(R.id.click_unthink_order);
		click_other = (FrameLayout) findViewById(R.id.click_other);
		
		txt_other_cancel_reason = (TextView) findViewById(R.id.txt_other_cancel_reason);
		edt_cancel_other_reason = (EditText) findViewById(R.id.edt_cancel_other_reason);
		edt_cancel_other_reason.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				
				if(edt_cancel_other_reason.getText().length() <= 0) {
					// Fires whenever the box becomes empty, including when the user deletes the
					// last character.
					Toast.makeText(PassengerCancelOrderReasonActivity.this, "输入不能为空!", 1000).show();
				}
				
				// Caps the text at 20 characters. setText runs this watcher again, which then sees
				// 20 and stops; it also moves the cursor to the start, so it is put back at the end.
				if(edt_cancel_other_reason.getText().length() > 20) {
					edt_cancel_other_reason.setText(edt_cancel_other_reason.getText().toString().substring(0, 20));
					edt_cancel_other_reason.setSelection(20);
				}
			}
		});
		
		btn_submit_cancel_reason = (Button) findViewById(R.id.btn_submit_cancel_reason);
	}

	private void initListener() {
		img_down_arrows.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each arrow tap flips the drop-down and swaps the header background to match.
				if(isClickDown) {
					rel_click_cancel_reason.setBackgroundResource(R.drawable.passenger_cancel_order_bg);
					show_cancel_reason.setVisibility(View.VISIBLE);
					isClickDown = false;
				}else {
					rel_click_cancel_reason.setBackgroundResource(R.drawable.gray_corner_small_bg_frame);
					show_cancel_reason.setVisibility(View.GONE);
					isClickDown = true;
				}
				
				// The literal is the label that the "other" click sets, so the free-text fields
				// come back whenever the list is toggled while "other" is chosen.
				if(txt_cancel_reason.getText().toString().equals("其他")) {
					txt_other_cancel_reason.setVisibility(View.VISIBLE);
					edt_cancel_other_reason.setVisibility(View.VISIBLE);
				}else {
					if(txt_other_cancel_reason.getVisibility() == View.VISIBLE) {
						txt_other_cancel_reason.setVisibility(View.GONE);
						edt_cancel_other_reason.setVisibility(View.GONE);
					}
				}
			}
		});
		
		click_driver_late.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				// The keyboard is hidden here, so the flag is reset and the next "other" tap will
				// show it again.
				isSoftInputOpen = false;
				reason = "车主迟到";
				txt_cancel_reason.setText("车主迟到");
				// Kept true to match the list just hidden, so the next arrow tap opens it.
				isClickDown = true;
				show_cancel_reason.setVisibility(View.GONE);
				txt_other_cancel_reason.setVisibility(View.GONE);
				edt_cancel_other_reason.setVisibility(View.GONE);
			}
		});
		
		click_unthink_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				isSoftInputOpen = false;
				reason = "不想订了";
				txt_cancel_reason.setText("不想订了");
				isClickDown = true;
				show_cancel_reason.setVisibility(View.GONE);
				txt_other_cancel_reason.setVisibility(View.GONE);
				edt_cancel_other_reason.setVisibility(View.GONE);
			}
		});
		
		click_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSoftInput(v);
				isClickDown = true;
				edt_cancel_other_reason.setVisibility(View.VISIBLE);
				txt_other_cancel_reason.setVisibility(View.VISIBLE);
				txt_cancel_reason.setText("其他");
				// An empty reason makes submit read the typed text instead.
				reason = "";
				show_cancel_reason.setVisibility(View.GONE);
			}
		});
		
		edt_cancel_other_reason.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the text box closes the drop-down if it is open.
				if(show_cancel_reason.getVisibility() == View.VISIBLE) {
					show_cancel_reason.setVisibility(View.GONE);
				}
			}
		});
		

		btn_submit_cancel_reason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String reasonStr = null;
				
				// For example, after "other" is picked, reason is "" and the box text is sent; an
				// empty box sends "".
				if(!StringUtil.isEmpty(reason)) {
					reasonStr = reason;
				}else {
					reasonStr = edt_cancel_other_reason.getText().toString();
				}
				
				/*弹出确认取消订单,回归最初界面*/
				if(cancelType==Constance.AlertDialogType.CANCEL_ORDER) {
					// Only the two known cancelType values do anything; any other value makes the
					// button do nothing and leaves the sheet open.
					stepToConfirmDialog(orderId,reasonStr, Constance.AlertDialogType.CANCEL_ORDER);
					PassengerCancelOrderReasonActivity.this.onBackPressed();
				}else if(cancelType==Constance.AlertDialogType.NO_SUCCEED_ORDER) {
					stepToConfirmDialog(orderId,reasonStr, Constance.AlertDialogType.NO_SUCCEED_ORDER);
					PassengerCancelOrderReasonActivity.this.onBackPressed();
				}
			}
		});
	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// cancelType falls back to 1 when the extra is missing.
		cancelType = getIntent().getIntExtra("cancelType", 1);
	}
	
	//隐藏软键盘  
    private void hideSoftInput(View v){  
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
    }  
  
    //开启软键盘  
    private void showSoftInput(View v) {  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        if(!isSoftInputOpen) {  
            // This is a toggle rather than a plain show, hence the isSoftInputOpen check above.
            imm.toggleSoftInputFromWindow(v.getWindowToken(), 0, InputMethodManager.SHOW_FORCED);  
            isSoftInputOpen = true;  
        }  
    } 

}
