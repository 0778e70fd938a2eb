/*
 * Shows another user's profile, either a driver's or a passenger's, chosen by the intent extra
 * "userRole" (1, also the default, for a driver; 0 for a passenger), with the id taken from
 * "userId". onCreate finds the views, attaches role-specific click handlers, then starts the
 * loading animation and requests the profile through PassengerService for a driver or
 * DriverService for a passenger. Each response handler first calls requestCompleted, then turns
 * the "showDriverInfo" or "showUserInfo" entry of modelData into an entity and either shows and
 * fills the data panel or shows the no-data panel. The avatar and more-ratings handlers read the
 * driverInfo or userInfo field that the response stored.
 */
package com.braronia.huicar.driver;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DriverInfo;
import com.braronia.huicar.core.entity.Evaluate;
import com.braronia.huicar.core.entity.EvaluateTag;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.core.entity.ShowUserInfo;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.passenger.adapter.EvaluateTagAdapter;
import com.braronia.huicar.passenger.service.PassengerService;
import com.braronia.huicar.ui.GrapeGridview;
import com.braronia.huicar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料
 *
 */
public class PersonalDetailInfoActivity extends BaseActivity {

    private TextView title;// 标题
    private ImageView img_back;// 返回键

    private View title_view_line;//标题线

    /**
     * Taken from the progress ImageView's drawable in initView, so that image must be an
     * AnimationDrawable or the cast throws ClassCastException.
     */
    private AnimationDrawable animationDrawable;// 加载过程动画
    private RelativeLayout user_detail_progress_layout;// 加载过程
    private ImageView user_detail_progress;

    private RelativeLayout user_detail_no_data_layout;//加载无数据

    private ScrollView user_detail_data;//加载显示数据

    private ImageView img_driver_picture;//头像
    private ImageView img_driver_sex;//性别

    private TextView txt_driver_name;//姓名
    private TextView service_count;//服务单数
    private TextView txt_industry;//所属行业
    private TextView txt_hobby;//爱好

    private LinearLayout lne_car_info;//车厢信息栏
    private ImageView img_car_type_tag;//车标
    private TextView car_type;//车辆型号
    private ImageView group_photo;//车厢照片

    private RatingBar order_level;//评价等级
    private ImageView img_sex;//性别图标

    private GrapeGridview personalEvaluateTagGridView;
    private EvaluateTagAdapter evaluateTagAdapter;

    private LinearLayout lne_level;
    private LinearLayout more_evaluate;
    private TextView txt_no_evaluate;

    private List<Evaluate> evaluateListData = new ArrayList<Evaluate>();
    private List<EvaluateTag> evaluateTags = new ArrayList<EvaluateTag>();

    /**
     * Set from the "userId" extra only in driver mode; the userId field below is set only in
     * passenger mode.
     */
    private String driverId;
    private DriverInfo driverInfo;

