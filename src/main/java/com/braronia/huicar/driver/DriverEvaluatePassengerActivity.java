/*
 * Lets a driver rate a passenger for one order and add an optional remark of up to 50 characters.
 * onCreate finds the views, then attaches listeners to them, then reads the order id from the
 * launching intent, so the views must exist before initListener runs. Submitting sends the order
 * id, the whole-number star level and the remark through
 * DriverService.updateDriverEvaluatePassenger, and the screen closes only when that call reports a
 * response.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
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
import com.braronia.huicar.driver.service.DriverService;

/**
 * Function: 司机给乘客的评价
 */
public class DriverEvaluatePassengerActivity extends BaseActivity {

    /**
     * evaluate_num shows the remark counter as the trimmed length over 50, and is refreshed on
     * every edit.
     */
    private TextView title,evaluate_num;

    private ImageView img_back;

    private RatingBar ratbar;

    private EditText edt_bu_chong;

    private TextView hint_info_one,hint_info_two;

    private Button submit_evaluate;

    /**
     * Read from the "orderId" intent extra in initData and sent unchanged with the evaluation; it
     * stays null if the extra is absent.
     */
    private String ordersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_evaluate_driver);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        title= (TextView) findViewById(R.id.title);
        title.setText("给乘客的评价");
        img_back= (ImageView) findViewById(R.id.img_back);
        ratbar= (RatingBar) findViewById(R.id.ratbar);
        edt_bu_chong= (EditText) findViewById(R.id.edt_bu_chong);
        hint_info_one = (TextView) findViewById(R.id.hint_info_one);
        hint_info_two = (TextView) findViewById(R.id.hint_info_two);
        evaluate_num= (TextView) findViewById(R.id.evaluate_num);
        submit_evaluate= (Button) findViewById(R.id.submit_evaluate);
    }

    private void initListener(){
        //返回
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the remark to its first 50 characters, e.g. a pasted 60-character text
                // keeps characters 0 to 49. The setText call fires afterTextChanged again, but the
                // second pass sees exactly 50 and does not cut.
                if (edt_bu_chong.getText().toString().length() > 50) {
                    edt_bu_chong.setText(edt_bu_chong.getText().toString().substring(0, 50));
                }
                // The cursor goes to the end of the text; the counter uses the trimmed length. For
                // "ok  " with two trailing spaces, the cursor goes to 4 and the counter shows 2/50.
                edt_bu_chong.setSelection(edt_bu_chong.getText().toString().length());
                evaluate_num.setText(edt_bu_chong.getText().toString().trim().length() + "/" + 50);
            }
        });
        submit_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edt_bu_chong.getText().toString();
                // The cast drops any fraction, so a rating of 3.5 is sent as 3.
                int level = (int) ratbar.getRating();
                // With a level of zero nothing is sent and the screen stays open; the remark may
                // be empty and is sent untrimmed.
                if (level != 0) {
                    DriverService.updateDriverEvaluatePassenger(DriverEvaluatePassengerActivity.this, ordersId, level, content, new Response.Listener<ResponseEntity>() {
                        @Override
                        public void onResponse(ResponseEntity response) {
                            // Only a success listener is passed, so only a response closes the
                            // screen.
                            onBackPressed();
                        }
                    });
                }
            }
        });

        ratbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a change made by the user is raised to 1, so the user can't settle on zero
                // stars by dragging.
                if (fromUser && rating < 1) {
                    ratbar.setRating(1);
                }
            }
        });
    }

    private void initData(){
        Intent intent=getIntent();
        ordersId = intent.getStringExtra("orderId");
        hint_info_one.setText("乘客已确认搭乘");
        hint_info_two.setText("请对乘客做出评价");
    }
}
