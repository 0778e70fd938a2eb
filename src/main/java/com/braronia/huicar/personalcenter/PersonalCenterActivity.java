/*
 * Builds the personal-center screen: onCreate inflates the layout, then initView looks up the
 * views and the stored user role, and initListener wires the click handlers. Each time the screen
 * resumes, the stored login flag decides between fetching the user's base info from the server and
 * showing a logged-out label with a default head image. The fetched response fills in the user
 * name, loads the head picture with a sex-dependent placeholder, and stores an invite link in
 * inviteUrl, which the share dialog reads later. Most entries go through the inherited
 * stepNextWithCheckLogin with their own forward constant, some adding a Bundle of extras.
 */
package com.braronia.huicar.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.RemoteAPI;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.coupon.CouponActivity;
import com.braronia.huicar.driver.DriverManageLineActivity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.passenger.PassengerOrderCenterFragment;
import com.braronia.huicar.util.SharedPreferenceUtil;

public class PersonalCenterActivity extends BaseActivity {

    /* 顶部导航条 */
    private ImageView img_back;
    private TextView title;

    /* 头像、用户状态、用户名称 */
    private ImageView img_personal_picture;
    private TextView txt_user_status;

    /* 我的订单 */
    private RelativeLayout rel_passenger_order;
    private RelativeLayout rel_driver_order;

    /* 我的钱包、我的优惠券 */
    private RelativeLayout rel_my_wallet;
    private RelativeLayout rel_discount_coupon;
    private LinearLayout lne_discount_coupon;

    /*我的收藏*/
    private RelativeLayout rel_collected_passenger;
    private RelativeLayout rel_collect_driver;
    private ImageView img_collected_passenger_click;
    private ImageView img_collect_driver_click;

    /* 路线管理、推荐邀请、消息中心、设置 */
    private RelativeLayout rel_line_manage;
    private RelativeLayout rel_recommend_invite;
    private RelativeLayout rel_info_center;
    private RelativeLayout rel_set;

    /* 个人信息入口 */
    private LinearLayout lne_user_info;

    /**
     * Starts as the passenger role; initView overwrites it from shared preferences, with the
     * passenger role again as the fallback when nothing is stored.
     */
    private int userRole = USER_ROLE_PASSENGER;

