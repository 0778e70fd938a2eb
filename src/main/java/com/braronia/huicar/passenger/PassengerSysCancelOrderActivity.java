/*
 * Shows the passenger a lapsed-order screen ("订单失效"). onCreate sets the layout, then looks up the
 * views, sets the title and wires three click handlers in that order. Each later step uses the
 * view fields the earlier step fills. The retry button opens the new-order screen with this
 * screen's own launch extras plus a retry flag, then leaves this screen.
 */
package com.braronia.huicar.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class PassengerSysCancelOrderActivity extends BaseActivity {

    /**************************页面控件************************************/
    private TextView title;//标题
    private ImageView img_back;//返回键
    private TextView how_enhance_response; //如何提高订单响应
    private Button again_place_order;//重新下单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_sys_cancel_order);
        // initView must run before initData and initListener, because both dereference the view
        // fields it assigns.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        how_enhance_response = (TextView) findViewById(R.id.how_enhance_response);
        again_place_order = (Button) findViewById(R.id.again_place_order);
    }

    private void initData() {
        title.setText("订单失效");
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back key.
                onBackPressed();
            }
        });

        how_enhance_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PassengerSysCancelOrderActivity.this, EnHanceOrderResponseActivity.class));
            }
        });

        again_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新下单
                Intent intent = new Intent(PassengerSysCancelOrderActivity.this, PassengerNewOrderActivity.class);
                // Copies every extra this activity was started with, so the new order screen
                // receives the same order parameters.
                intent.putExtras(getIntent().getExtras()); //把当前的参数传递给订单重试流程
                // Added after the copied extras, so this flag replaces any same-named value in the
                // copied bundle.
                intent.putExtra("isRetryOrders", true);
                startActivity(intent);
                // Leaves this screen right after launching the retry, so going back from the new
                // order screen does not return here.
                onBackPressed();
            }
        });

    }
}
