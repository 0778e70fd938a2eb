/*
 * Shows the identity review screen and sends both the title-bar back button and the hardware back
 * key through the same rule. On the first back press, tracked by PROP_FIRST_USE_ROLE_BACK which
 * defaults to true, the flag is cleared, MainActivityFragment is started and this screen finishes.
 * From then on back behaves normally.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;

public class DriverCheckInfoActivity extends BaseActivity {
    private ImageView img_back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_check_info);
        initView();
        initListener();
        // initView must run before initListener and initData, since both use the views it looks
        // up.
        initData();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
    }

    private void initData() {
        title.setText("身份审核");
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是角色第一次切换的状态，则跳转到主界面
                if (SharedPreferenceUtil.getBooleanSPAttrs(DriverCheckInfoActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
                    // Clearing the flag before leaving means only the first press takes this
                    // route; later presses fall through to onBackPressed.
                    SharedPreferenceUtil.setBooleanSPAttrs(DriverCheckInfoActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                    Intent intent = new Intent();
                    intent.setClass(DriverCheckInfoActivity.this, MainActivityFragment.class);
                    startActivity(intent);
                    // finish removes this screen so it does not stay beneath the main screen.
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down action is handled, and returning true consumes it; every other
        // key event, the back key's release included, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //如果是角色第一次切换的状态，则跳转到主界面
            if (SharedPreferenceUtil.getBooleanSPAttrs(DriverCheckInfoActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
                // This block mirrors the title-bar button's handler, so the two must be changed
                // together to keep back behaviour the same.
                SharedPreferenceUtil.setBooleanSPAttrs(DriverCheckInfoActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                Intent intent = new Intent();
                intent.setClass(DriverCheckInfoActivity.this, MainActivityFragment.class);

                startActivity(intent);
                finish();
            } else {
                onBackPressed();
            }
            return true;
        }

        // Other events go to the default dispatch.
        return super.dispatchKeyEvent(event);
    }
}
