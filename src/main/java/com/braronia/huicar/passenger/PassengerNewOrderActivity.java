/*
 * Collects a commuter's ride request (start and end points, departure time, an optional message),
 * estimates it, and submits it as an order. Once both points are known, two asynchronous AMap
 * route searches run side by side: a bus query supplies the taxi fare, and a driving query
 * supplies the distance, whose success then asks the server for the ride price. The fields
 * taxiCost, distance and carPrice are shared state whose values 0, 0 and INIT_CAR_PRICE mean "not
 * known yet". The submit button refuses to send until all three are known and the user is logged
 * in. In retry mode the same fields are instead loaded from an earlier order fetched from the
 * server.
 */
package com.braronia.huicar.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.PassengerNoticeDialog;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.HCPoiItem;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.service.PassengerService;
import com.braronia.huicar.ui.datepicker.DateTimePicker;
import com.braronia.huicar.util.LoadDataProgressDialog;
import com.braronia.huicar.util.LogUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;
import com.braronia.huicar.util.des.DES;

/**
 * 乘客下单界面
 */
public class PassengerNewOrderActivity extends BaseActivity {
    // 乘客性别
    private int userSex;

    /**
     * Controls for the female passenger count; judgeCount and sub read the current count back from
     * txt_female_num before changing it.
     */
    private ImageView img_female_sub;
    private ImageView img_female_add;
    private TextView txt_female_num;
    private RelativeLayout rel_people;

    /**
     * Controls for the male passenger count, handled the same way through txt_male_num.
     */
    private ImageView img_male_sub;
    private ImageView img_male_add;
    private TextView txt_male_num;
    private RelativeLayout rel_personal;

    private ImageView img_back;
    private LinearLayout lne_coupon_remind;
    // 优惠券信息
    private TextView coupon_remind;
    // 上下班
    private int newOrderType;
    // 乘客数字
    private int femaleNum = 0;
    /**
     * Counts sent with each order; judgeCount and sub reload both from the count text views, so
     * the views hold the working values.
     */
    private int maleNum = 0;
    // 出租车价格
    private int taxiCost = 0;
    // 顺风车价格
    private int carPrice = INIT_CAR_PRICE;
    //顺风车收取的价格
    private TextView order_estimate_price;
    private ImageView order_estimate_price_tag;

    /**
     * Marks "no ride price yet". Being negative, it cannot match any price of 0 or more read from
     * the server, so the submit check can tell a pending price from a real one.
     */
    private static final int INIT_CAR_PRICE = -999;
    // 距离
    private double distance = 0;
    // 标题
    private TextView title;
    // 提示语
    private TextView txt_protocol;
    // 重新下单标识
    private boolean isRetryOrders = false;
    /**
     * Value for the isRetryOrders extra that onCreate reads to open the screen in retry mode.
     */
    public static final boolean RETRY_ORDERS = true;
    // 重新下单的订单ID
    private String ordersId;
    /**
     * Created and shown only in retry mode, so it is null on the normal path; the retry request's
     * success or error callback dismisses it.
     */
    private LoadDataProgressDialog dataProgressDialog;
    // 出发地
    private TextView txt_start_address;
    // 目的地
    private TextView txt_end_address;
    // 顺风车协议
    private TextView passenger_new_order_protocol;
    // 出租车价格
    private TextView txt_taxi_price;
    // 留言
    private TextView edt_leave_msg;
    private ImageView img_message;
    private ImageView delete_message;
    // 是否同意协议
    private CheckBox check_user_protocol;
    // 时间
    private TextView edt_leave_time;
    // 提交
    private Button btn_offwork_line_submit;
    // 起始点
    private HCPoiItem poi_start_address;
    /**
     * Both points stay null until picked in the address search or loaded by retryOrders; the route
     * searches and submitOrder need both set.
     */
    private HCPoiItem poi_end_address;
    // 起始时间
    private String dateString;
    // 时间选择器
    DateTimePicker datePicker;