    /**
     * Invite link from the latest user-info response; it is null until the first response arrives
     * and is replaced by each later one.
     */
    private String inviteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center);

        // initView must run before initListener, because the listeners are attached to the views
        // initView finds.
        initView();
        initListener();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once in onCreate, so the header is re-read whenever
        // this screen returns to the foreground from another one.
        if (SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
            requestUserInfo();
        } else {
            // The logged-out branch overwrites any name shown earlier and falls back to the male
            // default head image.
            txt_user_status.setText("未登录");
            img_personal_picture.setImageResource(R.drawable.user_head_default_male);
        }
    }

    /**
     * Each lookup casts to the view type expected here; if the layout declares a different type
     * for an id, the cast throws ClassCastException.
     */
    private void initView() {
        /*顶部导航栏*/
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        title.setText("个人中心");

        /* 头像、用户状态、用户名称 */
        img_personal_picture = (ImageView) findViewById(R.id.img_personal_picture);
        txt_user_status = (TextView) findViewById(R.id.txt_user_status);

        /* 我的订单 */
        rel_passenger_order = (RelativeLayout) findViewById(R.id.rel_passenger_order);
        rel_driver_order = (RelativeLayout) findViewById(R.id.rel_driver_order);

        /* 我的钱包、我的优惠券 */
        rel_my_wallet = (RelativeLayout) findViewById(R.id.rel_my_wallet);
        lne_discount_coupon=(LinearLayout)findViewById(R.id.lne_discount_coupon);
        rel_discount_coupon = (RelativeLayout) findViewById(R.id.rel_discount_coupon);


        /* 路线管理、推荐邀请、消息中心、设置 */
        rel_line_manage = (RelativeLayout) findViewById(R.id.rel_line_manage);
        rel_recommend_invite = (RelativeLayout) findViewById(R.id.rel_recommend_invite);
        rel_info_center = (RelativeLayout) findViewById(R.id.rel_info_center);
        rel_set = (RelativeLayout) findViewById(R.id.rel_set);

        /*个人信息入口*/
        lne_user_info = (LinearLayout) findViewById(R.id.lne_user_info);

        // Reads the stored role, defaulting to passenger when the key is absent.
        userRole = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_ROLE_STATUS, USER_ROLE_PASSENGER);

        if (userRole == USER_ROLE_DRIVER){
        }
    }

    private void initListener() {

        /*后退键*/
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /*个人信息入口*/
        lne_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepNextWithCheckLogin(PersonalCenterPersonalInfoActivity.class, Constance.LoginForword.PERSONAL_INTO);
            }
        });
        /*我的订单--乘客订单*/
        rel_passenger_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle passengerOrderTypeBundle = new Bundle();
                // Sends the WAIT_SELECT_CAR order type under the key passengerOrderType, and the
                // bundle travels with the target through the login check.
                passengerOrderTypeBundle.putInt("passengerOrderType",Constance.PassengerOrderCenterType.WAIT_SELECT_CAR);
                stepNextWithCheckLogin(PassengerOrderCenterFragment.class, Constance.LoginForword.MAIN_PASSENGER_ORDER,passengerOrderTypeBundle);
            }
        });
        /*我的订单--司机订单*/
        rel_driver_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle driverOrderTypeBundle = new Bundle();
                // Driver orders use the same pattern: ORDER_UNDONE under the key driverOrderType,
                // with the DRIVER_ORDER_CENTER forward constant.
                driverOrderTypeBundle.putInt("driverOrderType",Constance.DriverOrderCenterType.ORDER_UNDONE);
                stepNextWithCheckLogin(DriverOrderCenterActivity.class, Constance.LoginForword.DRIVER_ORDER_CENTER,driverOrderTypeBundle);
            }
        });

        /*钱包*/
        rel_my_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepNextWithCheckLogin(PersonalCenterWalletActivity.class, Constance.LoginForword.PERSONAL_WALLET);
            }
        });

        /*优惠券*/
        rel_discount_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle fromPersonalCenterBundle = new Bundle();
                // Passes CouponActivity's own FROM_PERSONAL_CENTER constant under the key
                // fromPersonalCenter, so the coupon screen receives a value it defines itself.
                fromPersonalCenterBundle.putInt("fromPersonalCenter", CouponActivity.FROM_PERSONAL_CENTER);
                stepNextWithCheckLogin(CouponActivity.class, Constance.LoginForword.PERSONAL_COUPON, fromPersonalCenterBundle);
            }
        });

        /*推荐邀请，未登录时先去登录*/
        rel_recommend_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a login; without one, the login screen opens with the NO_FORWARD
                // constant instead of a screen-specific one, and the user has to tap invite again
                // afterwards.
                if (SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
                    showShare();
                } else {
                    stepToLogin(Constance.LoginForword.NO_FORWARD);
                }
            }
        });

        /*设置*/
        rel_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings opens directly with a plain Intent, without the login check the order,
                // wallet, coupon, info and route entries use.
                Intent stepToSetIntent = new Intent(PersonalCenterActivity.this, PersonalCenterSetActivity.class);
                startActivity(stepToSetIntent);

            }
        });

        /*路线管理*/
        rel_line_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler is attached whatever the stored role, so passengers can reach route
                // management too, subject only to the login check.
                stepNextWithCheckLogin(DriverManageLineActivity.class, Constance.LoginForword.MAIN_DRIVER_LINE_MANAGER);
            }
        });
    }

    private void showShare() {
        // Builds a one-key share from the invite title and text string resources, a fixed image
        // URL and the invite link, then shows it over this activity in silent, classic-theme
        // dialog mode.
        OnekeyShare oks = new OnekeyShare();


        oks.setTitle(getResources().getString(R.string.wechat_invite_title));

        oks.setText(getResources().getString(R.string.wechat_invite_content));

        oks.setImageUrl(RemoteAPI.WECHAT_SHARE_INVITE_IMG);

        oks.setUrl(inviteUrl);
        //静默分享
        oks.setSilent(true);
        //设置主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();

        // 启动分享GUI
        oks.show(this);
    }

    private void requestUserInfo() {
        // Only a success listener is given; each field is read by serialising response.modelData
        // to JSON text and parsing that text again.
        UserService.getUserBaseInfo(this, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // fastjson's getString returns null for a missing key, so an absent userName or
                // headPic reaches setText or loadImage as null.
                String userName = JSONObject.parseObject(JSON.toJSONString(response.modelData)).getString("userName");
                String headImgUrl = JSONObject.parseObject(JSON.toJSONString(response.modelData)).getString("headPic");
                JSONObject.parseObject(JSON.toJSONString(response.modelData)).getIntValue("userLevel");
                JSONObject.parseObject(JSON.toJSONString(response.modelData)).getIntValue("driverLevel");
                // getIntValue returns 0 for a missing key, so an absent sex takes whichever branch
                // a value of 0 matches.
                int sex = JSONObject.parseObject(JSON.toJSONString(response.modelData)).getIntValue("sex");
                // Stored for showShare, which reads it only when the invite entry is tapped.
                inviteUrl = JSONObject.parseObject(JSON.toJSONString(response.modelData)).getString("inviteUrl");

                txt_user_status.setText(userName);

                // The placeholder and the error image are the same default drawable, chosen by
                // sex, so a failed load looks the same as a load still in progress.
                if (SEX_MALE == sex) {
                    ((HCApp) getApplication()).loadImage(headImgUrl, img_personal_picture, IMAGE_CIRCLE, R.drawable.user_head_default_male, R.drawable.user_head_default_male);
                }else {
                    ((HCApp) getApplication()).loadImage(headImgUrl, img_personal_picture, IMAGE_CIRCLE, R.drawable.user_head_default_female, R.drawable.user_head_default_female);
                }

            }
        });
    }
}
