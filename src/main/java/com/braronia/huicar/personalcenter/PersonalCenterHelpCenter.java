/*
 * Lists help topics, each of which opens a page through the inherited stepToWeb with a display
 * title and an HTML file name. onCreate sets the screen title, finds the back button and the five
 * topic rows, and then attaches one click handler to each row. Adding a topic takes a row in the
 * layout, a field, a lookup in initView and a handler in initListener, keeping the title and file
 * name paired in that handler.
 */
package com.braronia.huicar.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class PersonalCenterHelpCenter extends BaseActivity {
    private ImageView img_back;
    private TextView title;
    private RelativeLayout rel_common_question;
    private RelativeLayout rel_about_cost;
    private RelativeLayout rel_ahout_pay;
    private RelativeLayout rel_use_car_service;
    private RelativeLayout rel_coupon_faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_help_center);

        initView();
        initListener();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        title.setText("帮助中心");

        rel_common_question = (RelativeLayout) findViewById(R.id.rel_common_question);
        rel_about_cost = (RelativeLayout) findViewById(R.id.rel_about_cost);
        rel_ahout_pay = (RelativeLayout) findViewById(R.id.rel_ahout_pay);
        rel_use_car_service = (RelativeLayout) findViewById(R.id.rel_use_car_service);
        rel_coupon_faq = (RelativeLayout) findViewById(R.id.rel_coupon_faq);
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each handler passes a pair: the page title shown to the user, then the HTML file name.
        // The five pairs cover common questions, costs, payment, car service and coupons.
        rel_common_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepToWeb("常见问题", "faq_common.html");
            }
        });

        rel_about_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepToWeb("关于费用", "faq_money.html");
            }
        });

        rel_ahout_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepToWeb("关于支付", "faq_pay.html");
            }
        });

        rel_use_car_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepToWeb("用车服务", "faq_use_car.html");
            }
        });

        rel_coupon_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepToWeb("优惠券", "faq_coupon.html");
            }
        });
    }
}
