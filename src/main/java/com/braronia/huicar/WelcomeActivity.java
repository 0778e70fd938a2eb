/*
 * Acts as a splash screen. On creation it ends the process at once if the device id matches a
 * blocked list. Otherwise it starts an optional background re-login, initializes the sharing and
 * push SDKs, and prunes stored push messages. It then schedules a three-second delayed jump to the
 * intro, role-choice or main screen, chosen from stored preference flags.
 */
package com.braronia.huicar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.igexin.sdk.PushManager;
import com.braronia.huicar.common.ChooseUserRoleActivity;
import com.braronia.huicar.common.IntroActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.dao.PushMessageDao;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // When the check matches, System.exit ends the process right after the toast is requested,
        // so none of the initialization or navigation below runs.
        if (CheckDeviceIDS(this)) {
            Toast.makeText(this, "不支持模拟器", Toast.LENGTH_LONG).show();
            System.gc();
            System.exit(0);
        } else {
            MobclickAgent.updateOnlineConfig(this);
            // The login reply arrives asynchronously and only stores a status value, so it never
            // holds up or changes the navigation scheduled by welcomeDone.
            virtualLogin();
            ShareSDK.initSDK(this);
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    // String.valueOf turns a null token into the text "null", which would then be
                    // stored as the token.
                    SharedPreferenceUtil.setStringSPAttrs(
                            getApplicationContext(),
                            SharedPreferenceUtil.AttrInfo.PROP_XG_PUSH_TOKEN,
                            String.valueOf(data)
                    );
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    // On failure the user only sees the message; registration is not retried and
                    // no token is saved.
                    Toast.makeText(
                            getApplicationContext(),
                            "推送服务启动失败，错误信息：" + msg,
                            Toast.LENGTH_SHORT
                    ).show();
                }
            });
            PushManager.getInstance().initialize(this.getApplicationContext());

            // The DAO receives 60 * 1000, that is 60000, on every launch.
            PushMessageDao.getInstance(getApplicationContext()).deletePushMessageByOffset(60 * 1000);

            // This runs last so that navigation is scheduled only after every SDK call above has
            // been issued.
            this.welcomeDone();
        }

    }

    // Emulators report an all-zero device id
    public static Boolean CheckDeviceIDS(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String device_ids = tm.getDeviceId();
        String[] known_device_ids = {"000000000000000"};
        for (String know_deviceid : known_device_ids) {
            // equalsIgnoreCase returns false for a null argument, so a device that reports no id
            // is not treated as blocked.
            if (know_deviceid.equalsIgnoreCase(device_ids)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void welcomeDone() {
        // The Handler is created on the main thread inside onCreate, so the Runnable runs there
        // after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash finished this screen: open nothing.
                if (isFinishing()) {
                    return;
                }

                // The default of true sends a fresh install, with no stored flag yet, to the intro
                // screen.
                if (SharedPreferenceUtil.getBooleanSPAttrs(
                        WelcomeActivity.this,
                        SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE,
                        true)) {
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, IntroActivity.class);
                    startActivity(intent);
                    finish();

                    // The flag is cleared after the intro starts, so the next launch skips it and
                    // moves on to the role check.
                    SharedPreferenceUtil.setBooleanSPAttrs(
                            WelcomeActivity.this,
                            SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE,
                            false);
                } else if (SharedPreferenceUtil.getBooleanSPAttrs(
                        WelcomeActivity.this,
                        SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE,
                        true)) {
                    // PROP_FIRST_USE_ROLE is not cleared here, so this screen keeps opening on
                    // each launch until other code sets the flag to false.
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, ChooseUserRoleActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (SharedPreferenceUtil.getBooleanSPAttrs(
                            WelcomeActivity.this,
                            SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK,
                            false)) {
                        // The role-back flag is reset before the main screen opens, so it affects
                        // at most one launch.
                        SharedPreferenceUtil.setBooleanSPAttrs(
                                WelcomeActivity.this,
                                SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK,
                                false);
                    }
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, MainActivityFragment.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);
    }

    private void virtualLogin() {
        // The re-login is attempted only when a login was recorded earlier, and the stored value
        // defaults to false.
        if (SharedPreferenceUtil.getBooleanSPAttrs(
                getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
            UserService.virtualLogin(this, new Response.Listener<ResponseEntity>() {
                @Override
                public void onResponse(ResponseEntity response) {
                    if (response.modelData.get("checkStatus") != null) {
                        // The value is parsed from its text form, so 2 or "2" stores 2. A value
                        // whose text is not a plain integer, such as 2.0, makes parseInt throw.
                        int driver_info_status = Integer.parseInt(String.valueOf(response.modelData.get("checkStatus")));
                        SharedPreferenceUtil.setIntSPAttrs(
                                WelcomeActivity.this.getApplicationContext(),
                                SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS,
                                driver_info_status
                        );
                    }
                }
            });
        }
    }

}
