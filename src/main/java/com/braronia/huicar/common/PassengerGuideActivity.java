/*
 * Shows a passenger guide screen with two buttons, on-work and off-work. Either button clears the
 * first-use flag in shared preferences, calls stepToNewOrder with the matching NewOrderType, then
 * calls onBackPressed. onCreate stores true for that flag each time the screen opens, so pressing
 * a button is what turns it back to false. The back key goes to MainActivityFragment instead.
 */
package com.braronia.huicar.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;

public class PassengerGuideActivity extends BaseActivity {
    private Button passenger_onwork;
    private Button passenger_offwork;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_guide);
        // Written before the views and listeners are set up, so a button press after this reads
        // true and writes false.
        SharedPreferenceUtil.setBooleanSPAttrs(PassengerGuideActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true);
        initView();
        setListener();
    }

    private void initView() {
        passenger_onwork = findViewById(R.id.passenger_onwork);
        passenger_offwork = findViewById(R.id.passenger_offwork);
    }

    private void setListener() {
        passenger_onwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置保存,是否第一次使用
                if(SharedPreferenceUtil.getBooleanSPAttrs(PassengerGuideActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)){
                    // The read defaults to true, so a missing key also counts as first use and is
                    // cleared here.
                    SharedPreferenceUtil.setBooleanSPAttrs(PassengerGuideActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                }
                stepToNewOrder(Constance.NewOrderType.ON_WORK);
                // Calling onBackPressed directly does not go through dispatchKeyEvent, so this
                // path does not start MainActivityFragment the way the back key does.
                onBackPressed();
            }
        });
        passenger_offwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置保存,是否第一次使用
                if(SharedPreferenceUtil.getBooleanSPAttrs(PassengerGuideActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)){
                    SharedPreferenceUtil.setBooleanSPAttrs(PassengerGuideActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                }
                stepToNewOrder(Constance.NewOrderType.OFF_WORK);
                onBackPressed();
            }
        });
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN half of the back key is acted on, so one press starts
        // MainActivityFragment once; the event is still passed on to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.setClass(PassengerGuideActivity.this, MainActivityFragment.class);
            startActivity(intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
