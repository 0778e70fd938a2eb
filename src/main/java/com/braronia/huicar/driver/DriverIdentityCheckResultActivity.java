/*
 * Shows the driver identity review screen under a fixed title, with a back button and a button to
 * apply again, which passes Constance.LoginForword.DRIVER_UPDATE_CARINFO to stepToLoginForward.
 */
package com.braronia.huicar.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

/**
 * Function: 司机身份审核结果
 */
public class DriverIdentityCheckResultActivity extends BaseActivity {

    private ImageView img_back;

    private TextView title;

    private TextView check_result_info;

    private Button btn_again_apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_identity_check_result);
        // initView must run first, since initListener attaches handlers to the buttons it finds.
        initView();
        initListener();
    }

    private void initView(){
        img_back= (ImageView) findViewById(R.id.img_back);
        title=(TextView) findViewById(R.id.title);
        title.setText("身份审核");
        check_result_info=(TextView) findViewById(R.id.check_result_info);
        btn_again_apply= (Button) findViewById(R.id.btn_again_apply);
    }

    private void initListener(){
        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_again_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying again goes through stepToLoginForward with the car-info update target
                // rather than opening a screen directly.
                stepToLoginForward(Constance.LoginForword.DRIVER_UPDATE_CARINFO);
            }
        });
    }
}