    /**
     * Order matters here: the extras are read first because initData branches on isRetryOrders and
     * newOrderType, and initListener attaches to views that initView must already have found. A
     * missing newOrderType extra means an on-work order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_offwork_lift);
        Intent intent = getIntent();
        newOrderType = intent.getIntExtra("newOrderType", Constance.NewOrderType.ON_WORK);
        isRetryOrders = intent.getBooleanExtra("isRetryOrders", false);
        if (isRetryOrders) {
            dataProgressDialog = new LoadDataProgressDialog(this, "");
            dataProgressDialog.show();
        }
        initView();
        initData();
        initListener();
        // The notice dialog appears on every creation, in both new and retry modes.
        new PassengerNoticeDialog(this).show();
    }

    // 初始化控件
    private void initView() {

        title = ((TextView) findViewById(R.id.title));
        img_back = ((ImageView) findViewById(R.id.img_back));
        passenger_new_order_protocol = ((TextView) findViewById(R.id.passenger_new_order_protocol));
        txt_taxi_price = ((TextView) findViewById(R.id.txt_taxi_price));
        edt_leave_msg = ((TextView) findViewById(R.id.edt_leave_msg));
        check_user_protocol = (CheckBox) findViewById(R.id.check_user_protocol);
        txt_protocol = (TextView) findViewById(R.id.txt_protocol);
        txt_protocol.setText("我同意" + getResources().getString(R.string.app_name));

        edt_leave_time = (TextView) findViewById(R.id.edt_leave_time);

        btn_offwork_line_submit = (Button) findViewById(R.id.btn_offwork_line_submit);

        txt_start_address = (TextView) findViewById(R.id.txt_start_address);
        txt_end_address = (TextView) findViewById(R.id.edt_end_adress);

        img_message = (ImageView) findViewById(R.id.img_message);
        lne_coupon_remind = (LinearLayout) findViewById(R.id.lne_coupon_remind);
        coupon_remind = (TextView) findViewById(R.id.coupon_remind);
        delete_message = (ImageView) findViewById(R.id.delete_message);
        order_estimate_price_tag = (ImageView)findViewById(R.id.order_estimate_price_tag);
        order_estimate_price = (TextView)findViewById(R.id.order_estimate_price);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rereads the stored sex and then submits at once with whatever the form already holds. Only
     * submitOrder's own guard applies, which stops just when an address is missing; the time and
     * price checks of the submit button are not repeated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重新获取用户性别信息
        userSex = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_SEX, SEX_MALE);
        submitOrder();
    }

    /**
     * 请求下单提醒 判断是否有优惠券可用
     */
    private void requestIsHaveCoupon() {
        // Shows the banner with the server's ticketRemind text when it is present, and hides it
        // when the value is missing or null. No error listener is passed, so a failed request
        // leaves the banner as it was.
        UserService.getOrdersRemind(this, new Response.Listener<ResponseEntity>() {

            @Override
            public void onResponse(ResponseEntity response) {
                Object ticketRemind = response.modelData.get("ticketRemind");
                if (ticketRemind == null) {
                    lne_coupon_remind.setVisibility(View.GONE);
                } else {
                    lne_coupon_remind.setVisibility(View.VISIBLE);
                    coupon_remind.setText(ticketRemind.toString());
                }
            }
        });
    }

