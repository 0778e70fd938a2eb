/*
 * Runs a sign-in screen that takes a phone number and a four-digit SMS code, checks both locally,
 * and sends them through UserService. Tapping the get-code button with a valid number sends the
 * code request and starts a countdown Runnable on the shared Handler; the Runnable reposts itself
 * each second and keeps the button disabled until the count runs out. A receiver registered in
 * onCreate and unregistered in onDestroy fills the code field from matching incoming SMS. On a
 * login response the result fields are written to shared preferences before deciding where to go
 * next, and the screen then leaves through onBackPressed. The toolbar back and the hardware back
 * key share a one-time first-use flag that sends the user to MainActivityFragment.
 */
package com.braronia.huicar.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.personalcenter.PersonalCenterReplenishPersonalInfoActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Broadcast action for incoming SMS; regiseterSMSReceiver builds its filter from it so
     * smsReceiver sees new messages.
     */
    private final String smsFilterAction = "android.provider.Telephony.SMS_RECEIVED";

    private TextView title;
    private ImageView img_back;

    private EditText edt_user_phone;
    private EditText edt_verifycode;
    private Button btn_obtain_verifycode;
    private Button btn_next;

    private LinearLayout lne_agree_protocol;
    private TextView agree_protocol;

    /**
     * Created with the activity on the UI thread, so it runs sms_runnable there and the Runnable
     * can touch the button directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Views must be looked up before initListener attaches to them; the receiver registered
        // next is paired with the unregister in onDestroy.
        initView();
        initListener();
        regiseterSMSReceiver();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("登录");
        img_back = (ImageView) findViewById(R.id.img_back);
        edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
        edt_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncating calls setText, which runs this watcher again, but the second pass
                // sees exactly 11 characters and stops; setSelection moves the cursor to the end.
                // Pasting a 12-digit string keeps its first 11 digits.
                if (edt_user_phone.getText().toString().length() > 11) {
                    edt_user_phone.setText(edt_user_phone.getText().toString().substring(0, 11));
                    edt_user_phone.setSelection(edt_user_phone.getText().toString().substring(0, 11).length());
                }
            }
        });

        edt_verifycode = (EditText) findViewById(R.id.edt_verifycode);
        // Caps the code field at 4 characters, the same way as the phone field.
        edt_verifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edt_verifycode.getText().toString().length() > 4) {
                    edt_verifycode.setText(edt_verifycode.getText().toString().substring(0, 4));
                    edt_verifycode.setSelection(edt_verifycode.getText().toString().substring(0, 4).length());
                }
            }
        });

        btn_obtain_verifycode = (Button) findViewById(R.id.btn_obtain_verifycode);

        btn_next = (Button) findViewById(R.id.btn_next);

        lne_agree_protocol = (LinearLayout) findViewById(R.id.lne_agree_protocol);
        agree_protocol = (TextView) findViewById(R.id.agree_protocol);
        // Builds the agreement label from the app name wrapped in 《 and 》 brackets.
        agree_protocol.setText("《" + getResources().getString(R.string.app_name) + "用户协议》");
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag defaults to true, so the first press ever clears it, opens
                // MainActivityFragment and finishes this screen; every later press is a plain
                // back.
                if (SharedPreferenceUtil.getBooleanSPAttrs(LoginActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
                    SharedPreferenceUtil.setBooleanSPAttrs(LoginActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivityFragment.class);
                    startActivity(intent);
                    finish();
                } else onBackPressed();
            }
        });

        btn_obtain_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNum = edt_user_phone.getEditableText().toString();
                // Accepts exactly 11 digits that start with 1 whose second digit is 3, 5, 7 or 8:
                // "13912345678" passes, "14912345678" fails on the second digit, a 10-digit number
                // fails on length.
                if (mobileNum.matches("[1][3578]\\d{9}")) {

                    // The countdown starts before the request is sent, and the response callback
                    // below does nothing with the reply.
                    handler.post(sms_runnable);

                    UserService.getSMSVerifiCode(LoginActivity.this, mobileNum, new Response.Listener<ResponseEntity>() {
                        @Override
                        public void onResponse(ResponseEntity response) {

                        }
                    });
                } else
                    Toast.makeText(LoginActivity.this, R.string.check_mobile_num_faild, 1000)
                            .show();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Any editor action on the code field, such as the keyboard's done key, runs the same
        // checks as the next button; returning true consumes the action.
        edt_verifycode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return true;
            }
        });

        agree_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bundled licence.html page through stepToWeb with the given title.
                stepToWeb("隐私协议", "licence.html");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Checks the phone first, then the code, which must be exactly four digits; only when both
     * pass is the request sent. A valid phone with code "12a4" shows the code error and sends
     * nothing.
     */
    private void login() {
        String mobileNum = edt_user_phone.getEditableText().toString();
        String verifyCode = edt_verifycode.getEditableText().toString();
        if (!mobileNum.matches("[1][3578]\\d{9}")) {
            Toast.makeText(this, R.string.check_mobile_num_faild, 1000)
                    .show();
        } else if (!verifyCode.matches("\\d{4}")) {
            Toast.makeText(this, R.string.check_verify_code_faild, 1000)
                    .show();
        } else {
            UserService.login(LoginActivity.this, mobileNum, verifyCode, new Response.Listener<ResponseEntity>() {
                @Override
                public void onResponse(ResponseEntity response) {
                    // The result is serialized and parsed again so a JSONObject is obtained
                    // whatever type modelData holds; the getIntValue, getLongValue and
                    // getBooleanValue calls below give 0 or false for absent keys.
                    JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(response.modelData.get("result")));
                    String token = jsonObject.getString("token");
                    int driver_info_status = jsonObject.getIntValue("checkStatus");
                    String username = jsonObject.getString("userName");
                    int sex = jsonObject.getIntValue("sex");
                    String headPic = jsonObject.getString("headPic");
                    boolean isLogin = jsonObject.getBooleanValue("isLogin");
                    Long sysTime = jsonObject.getLongValue("sysTime");
                    boolean isHaveLine = jsonObject.getBooleanValue("isHaveLine");

                    // These preferences are written before any navigation, so the screens opened
                    // below can read the new token and driver state.
                    SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, true);
                    SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_TOKEN, token);
                    SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_NICKNAME, username);
                    SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_SEX, sex);
                    SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, driver_info_status);
                    SharedPreferenceUtil.setLongSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.OPEARTE_DRIVER_STEP_TO_NEW_ORDER, sysTime);
                    SharedPreferenceUtil.setBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, isHaveLine);

                    // The head picture is stored only when non-empty, so a previously saved image
                    // survives a response without one.
                    if (!StringUtil.isEmpty(headPic))
                        SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HEAD_IMG, headPic);

                    SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, -2);

                    // A response with isLogin false opens the personal info page and copies this
                    // screen's extras onto it, skipping the forward handling.
                    if (!isLogin) {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, PersonalCenterReplenishPersonalInfoActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        startActivity(intent);
                    } else if (getIntent().hasExtra("forword")) {
                        int forward = getIntent().getIntExtra("forword", Constance.LoginForword.NO_FORWARD);
                        // Forward values 0 to 20 are passed straight to stepToLoginForward with
                        // the extras; above 20 the driver route is chosen; negative values open
                        // nothing. For example 5 goes to stepToLoginForward(5, extras), while 25
                        // with no line goes to DRIVER_NEW_LINE.
                        if (-1 < forward && forward <= 20)
                            stepToLoginForward(forward, getIntent().getExtras());
                        else if (forward > 20) {
                            // This reads back the value written from isHaveLine a few lines above.
                            boolean hasLine = SharedPreferenceUtil.getBooleanSPAttrs(LoginActivity.this, SharedPreferenceUtil.AttrInfo.USER_DRIVER_HAS_LINE, false);
                            if (!hasLine) {
                                stepToLoginForward(Constance.LoginForword.DRIVER_NEW_LINE);
                            } else {
                                // USER_DRIVER_INFO_STATUS was just written from checkStatus, so
                                // the default only matters if that write did not take effect.
                                int driverStatus = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_DRIVER_INFO_STATUS, DRIVER_INFO_STATUS_INCOMPLETE);
                                if (driverStatus == DRIVER_INFO_STATUS_INCOMPLETE) {
                                    stepToLoginForward(Constance.LoginForword.DRIVER_UPDATE_CARINFO);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainActivityFragment.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    // Runs on every branch after any new activity has been started, so the login
                    // screen always leaves once a response arrives.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 倒计时
     */
    private int sms_check = Constance.SMSCHECKTIME.SMS_CHECK_TIME;
    /**
     * Holds the last color applied to the get-code button.
     */
    private int textColor = 0;

    /**
     * Each run with time left decrements the counter, shows the remaining seconds and reposts
     * after 1000 ms; the run that finds zero restores the button. With a start value of 3 the
     * label reads 2s, 1s, 0s, and the fourth run brings back the original text.
     */
    Runnable sms_runnable = new Runnable() {
        @Override
        public void run() {
            if (sms_check > 0) {
                sms_check--;
                textColor = Color.parseColor("#b5b5b5");
                btn_obtain_verifycode.setTextColor(textColor);
                btn_obtain_verifycode.setText(sms_check + "s");
                //每间隔一秒执行一次，1s后再加入任务队列
                handler.postDelayed(this, 1000);
                // Keeping the button disabled on every tick stops a second tap from posting a
                // second chain that would count down twice as fast.
                btn_obtain_verifycode.setEnabled(false);
            } else {
                handler.removeCallbacks(this);
                // Resetting the counter lets the next request start a full countdown.
                sms_check = Constance.SMSCHECKTIME.SMS_CHECK_TIME;
                textColor = Color.parseColor("#ff5a60");
                btn_obtain_verifycode.setTextColor(textColor);
                btn_obtain_verifycode.setText("获取验证码");
                btn_obtain_verifycode.setEnabled(true);
            }
        }
    };

    private void regiseterSMSReceiver() {
        IntentFilter smsFilter = new IntentFilter(smsFilterAction);
        // Priority 1000 places this receiver ahead of lower-priority receivers of the ordered SMS
        // broadcast.
        smsFilter.setPriority(1000);
        registerReceiver(smsReceiver, smsFilter);
    }

    /**
     * Rebuilds one SmsMessage from each entry of the "pdus" extra, so a message split over several
     * PDUs is handled part by part.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] shortMessages = null;
            String sender = "";
            String content = "";
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                shortMessages = new SmsMessage[pdus.length];
                for (int i = 0; i < shortMessages.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    shortMessages[i] = SmsMessage.createFromPdu(pdu);
                }

                // Only messages from the sender number in system_customer_sms_service are used.
                // The first four-digit number of a part is the code; a part without one keeps the
                // field, and a later code overwrites it.
                for (SmsMessage message : shortMessages) {
                    content = message.getMessageBody();
                    sender = message.getOriginatingAddress();

                    if (getString(R.string.system_customer_sms_service).equals(sender)) {
                        // The lookarounds accept four digits only when no digit touches either
                        // side: "code 4821, ref 123456" yields 4821, while "123456" alone yields
                        // no match.
                        String regEx = "(?<!\\d)\\d{4}(?!\\d)";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(content.toString());

                        if (m.find()) {
                            // The match is exactly four characters, so the length watcher leaves
                            // it untouched; filling the field does not start login by itself.
                            edt_verifycode.setText(m.group());
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so each created instance registers and
        // unregisters once.
        unregisterReceiver(smsReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is checked, with the same first-use flag as the toolbar back;
        // the event still goes on to the normal handling afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (SharedPreferenceUtil.getBooleanSPAttrs(LoginActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, true)) {
                SharedPreferenceUtil.setBooleanSPAttrs(LoginActivity.this, SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE_BACK, false);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivityFragment.class);
                startActivity(intent);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
