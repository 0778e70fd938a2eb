/*
 * Shows a login failure message from the intent's "content" extra, with an optional "title" extra,
 * in a screen the user can leave only through its acknowledge button. That button returns to
 * MainActivityFragment with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, while the back key
 * and touches outside are ignored.
 */
package com.braronia.huicar.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

/**
 * 登录失败提示
 */
public class LoginFailureActivity extends BaseActivity {

    private TextView content_title;
    private TextView content;
    private TextView click_know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_failure);

        initView();
        initListener();
        initData();
        setFinishOnTouchOutside(false);
    }

    private void initView() {
        content_title = (TextView) findViewById(R.id.content_title);
        content = (TextView) findViewById(R.id.content);
        click_know = (TextView) findViewById(R.id.click_know);
    }

    private void initListener() {
        click_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginFailureActivity.this, MainActivityFragment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        // Without a "title" extra the title view is hidden and takes no space.
        if (getIntent().hasExtra("title")) {
            content_title.setVisibility(View.VISIBLE);
            content_title.setText(getIntent().getStringExtra("title"));
        } else
            content_title.setVisibility(View.GONE);
        content.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