    /**
     * datePicker must already be assigned when this runs; initData and both retryOrders callbacks
     * assign it right before the call.
     */
    private void initDatePickerListener() {
        edt_leave_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });
        datePicker.setOnDateConfirmListener(new DateTimePicker.OnDateTimeConfirmListener() {
            @Override
            public void onDateTimeConfirm(String dateTime) {
                edt_leave_time.setText(dateTime);
                // The picker's text is shown as is, while ":00" is appended for the value sent
                // with the order, so a confirmed time ending 08:30 is submitted ending 08:30:00.
                // dateString stays null until a time is confirmed, which the submit check rejects.
                dateString = dateTime + ":00";
            }
        });
    }

    // 初始化监听
    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PassengerNewOrderActivity.this.onBackPressed();
            }
        });

        txt_start_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PassengerNewOrderActivity.this,
                        POIAddressSearchActivity.class);
                intent.putExtra("poi_type", POI_NEW_ORDER_START_ADDRESS);
                // Both address fields use the same request code, so the poi_type extra is the only
                // thing onActivityResult has to tell start from end.
                startActivityForResult(intent, REQUEST_CODE_FOR_POI_SEARCH);
            }
        });

        txt_end_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PassengerNewOrderActivity.this,
                        POIAddressSearchActivity.class);
                intent.putExtra("poi_type", POI_NEW_ORDER_END_ADDRESS);
                startActivityForResult(intent, REQUEST_CODE_FOR_POI_SEARCH);
            }
        });

        // 点击留言
        edt_leave_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PassengerNewOrderActivity.this,
                        PassengerMessageActivity.class);
                intent.putExtra("passengerMessage", edt_leave_msg
                        .getText().toString().trim());
                startActivityForResult(intent, REQUEST_CODE_PASSENGER_MESSAGE);
            }
        });

        // The checks run in a fixed order and stop at the first one that fails: start, end, time,
        // taxi fare, distance, ride price, then login. The order is sent only when all of them
        // pass. The two branches differ only in their address and time messages, because an
        // on-work trip runs from home to office and an off-work trip the reverse.
        btn_offwork_line_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检查是否符合下单要求
                if (Constance.NewOrderType.ON_WORK == newOrderType) {
                    if (poi_start_address == null) {
                        Toast.makeText(PassengerNewOrderActivity.this,
                                R.string.check_driver_home_address_no_data, Toast.LENGTH_SHORT).show();
                    } else if (poi_end_address == null) {
                        Toast.makeText(PassengerNewOrderActivity.this,
                                R.string.check_driver_gowork_address_no_data, Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isEmpty(dateString)) {
                        Toast.makeText(PassengerNewOrderActivity.this, R.string.check_driver_gowork_time_no_data,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (0 == taxiCost) {
                        Toast.makeText(PassengerNewOrderActivity.this, "出租车价格计算失败，请网络情况良好的情况下操作",
                                Toast.LENGTH_SHORT).show();
                    } else if (0 == distance) {
                        Toast.makeText(PassengerNewOrderActivity.this,
                                "里程计算失败，请网络情况良好的情况下操作", Toast.LENGTH_SHORT).show();
                    } else if (INIT_CAR_PRICE == carPrice) {
                        Toast.makeText(PassengerNewOrderActivity.this, "正在为你计算订单价格！", Toast.LENGTH_SHORT).show();
                        // The price is asked for again, as a request that failed gives no answer.
                        requestCalculatePrice();
                    } else if (!SharedPreferenceUtil
                            .getBooleanSPAttrs(getApplicationContext(),
                                    SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
                        // Login is asked for last, once the form and all prices are complete;
                        // nothing is sent on this tap.
                        stepToLogin(Constance.LoginForword.PASSENGER_NEW_ORDER);
                        return;
                    } else {//提交订单
                        submitOrder();
                    }
                } else {
                    // Off-work branch: the start is the workplace, so the start and end messages
                    // are swapped compared with the on-work branch.
                    if (poi_start_address == null) {
                        Toast.makeText(PassengerNewOrderActivity.this,
                                R.string.check_driver_gowork_address_no_data, Toast.LENGTH_SHORT).show();
                    } else if (poi_end_address == null) {
                        Toast.makeText(PassengerNewOrderActivity.this,
                                R.string.check_driver_home_address_no_data, Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isEmpty(dateString)) {
                        Toast.makeText(PassengerNewOrderActivity.this, R.string.check_driver_offwork_time_no_data,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (0 == taxiCost) {
                        Toast.makeText(PassengerNewOrderActivity.this, "出租车价格计算失败，请网络情况良好的情况下操作",
                                Toast.LENGTH_SHORT).show();
                    } else if (0 == distance) {
                        Toast.makeText(PassengerNewOrderActivity.this,
                                "里程计算失败，请网络情况良好的情况下操作", Toast.LENGTH_SHORT).show();
                    } else if (INIT_CAR_PRICE == carPrice) {
                        Toast.makeText(PassengerNewOrderActivity.this, "正在为你计算订单价格！", Toast.LENGTH_SHORT).show();
                        requestCalculatePrice();
                    } else if (!SharedPreferenceUtil
                            .getBooleanSPAttrs(getApplicationContext(),
                                    SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
                        stepToLogin(Constance.LoginForword.PASSENGER_NEW_ORDER);
                        return;
                    } else {//提交订单
                        submitOrder();
                    }
                }
            }
        });

        // 跳转顺风车协议界面
        passenger_new_order_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepToWeb("顺风车协议", "xieyi.html");
            }
        });

        // 删除留言
        delete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the message also resets the icon and hides this button, matching the
                // empty-message case in onActivityResult.
                edt_leave_msg.setText("");
                img_message.setImageResource(R.drawable.passenger_new_order_no_message);
                delete_message.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {

        // In the retry path the date picker, and the click listener that opens it, are created
        // only once the server answers or the request fails. Until then, tapping the time field
        // does nothing.
        if (isRetryOrders) {
            Intent intent = getIntent();
            ordersId = intent.getStringExtra("ordersId");
            if (!StringUtil.isEmpty(ordersId)) {
                retryOrders();
            }
        } else {
            // The picker is built with a flag that is true only for on-work orders.
            datePicker = new DateTimePicker(this, Constance.NewOrderType.ON_WORK == newOrderType);
            initDatePickerListener();

            initTitleAndHintInfo();
        }
        // 获取用户性别信息
        userSex = SharedPreferenceUtil.getIntSPAttrs(this.getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_SEX, SEX_MALE);

        // 已登录时查询优惠券
        if (SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(),
                SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN, false)) {
            // The coupon hint is requested only for a logged-in user.
            requestIsHaveCoupon();
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Guard for onNewIntent, which calls this without the button's checks.
        if (null == poi_end_address || null == poi_start_address) {
            return;
        }
        String specailProps = calcSpecailProps();
        // The distance is sent twice, as a plain number and as DES.encryptStr of its decimal text,
        // so 12.5 km goes as 12.5 and as the encryption of "12.5". The passenger counts are the
        // fields as last set, 0 and 0 unless the count controls changed them.
        PassengerService.subNewOrder(this, poi_start_address, poi_end_address, dateString, edt_leave_msg
                        .getText().toString(), maleNum, femaleNum, specailProps,
                taxiCost, distance, DES.encryptStr(String.valueOf(distance)), newOrderType,
                new Response.Listener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {
                        LogUtil.i(PassengerNewOrderActivity.this.getClass(), response.toString());
                        // String.valueOf turns a missing ordersId into the text "null" instead of
                        // failing.
                        String orderId = String.valueOf(response.modelData
                                .get("ordersId"));
                        // 1200 is the countdown used when the server sends no countDownTime.
                        // Otherwise the value's text is parsed as a long, which throws
                        // NumberFormatException if it is not numeric.
                        long orderCreateTime = 1200;
                        if (response.modelData.get("countDownTime") != null) {
                            orderCreateTime = Long.parseLong(String
                                    .valueOf(response.modelData.get("countDownTime")));
                        }

                        stepToPassengerSelectDriver(orderId, false, orderCreateTime);

                        // Closes this form after handing off to driver selection.
                        PassengerNewOrderActivity.this.onBackPressed();
                    }

                });
    }

    /**
     * Each request code is handled only on RESULT_OK, so cancelling a picker keeps the previous
     * address or message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址回调
        if (REQUEST_CODE_FOR_POI_SEARCH == requestCode
                && Activity.RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            HCPoiItem poiItem = extras
                    .getParcelable("address");
            // A result without poi_type counts as a start address.
            int poi_type = data.getIntExtra("poi_type", POI_NEW_ORDER_START_ADDRESS);

            if (poi_type == POI_NEW_ORDER_START_ADDRESS) {
                txt_start_address.setText(poiItem.title);
                poi_start_address = poiItem;
                // Runs only once both points are known. It resets the prices to "unknown", then
                // starts the bus search (taxi fare) and the drive search (distance, then ride
                // price). Changing either point later repeats all three steps.
                if (poi_end_address != null) {
                    upatePriceContet();
                    calaTaxiCoast();
                    calcDistance();
                }
            } else {
                txt_end_address.setText(poiItem.title);
                poi_end_address = poiItem;
                if (poi_start_address != null) {
                    upatePriceContet();
                    calaTaxiCoast();
                    calcDistance();
                }
            }
        }
        if (REQUEST_CODE_PASSENGER_MESSAGE == requestCode
                && Activity.RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            String message = extras
                    .getString("message");
            // An empty or null message restores the no-message icon and hides the delete button.
            if (!StringUtil.isEmpty(message)) {
                edt_leave_msg.setText(message);
                img_message.setImageResource(R.drawable.passenger_new_order_message);
                delete_message.setVisibility(View.VISIBLE);
            } else {
                edt_leave_msg.setText(message);
                img_message.setImageResource(R.drawable.passenger_new_order_no_message);
                delete_message.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 更新价格参数
     */
    private void upatePriceContet() {
        // Resetting the counters gives each new address pair three fresh retries per search. The
        // prices go back to their unknown values, so the submit checks wait for new results
        // instead of using the old pair's.
        busSearchRouteErrorCount = 0;
        driverSearchErrorCount = 0;

        taxiCost = 0;
        distance = 0;
        carPrice = INIT_CAR_PRICE;
    }


    @SuppressWarnings("unused")
    private void calcUserNumForSingle() {
        // Makes the user the only passenger, counted under their own sex, and re-enables both add
        // buttons.
        if (SEX_MALE == userSex) {
            maleNum = 1;
            femaleNum = 0;
            txt_male_num.setText("" + maleNum);
        } else {
            maleNum = 0;
            femaleNum = 1;
            txt_female_num.setText("" + femaleNum);
        }

        img_female_add.setImageResource(R.drawable.passenger_lift_people_selected_add);
        img_male_add.setImageResource(R.drawable.passenger_lift_people_selected_add);
        img_female_add.setEnabled(true);
        img_male_add.setEnabled(true);
    }

    @SuppressWarnings("unused")
    private void calcUserNumForMulpart() {
        // Starts a party of one man and one woman. Only the other sex's subtract button is
        // enabled, because sub keeps the user's own sex at one or more.
        maleNum = 1;
        femaleNum = 1;
        txt_male_num.setText("" + maleNum);
        txt_female_num.setText("" + femaleNum);
        if (SEX_MALE == userSex) {
            img_female_sub.setImageResource(R.drawable.passenger_lift_people_selected_sub);
            img_female_sub.setEnabled(true);
        } else {
            img_male_sub.setImageResource(R.drawable.passenger_lift_people_selected_sub);
            img_male_sub.setEnabled(true);
        }
    }

    /**
     * Adds a passenger: tag 0 adds a woman, tag 1 a man, and any other tag adds nobody. The party
     * is capped at 3. An add applies only while the total is below 3, and both add buttons are
     * disabled once the total reaches 3. For example, 1 woman and 1 man with tag 0 gives 2 and 1,
     * a total of 3, so adding stops.
     */
    private synchronized void judgeCount(int tag) {
        // The counts are parsed from the text views, so those views must hold plain integers.
        femaleNum = Integer.parseInt(txt_female_num.getText().toString());
        maleNum = Integer.parseInt(txt_male_num.getText().toString());
        int currentCount = femaleNum + maleNum;
        if (currentCount < 3) {
            switch (tag) {
                case 0:
                    txt_female_num.setText("" + ++femaleNum);
                    // 当添加一个是判断是否可以减去
                    img_female_sub.setImageResource(R.drawable.passenger_lift_people_selected_sub);
                    img_female_sub.setEnabled(true);
                    break;
                case 1:
                    txt_male_num.setText("" + ++maleNum);
                    // 当添加一个是判断是否可以减去
                    img_male_sub.setImageResource(R.drawable.passenger_lift_people_selected_sub);
                    img_male_sub.setEnabled(true);
                    break;
            }
        }

        // 判断是否可以添加
        if ((femaleNum + maleNum) == 3) {
            img_female_add.setImageResource(R.drawable.passenger_lift_people_unselect_add);
            img_male_add.setImageResource(R.drawable.passenger_lift_people_unselect_add);
            img_female_add.setEnabled(false);
            img_male_add.setEnabled(false);
        }
    }


    /**
     * 减少男女乘客人数
     */
    private synchronized void sub(int tag) {
        // Removes a passenger: tag 0 a woman, tag 1 a man. The user's own sex has a floor of 1 and
        // the other sex a floor of 0, and the subtract button is disabled at the floor. For
        // example, a male user with 2 men and tag 1 drops to 1 man, which equals his floor, so
        // male subtract is disabled.
        femaleNum = Integer.parseInt(txt_female_num.getText().toString());
        maleNum = Integer.parseInt(txt_male_num.getText().toString());
        int minNum = 0;
        switch (tag) {
            case 0:
                if (userSex == SEX_FMALE) {
                    minNum = 1;
                }

                if (femaleNum >= minNum + 1) {
                    txt_female_num.setText("" + --femaleNum);
                    if (femaleNum == minNum) {
                        img_female_sub.setImageResource(R.drawable.passenger_people_lift_unselect_sub);
                        img_female_sub.setEnabled(false);
                    }
                }
                break;
            case 1:
                if (SEX_MALE == userSex) {
                    minNum = 1;
                }

                if (maleNum >= minNum + 1) {
                    txt_male_num.setText("" + --maleNum);
                    if (maleNum == minNum) {
                        img_male_sub.setImageResource(R.drawable.passenger_people_lift_unselect_sub);
                        img_male_sub.setEnabled(false);
                    }
                }
                break;
        }

        // 判断是否可以添加
        img_female_add.setImageResource(R.drawable.passenger_lift_people_selected_add);
        img_male_add.setImageResource(R.drawable.passenger_lift_people_selected_add);
        img_female_add.setEnabled(true);
        img_male_add.setEnabled(true);
    }

    /**
     * 特殊需求
     */
    private String calcSpecailProps() {
        StringBuilder sb = new StringBuilder();
        // 去除最后的逗号
        String props = sb.toString();
        // Removes a single trailing comma, so "a,b," becomes "a,b".
        if (props.endsWith(",")) {
            props = props.substring(0, props.length() - 1);
        }
        return props;
    }

    /**
     * 通过公交路径规划计算出租车价格
     */
    private void calaTaxiCoast() {

        // The bus route query is used only for its taxi fare estimate, which arrives in
        // routeSearchListener.onBusRouteSearched. Both points must be non-null, and the city code
        // comes from the application object.
        LatLonPoint startLatLngPoint = new LatLonPoint(poi_start_address.lat,
                poi_start_address.lng);
        LatLonPoint endLatLngPoint = new LatLonPoint(poi_end_address.lat,
                poi_end_address.lng);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startLatLngPoint, endLatLngPoint);

        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
                fromAndTo, 0,
                ((HCApp) getApplication()).currentCityCode, 0);

        // A new RouteSearch is built on every call, including the retries made from the listener.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(routeSearchListener);
        routeSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
    }

    /**
     * 计算两个点之间的距离
     */
    private void calcDistance() {
        // The distance comes from a driving route query using the default strategy, with no via
        // points and no avoided areas; the answer arrives in onDriveRouteSearched.
        LatLonPoint startLatLngPoint = new LatLonPoint(poi_start_address.lat,
                poi_start_address.lng);
        LatLonPoint endLatLngPoint = new LatLonPoint(poi_end_address.lat,
                poi_end_address.lng);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startLatLngPoint, endLatLngPoint);

        RouteSearch.DriveRouteQuery driverRouteQuery = new RouteSearch.DriveRouteQuery(
                fromAndTo, RouteSearch.DrivingDefault, null, null,
                ((HCApp) getApplication()).currentCityCode);

        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(routeSearchListener);
        routeSearch.calculateDriveRouteAsyn(driverRouteQuery);// 异步路径规划驾车模式查询
    }

    /**
     * Shared by both searches. Result code 0 is treated as success, and any other code is retried
     * up to three times per address pair. The two counters below track the retries and
     * upatePriceContet resets them, so each search runs at most four times before a failure toast.
     */
    private final RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {
            if (0 == resultCode) {
                // Only the first path is used. Its length in metres is divided by 1000 to get
                // kilometres, so 12345 m gives 12.345. The ride price is requested only after
                // this, because that request sends the distance.
                distance = (((double) driveRouteResult.getPaths().get(0).getDistance()) / 1000);
                requestCalculatePrice();
            } else {
                if(driverSearchErrorCount < 3){
                    driverSearchErrorCount ++;
                    calcDistance();
                }else {
                    Toast.makeText(PassengerNewOrderActivity.this, "里程数计算失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int resultCode) {
            if (0 == resultCode) {
                // The fare is cut to an int, so 37.8 becomes 37. Unlike the distance, it does not
                // start a price request.
                taxiCost = (int) result.getTaxiCost();
                txt_taxi_price.setText("出租车约" + String.valueOf(taxiCost) + "元");
                txt_taxi_price.setVisibility(View.VISIBLE);
            } else {
                if (busSearchRouteErrorCount < 3) {
                    busSearchRouteErrorCount ++;
                    calaTaxiCoast();
                } else {
                    Toast.makeText(PassengerNewOrderActivity.this, "出租车价格计算失败", Toast.LENGTH_SHORT).show();
                }

            }

        }
    };


    /**
     * Retry counters for the drive and bus searches, reset for each address pair by
     * upatePriceContet.
     */
    int driverSearchErrorCount = 0;
    int busSearchRouteErrorCount = 0;

    /**
     * 请求系统计算顺风车价格
     */
    private void requestCalculatePrice() {
        // Sends the distance as text, so 12.345 is sent as "12.345". The reply's carPrice replaces
        // the INIT_CAR_PRICE value, and a missing carPrice reads as 0 through getIntValue. The
        // error listener is null.
        PassengerService.getOrdersCalculatMoney(this, String.valueOf(distance), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // modelData is turned into JSON text and parsed back to get a fastjson JSONObject
                // with typed getters.
                carPrice = JSONObject.parseObject(JSON.toJSONString(response.modelData))
                        .getIntValue("carPrice");
                order_estimate_price.setText("预估您最多需要支付" + carPrice + "元");
                order_estimate_price.setVisibility(View.VISIBLE);
                order_estimate_price_tag.setVisibility(View.VISIBLE);
            }
        }, null);
    }

    private void retryOrders() {
        // Rebuilds the form from an earlier order. Prices, distance, trip type and both points
        // come from the server, so no route searches run and the prices are already known at
        // submit. The departure time is not restored, so a new time must be picked before the
        // submit checks pass.
        PassengerService.retryOrders(this, ordersId, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(response.modelData));
                taxiCost = jsonObject.getIntValue("taxiMoney");
                carPrice = jsonObject.getIntValue("carPrice");
                distance = jsonObject.getDoubleValue("km");
                // getInteger returns an Integer that is unboxed here, so dutyStatus must be
                // present. The picker is built after this line so that its flag matches the loaded
                // trip type.
                newOrderType = jsonObject.getInteger("dutyStatus");
                datePicker = new DateTimePicker(PassengerNewOrderActivity.this, Constance.NewOrderType.ON_WORK == newOrderType);
                initDatePickerListener();
                poi_start_address = new HCPoiItem(jsonObject.getDoubleValue("startLat"), jsonObject.getDoubleValue("startLng"),
                        jsonObject.getString("startAddress"));
                poi_end_address = new HCPoiItem(jsonObject.getDoubleValue("endLat"), jsonObject.getDoubleValue("endLng"),
                        jsonObject.getString("endAddress"));
                initTitleAndHintInfo();
                initOrderData(jsonObject.getString("startAddress"), jsonObject.getString("endAddress"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The old order cannot be had: the form is left to fill as a new order.
                datePicker = new DateTimePicker(PassengerNewOrderActivity.this, Constance.NewOrderType.ON_WORK == newOrderType);
                initDatePickerListener();
                initTitleAndHintInfo();
                dataProgressDialog.dismiss();
            }
        });
    }

    private void initOrderData(String startAddress, String endAddress) {
        // Fills the visible fields from the loaded order and ends the loading spinner that
        // onCreate showed.
        txt_start_address.setText(startAddress);
        txt_end_address.setText(endAddress);
        txt_taxi_price.setText("出租车约" + String.valueOf(taxiCost) + "元");
        txt_taxi_price.setVisibility(View.VISIBLE);
        order_estimate_price.setText("预估您最多需要支付" + carPrice + "元");
        order_estimate_price.setVisibility(View.VISIBLE);
        dataProgressDialog.dismiss();
    }

    private void initTitleAndHintInfo() {
        // On-work trips run from home to office and every other type from office to home, so the
        // title and both field hints follow newOrderType.
        if (Constance.NewOrderType.ON_WORK == newOrderType) {
            title.setText("上班搭车");
            txt_start_address.setHint("请输入住宅地址");
            txt_end_address.setHint("请输入公司地点");
        } else {
            title.setText("下班搭车");
            txt_start_address.setHint("请输入公司地点");
            txt_end_address.setHint("请输入住宅地址");
        }
    }
}
