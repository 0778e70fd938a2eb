/*
 * Share screen that inflates the share layout and looks up four share icons and a cancel text in
 * initView. initListener then attaches a click listener to each of those five views.
 */
package com.braronia.huicar.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity {
    /**
     * All five fields are assigned in initView and used by initListener; they stay null until
     * onCreate has run initView.
     */
    private ImageView img_wechat;
    private ImageView img_circle_of_friends;
    private ImageView img_sina;
    private ImageView img_qq;
    private TextView cancel_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);

        initView();
        // Must follow initView, because each setOnClickListener call uses a field that initView
        // fills; swapping the order would throw a NullPointerException.
        initListener();
    }

    /**
     * The casts assume the share layout declares these ids with these view types; a missing id
     * leaves the field null.
     */
    private void initView() {
        //微信
        img_wechat = (ImageView) findViewById(R.id.img_wechat);
        //微信朋友圈
        img_circle_of_friends = (ImageView) findViewById(R.id.img_circle_of_friends);
        //新浪微博
        img_sina = (ImageView) findViewById(R.id.img_sina);
        //QQ
        img_qq = (ImageView) findViewById(R.id.img_qq);
        //取消分享
        cancel_share = (TextView) findViewById(R.id.cancel_share);
    }

    private void initListener() {
        //微信分享点击事件
        img_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //微信朋友圈分享点击事件
        img_circle_of_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 新浪微博分享点击事件
        img_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //QQ分享点击事件
        img_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //取消分享事件
        cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
