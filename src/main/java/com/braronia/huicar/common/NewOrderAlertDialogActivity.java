/*
 * Shows a pop-up for a new order, even over the lock screen, and plays a notification sound. The
 * order details come from intent string extras. Confirm opens NewOrderDetailActivity with the
 * order id; either button closes the pop-up. The OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG preference
 * is set false in onResume and back to true on confirm, close and onDestroy, and onResume also
 * saves the app version code.
 */
package com.braronia.huicar.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.order.NewOrderDetailActivity;
import com.braronia.huicar.util.EnvUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.io.IOException;

/**
 * 
 * @ClassName: NewOrderAlertDialogActivity
 * @Description: 新订单悬浮窗
 */
public class NewOrderAlertDialogActivity extends BaseActivity {

    private TextView new_order_alert_start_time;
    private TextView new_order_alert_start_address;
    private TextView new_order_alert_end_address;
    private ImageView new_order_alert_dialog_user_head_iv;
    private ImageView new_order_alert_dialog_user_head_iv_bg;
    private ImageView new_order_alert_dialog_user_sex_iv;
    private ImageView new_order_alert_butie_icon;
    private TextView confirm;
    private String startTime;
    private String startAddress;
    private String endAddress;
    private String ordersId;
    private String headPic;
    private int sex;
    private int discountMoney;
    private String discountTips;
    private ImageView new_order_alert_close;
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    AssetFileDescriptor fileDescriptor = null;
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load; the completion callback plays it.
     */
    private int loadId;
    private int currentVol;
    private int maxVol;
    private AudioManager am;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 创建KeyguardManager
        keyguardManager = (KeyguardManager) this
                .getSystemService(Context.KEYGUARD_SERVICE);
        // 锁屏时也显示，并点亮屏幕、解除锁屏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Uses the wallpaper theme while the keyguard restricts input, otherwise the translucent
        // one. setTheme is called before setContentView so it applies to the inflated layout.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
        } else {
            setTheme(R.style.Translucent_NoTitle);
        }
        // The sound starts loading before the layout is built, and playback begins once loading
        // completes.
        notiRing();
        setContentView(R.layout.new_order_alert_dialog);
        initView();
        initData();
        initListener();

        setFinishOnTouchOutside(false);// 关闭点击自动消失的功能
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the pop-up is visible the show-dialog preference is false, and the current app
        // version code is stored next to it.
        SharedPreferenceUtil.setBooleanSPAttrs(this,
                SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG,
                false);
        SharedPreferenceUtil.setIntSPAttrs(
                this,
                SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE,
                EnvUtil.getAppVersionCode(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool is always created in onCreate through notiRing, so it can be released here.
        soundPool.release();
        // The show-dialog flag is set back to true whenever the pop-up is destroyed, including by
        // system back.
        SharedPreferenceUtil.setBooleanSPAttrs(this,
                SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG,
                true);
    }

    private void initView() {
        new_order_alert_start_time = (TextView) findViewById(R.id.new_order_alert_start_time);
        new_order_alert_start_address = (TextView) findViewById(R.id.new_order_alert_start_address);
        new_order_alert_end_address = (TextView) findViewById(R.id.new_order_alert_end_address);
        new_order_alert_dialog_user_head_iv = (ImageView) findViewById(R.id.new_order_alert_dialog_user_head_iv);
        new_order_alert_dialog_user_head_iv_bg = (ImageView) findViewById(R.id.new_order_alert_dialog_user_head_iv_bg);
        new_order_alert_dialog_user_sex_iv = (ImageView) findViewById(R.id.new_order_alert_dialog_user_sex_iv);
        new_order_alert_butie_icon = (ImageView) findViewById(R.id.new_order_alert_butie_icon);
        confirm = (TextView) findViewById(R.id.confirm);
        new_order_alert_close = (ImageView) findViewById(R.id.new_order_alert_close);
    }

    /**
     * Every value arrives as a string extra. sex and discountMoney go through Integer.valueOf,
     * which throws NumberFormatException if the extra is missing or not numeric.
     */
    private void initData() {
        startTime = getIntent().getStringExtra("startTime");
        startAddress = getIntent().getStringExtra("startAddress");
        endAddress = getIntent().getStringExtra("endAddress");
        ordersId = getIntent().getStringExtra("ordersId");
        headPic = getIntent().getStringExtra("headPic");
        sex = Integer.valueOf(getIntent().getStringExtra("sex"));
        discountMoney = Integer.valueOf(getIntent().getStringExtra(
                "discountMoney"));
        discountTips = getIntent().getStringExtra("discountTips");
        // The confirm button's label is the discount tip text from the intent.
        confirm.setText(discountTips);
        new_order_alert_start_time.setText(startTime);
        new_order_alert_start_address.setText(startAddress);
        new_order_alert_end_address.setText(endAddress);
        // Only SEX_FMALE gets the female tag, background and placeholder; any other value uses the
        // male set.
        if (sex == SEX_FMALE) {
            new_order_alert_dialog_user_sex_iv
                    .setImageResource(R.drawable.user_sex_female_tag);
            new_order_alert_dialog_user_head_iv_bg
                    .setImageResource(R.drawable.new_order_dialog_user_head_default_female);
            /* 下载网络头像 */
            ((HCApp) getApplication())
                    .loadImage(
                            headPic,
                            new_order_alert_dialog_user_head_iv,
                            IMAGE_CIRCLE,
                            R.drawable.new_order_dialog_user_head_default_female,
                            R.drawable.new_order_dialog_user_head_default_female);

        } else {
            new_order_alert_dialog_user_sex_iv
                    .setImageResource(R.drawable.user_sex_male_tag);
            new_order_alert_dialog_user_head_iv_bg
                    .setImageResource(R.drawable.new_order_dialog_user_head_default_male);
            /* 下载网络头像 */
            ((HCApp) getApplication())
                    .loadImage(
                            headPic,
                            new_order_alert_dialog_user_head_iv,
                            IMAGE_CIRCLE,
                            R.drawable.new_order_dialog_user_head_default_male,
                            R.drawable.new_order_dialog_user_head_default_male);
        }
    }

    /**
     * SoundPool allows one stream on STREAM_MUSIC. The music stream's current volume, an int, is
     * later passed to play as both the left and right volume.
     */
    public void notiRing() {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        currentVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        try {
            // Opens the 2.wav asset. If that throws IOException, the trace is printed and loadId
            // stays 0.
            AssetFileDescriptor afdNoti = this.getAssets().openFd("2.wav");

            loadId = soundPool.load(afdNoti, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sound plays once, when loading completes, with priority 1, no loop and normal rate.
        soundPool
                .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId,
                            int status) {
                        pool.play(loadId, currentVol, currentVol, 1, 0,
                                1.0f);
                    }

                });
    }

    /**
     * Both buttons set the show-dialog flag to true and close through onBackPressed. Confirm first
     * starts NewOrderDetailActivity with ordersId.
     */
    private void initListener() {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewOrderAlertDialogActivity.this,
                        NewOrderDetailActivity.class);
                intent.putExtra("ordersId", ordersId);
                startActivity(intent);
                SharedPreferenceUtil
                        .setBooleanSPAttrs(
                                NewOrderAlertDialogActivity.this,
                                SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG,
                                true);

                onBackPressed();
            }
        });
        new_order_alert_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil
                        .setBooleanSPAttrs(
                                NewOrderAlertDialogActivity.this,
                                SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG,
                                true);
                onBackPressed();
            }
        });
    }

}