    private String userId;
    private ShowUserInfo userInfo;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.driver_personal_detail_info);
        initView();
        // initData runs after initListener; the click handlers read driverInfo or userInfo when
        // tapped, so they see whatever the response has stored by then.
        initListener();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);

        user_detail_progress_layout = (RelativeLayout) findViewById(R.id.user_detail_progress_layout);
        user_detail_progress = (ImageView) findViewById(R.id.user_detail_progress);
        animationDrawable = (AnimationDrawable) user_detail_progress
                .getDrawable();

        user_detail_no_data_layout = (RelativeLayout) findViewById(R.id.user_detail_no_data_layout);
        user_detail_data = (ScrollView) findViewById(R.id.user_detail_data);

        title_view_line = findViewById(R.id.title_view_line);
        title_view_line.setVisibility(View.GONE);

        img_back = (ImageView) findViewById(R.id.img_back);

        img_driver_sex = (ImageView) findViewById(R.id.img_driver_sex);
        img_driver_picture = (ImageView) findViewById(R.id.img_driver_picture);

        img_sex = (ImageView) findViewById(R.id.img_sex);

        service_count = (TextView) findViewById(R.id.service_count);
        txt_industry = (TextView) findViewById(R.id.txt_industry);
        txt_hobby = (TextView) findViewById(R.id.txt_hobby);

        lne_car_info = (LinearLayout) findViewById(R.id.lne_car_info);
        img_car_type_tag = (ImageView) findViewById(R.id.img_car_type_tag);
        car_type = (TextView) findViewById(R.id.car_type);
        group_photo = (ImageView) findViewById(R.id.group_photo);

        order_level = (RatingBar) findViewById(R.id.order_level);

        more_evaluate = (LinearLayout) findViewById(R.id.more_evaluate);
        txt_no_evaluate = (TextView) findViewById(R.id.txt_no_evaluate);

        lne_level = (LinearLayout) findViewById(R.id.lne_level);
    }

    private void initData() {
        // The role is read with a default of 1, so a missing extra loads a driver profile; a role
        // other than 0 or 1 starts no request and leaves the panels as the layout set them.
        if (this.getIntent().getIntExtra("userRole", 1) == 1) {
        	driverId = this.getIntent().getStringExtra("userId");
            // The animation starts before the request and runs until requestCompleted stops it in
            // the response handler.
            animationDrawable.start();
            PassengerService.requestDriverInfo(PersonalDetailInfoActivity.this,
                    driverId, new Response.Listener<ResponseEntity>() {
                        @Override
                        public void onResponse(ResponseEntity response) {
                            requestCompleted();
                            // modelData.get returns a generic value. Writing it back out as JSON
                            // text and parsing that into DriverInfo maps its keys onto the
                            // entity's fields.
                            DriverInfo temp = JSON.parseObject(JSON
                                    .toJSONString(response.modelData
                                            .get("showDriverInfo")),
                                    DriverInfo.class);
                            // A null entity switches the screen to the no-data panel, and
                            // driverInfo keeps its previous value, which is null on a first load.
                            if (temp != null) {
                                dataLoadSucceed();
                                // Stored before updateDriverContent is called, because that method
                                // reads the field rather than taking a parameter.
                                driverInfo = temp;
                                updateDriverContent();
                            } else {
                                dataLoadFail();
                            }
                        }
                    });
        } else if (this.getIntent().getIntExtra("userRole", 1) == 0) {
            userId = this.getIntent().getStringExtra("userId");
            animationDrawable.start();
            DriverService.requestPassengerInfo(PersonalDetailInfoActivity.this,
                    userId, new Response.Listener<ResponseEntity>() {
                        @Override
                        public void onResponse(ResponseEntity response) {
                            requestCompleted();
                            ShowUserInfo tempShowUserInfo = JSON
                                    .parseObject(
                                            JSON.toJSONString(response.modelData
                                                    .get("showUserInfo")),
                                            ShowUserInfo.class);
                            if (tempShowUserInfo != null) {
                                dataLoadSucceed();
                                userInfo = tempShowUserInfo;
                                updateUserInfoContent();
                            } else {
                                dataLoadFail();
                            }
                        }
                    });
        }
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailInfoActivity.this.onBackPressed();
            }
        });
        // Uses the same role test and default as initData, so the avatar and ratings handlers
        // match the kind of profile being loaded.
        if (this.getIntent().getIntExtra("userRole", 1) == 1) {
            img_driver_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check ignores avatar taps until the response has stored driverInfo.
                    // Only drivers pass a check status, turned into a string; the passenger branch
                    // passes null in that place.
                    if (driverInfo != null)
                        stepToLoadBigImg(driverInfo.driverHeadPic, driverInfo.driverSex, driverInfo.driverName, driverInfo.industry, String.valueOf(driverInfo.driverCheckStatus));
                }
            });
            more_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument repeats the role code: 1 here, and 0 in the passenger
                    // branch.
                    stepToEvaluateList(String.valueOf(driverInfo.driverId), 1);
                }
            });
        } else if (this.getIntent().getIntExtra("userRole", 1) == 0) {
            img_driver_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo != null)
                        stepToLoadBigImg(userInfo.userHeadPic, userInfo.userSex, userInfo.userName, userInfo.industry, null);
                }
            });
            more_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepToEvaluateList(String.valueOf(userInfo.userId), 0);
                }
            });
        }
    }

    private void updateDriverContent() {
        // Nothing is filled unless the entity has a driverId. An entity without one still leaves
        // the data panel visible, because dataLoadSucceed has already run.
        if (driverInfo != null && driverInfo.driverId != null) {
            title.setText(driverInfo.driverName);

            // A level of 0 is treated as no ratings yet and shows the empty-state text. Otherwise
            // a level of 4, for example, becomes setRating(4.0f) and the rating rows are shown.
            if (driverInfo.driverLevel == 0) {
                txt_no_evaluate.setText("尚未有乘客进行评价，快来抢沙发吧！");
                noEvaluateUpdate();
            } else {
                order_level.setRating(Float.valueOf(driverInfo.driverLevel));
                haveEvaluateUpdate();
            }
            service_count.setText(driverInfo.driverServiceCount);
            // An empty industry or hobby shows the placeholder "暂无" rather than a blank line.
            if (StringUtil.isEmpty(driverInfo.industry)) {
                txt_industry.setText("暂无");
            } else {
                txt_industry.setText(driverInfo.industry);
            }
            if (StringUtil.isEmpty(driverInfo.hobby)) {
                txt_hobby.setText("暂无");
            } else {
                txt_hobby.setText(driverInfo.hobby);
            }
            ((HCApp) this.getApplication()).loadImage(
                    driverInfo.carLogo, img_car_type_tag, IMAGE_CIRCLE,
                    0, 0);
            car_type.setText(driverInfo.carInfo);
            // The car row is made visible only on this driver path; the passenger path never
            // touches it, so there it keeps its layout visibility.
            lne_car_info.setVisibility(View.VISIBLE);
            // The car photo view is hidden when there is no image URL, so no empty frame is left
            // on screen.
            if (!StringUtil.isEmpty(driverInfo.carImg)) {
                ((HCApp) this.getApplication()).loadImage(
                        driverInfo.carImg, group_photo, 0, 0, 0);
                group_photo.setVisibility(View.VISIBLE);
            } else {
                group_photo.setVisibility(View.GONE);
            }

            // Any sex value other than SEX_MALE gets the female tag and the female default
            // picture, which is passed as both of the last two loadImage arguments.
            if (SEX_MALE == driverInfo.driverSex) {
                ((HCApp) this.getApplication()).loadImage(
                        driverInfo.driverHeadPic, img_driver_picture, IMAGE_CIRCLE,
                        R.drawable.user_head_default_male,
                        R.drawable.user_head_default_male);
                img_driver_sex
                        .setImageResource(R.drawable.user_sex_male_tag);
            } else {
                ((HCApp) this.getApplication()).loadImage(
                        driverInfo.driverHeadPic, img_driver_picture, IMAGE_CIRCLE,
                        R.drawable.user_head_default_female,
                        R.drawable.user_head_default_female);
                img_driver_sex
                        .setImageResource(R.drawable.user_sex_female_tag);
            }
        }
    }

    private void updateUserInfoContent() {
        // Same filling rules as updateDriverContent, applied to a passenger's fields, with no car
        // row.
        if (userInfo != null && userInfo.userId != null) {
            title.setText(userInfo.userName);
            if (userInfo.userLevel == 0) {
                txt_no_evaluate.setText("尚未有车主进行评价，快来抢沙发吧！");
                noEvaluateUpdate();
            } else {
                order_level.setRating(Float.valueOf(userInfo.userLevel));
                haveEvaluateUpdate();
            }
            service_count.setText(userInfo.userServiceCount);
            if (StringUtil.isEmpty(userInfo.industry)) {
                txt_industry.setText("暂无");
            } else {
                txt_industry.setText(userInfo.industry);
            }

            if (StringUtil.isEmpty(userInfo.hobby)) {
                txt_hobby.setText("暂无");
            } else {
                txt_hobby.setText(userInfo.hobby);
            }

            // As in the driver branch, any value other than SEX_MALE falls through to the female
            // tag and default picture.
            if (SEX_MALE == userInfo.userSex) {
                img_driver_sex
                        .setImageResource(R.drawable.user_sex_male_tag);
                ((HCApp) this.getApplication()).loadImage(
                        userInfo.userHeadPic, img_driver_picture, IMAGE_CIRCLE,
                        R.drawable.user_head_default_male,
                        R.drawable.user_head_default_male);
            } else {
                img_driver_sex
                        .setImageResource(R.drawable.user_sex_female_tag);
                ((HCApp) this.getApplication()).loadImage(
                        userInfo.userHeadPic, img_driver_picture, IMAGE_CIRCLE,
                        R.drawable.user_head_default_female,
                        R.drawable.user_head_default_female);
            }
        }
    }

    private void noEvaluateUpdate() {
        // Switches the rating area to the empty-state message; haveEvaluateUpdate sets the same
        // four views to the opposite state.
        order_level.setVisibility(View.GONE);
        lne_level.setVisibility(View.GONE);
        more_evaluate.setVisibility(View.GONE);
        txt_no_evaluate.setVisibility(View.VISIBLE);
    }

    private void haveEvaluateUpdate() {
        order_level.setVisibility(View.VISIBLE);
        lne_level.setVisibility(View.VISIBLE);
        more_evaluate.setVisibility(View.VISIBLE);
        txt_no_evaluate.setVisibility(View.GONE);
    }

    /**
     * 请求结束，停止加载动画（loading...）。
     */
    private void requestCompleted() {
        // Hides all three panels, the data panel included, so every caller must follow it with
        // dataLoadSucceed or dataLoadFail, or the screen stays blank; both response handlers do
        // so.
        animationDrawable.stop();
        user_detail_progress_layout.setVisibility(View.GONE);
        user_detail_no_data_layout.setVisibility(View.GONE);
        user_detail_data.setVisibility(View.GONE);
    }

    /**
     * 请求结束，数据加载成功
     */
    private void dataLoadSucceed() {
        // Leaves only the data panel visible; hiding the progress and no-data panels again is
        // repeated from requestCompleted and has no further effect.
        user_detail_progress_layout.setVisibility(View.GONE);
        user_detail_no_data_layout.setVisibility(View.GONE);
        user_detail_data.setVisibility(View.VISIBLE);
    }

    /**
     * 请求结束，数据加载失败
     */
    private void dataLoadFail() {
        // Leaves only the no-data panel visible. The entity field is not updated on this path, so
        // the click handlers keep whatever value was stored before.
        user_detail_progress_layout.setVisibility(View.GONE);
        user_detail_no_data_layout.setVisibility(View.VISIBLE);
        user_detail_data.setVisibility(View.GONE);
    }
}
