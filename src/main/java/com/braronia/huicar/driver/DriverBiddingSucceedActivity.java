/*
 * Confirms a won bid by showing the number of beaten drivers passed in the intent, and offers a
 * button that opens the order's detail screen and then closes this one; the title-bar back button
 * just goes back.
 */
package com.braronia.huicar.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class DriverBiddingSucceedActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView img_back;
    private TextView defeat_driver_count;
    private Button driver_order_detail;

    private String driver_defeat_count;
    private String ordersId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_bidding_succeed_resullt_show);
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        defeat_driver_count = (TextView) findViewById(R.id.defeat_driver_count);
        driver_order_detail = (Button) findViewById(R.id.driver_order_detail);
        img_back.setOnClickListener(this);
        driver_order_detail.setOnClickListener(this);
    }

    private void initData() {
        title.setText("竞价成功");
        // Both extras are read with getStringExtra, so senders must put them as strings; an int
        // extra under either key would read as null.
        ordersId = getIntent().getStringExtra("ordersId");
        driver_defeat_count = getIntent().getStringExtra("count");
        defeat_driver_count.setText(driver_defeat_count);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.driver_order_detail:

                // String.valueOf turns a null ordersId into the text "null"; after the detail
                // screen is started, onBackPressed removes this screen.
                stepToDriverOrderDetail(String.valueOf(ordersId));
                onBackPressed();
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
