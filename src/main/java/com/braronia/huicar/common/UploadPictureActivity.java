/*
 * Upload picture screen that inflates the upload_picture layout. initView looks up its image
 * preview, hint text, album and camera buttons, and cancel views, and onCreate then calls
 * intiData.
 */
package com.braronia.huicar.common;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

/**
 *   上传图片
 */
public class UploadPictureActivity extends BaseActivity {
    /**
     * Assigned only in initView, so they are null before onCreate reaches that call.
     */
    private ImageView img_load_picture;
    private TextView txt_load_picture_hint;
    private ImageView click_img_from_album;
    private ImageView click_img_from_take_photo;
    private FrameLayout frame_cancel_load_picture;
    private TextView txt_cancel_load_picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_picture);

        initView();
        // Runs after initView, so any use of the view fields here sees them already set.
        intiData();
    }

    /**
     * Each cast assumes the layout declares that id with the matching view type; an absent id
     * leaves the field null.
     */
    private void initView() {
        //图片
        img_load_picture = (ImageView) findViewById(R.id.img_load_picture);
        //上传图片说明
        txt_load_picture_hint = (TextView) findViewById(R.id.txt_load_picture_hint);
        //从相册获取
        click_img_from_album = (ImageView) findViewById(R.id.click_img_from_album);
        //拍照
        click_img_from_take_photo = (ImageView) findViewById(R.id.click_img_from_take_photo);
        //取消上传照片
        frame_cancel_load_picture = (FrameLayout) findViewById(R.id.frame_cancel_load_picture);
        //取消上传
        txt_cancel_load_picture = (TextView) findViewById(R.id.txt_cancel_load_picture);
    }

    private void intiData() {

    }
}
