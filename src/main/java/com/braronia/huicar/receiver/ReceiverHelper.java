/*
 * Dispatches a parsed push message by its integer "type" field to one of three outcomes: start a
 * screen directly, send a broadcast, or post a notification that opens a target screen. Each
 * message first passes a login check and a duplicate check keyed on "pushId" in PushMessageDao,
 * and its receipt is then reported through DriverService. Boolean flags read from shared
 * preferences tell the per-type helpers whether a listening receiver is registered; when one is,
 * they broadcast and return null so no notification is posted.
 */
package com.braronia.huicar.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.LoginFailureActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.NewOrderAlertDialogActivity;
import com.braronia.huicar.core.entity.PaidFailure;
import com.braronia.huicar.core.entity.db.PushMessage;
import com.braronia.huicar.dao.PushMessageDao;
import com.braronia.huicar.driver.DriverBiddingFailActivity;
import com.braronia.huicar.driver.DriverBiddingSucceedActivity;
import com.braronia.huicar.driver.DriverOrderDetailActivity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.order.NewOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.braronia.huicar.passenger.PassengerSysCancelOrderActivity;
import com.braronia.huicar.util.EnvUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.braronia.huicar.util.StringUtil;

import java.sql.SQLException;

public class ReceiverHelper {

    /**
     * Lazily created in getInstance under the class lock; the private constructor keeps it the
     * only instance.
     */
    private static ReceiverHelper helper;

    // 账号在其他设备登录
    private static final int TYPE_ALREADY_LOGIN = 6;

    /**
     * Type codes compared against the message's "type" field; a code matching none of these leaves
     * the intent null, so nothing is shown, though the push is still saved and reported.
     */
    private static final int TYPE_DRIVER_HAVE_ORDER = 1;

    private static final int TYPE_DRIVER_ORDER_SUCCESS = 2;

    private static final int TYPE_DRIVER_ORDER_FAIL = 3;

    private static final int TYPE_USER_ORDER_PAID = 7;

    private static final int TYPE_PASSENGER_PAY_SUCCESS = 4;

    private static final int PUSH_ORDERS_CANCEL_TO_DRIVER = 5;

    private static final int PUSH_USER_NO_PAY_ORDERS_CANCEL = 8;

    private static final int PUSH_USER_ORDER_START = 9;

    private static final int PUSH_USER_ORDER_FINISH = 10;

    private static final int PUSH_USER_REFUND_SUCCEED = 12;

    private static final int PUSH_USER_SYS_CANCEL_ORDER = 11;

    private ReceiverHelper() {
    }

    public static ReceiverHelper getInstance() {
        synchronized (ReceiverHelper.class) {
            if (helper == null) {
                helper = new ReceiverHelper();
            }
        }
        return helper;
    }

    public void excuteMessage(Context context, String title, JSONObject messageObject) {
        // Repeats the caller's login check so this method also drops messages for a logged-out
        // user when called directly.
        boolean hadLogin = SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.USER_HAS_LOGIN, false);
        if (!hadLogin) {
            // 未登陆
            return;
        }

        Intent intent = null;

        int type = messageObject.getIntValue("type");
        String content = messageObject.getString("alert");

        String pushId = messageObject.getString("pushId");
        try {
            // The received check runs before the empty check, so an empty pushId returns only
            // after the lookup and is never saved. A new id is stored with the current time so a
            // repeat of the same push returns above. On SQLException processing continues without
            // the id being recorded.
            boolean isReceived = PushMessageDao.getInstance(context).isPushMessageReceived(pushId);
            if (isReceived) return;
            if (StringUtil.isEmpty(pushId)) return;
            PushMessageDao.getInstance(context).save(new PushMessage(pushId, System.currentTimeMillis()));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Every non-duplicate message, whatever its type, is reported to DriverService with state
        // "1" before dispatch.
        final int STATE_ACCEPTED = 1;
        DriverService.newOrderPushCallBack((HCApp) context.getApplicationContext(), pushId, String.valueOf(STATE_ACCEPTED));


        // 账号在其他设备登录
        if (TYPE_ALREADY_LOGIN == type) {
            userAccountLoginOnOtherDevice(context);
            return;
        }
        // 司机有新的订单
        if (TYPE_DRIVER_HAVE_ORDER == type) {

            // Re-enables the new-order dialog once per app update when the flag is off and the
            // stored version code is below the current one. Example: flag false, stored 0, current
            // 15 gives stored 15 and flag true; later, with flag false, stored 15 and current 15,
            // the flag stays off.
            if (!SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, true)
                    && SharedPreferenceUtil.getIntSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE, 0) < Integer.valueOf(
                            EnvUtil.getAppVersionCode(context))
            ) {
                SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE,
                        Integer.valueOf(EnvUtil.getAppVersionCode(context)));
                SharedPreferenceUtil.setBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, true);
            }

            // With the dialog on, the dialog screen is started at once and the method returns, so
            // no notification is posted; "modelData" must be present or the getString calls on it
            // throw.
            if (SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, true)) {
                // 显示新任务 Dialog
                intent = new Intent(context, NewOrderAlertDialogActivity.class);
                JSONObject modelDataJSONObject = messageObject.getJSONObject("modelData");

                intent.putExtra("ordersId", messageObject.getString("ordersId"));
                intent.putExtra("startTime", modelDataJSONObject.getString("startTime"));
                intent.putExtra("startAddress", modelDataJSONObject.getString("startAddress"));
                intent.putExtra("endAddress", modelDataJSONObject.getString("endAddress"));
                intent.putExtra("sex", modelDataJSONObject.getString("sex"));

                intent.putExtra("headPic", modelDataJSONObject.getString("headPic"));

                intent.putExtra("discountMoney", modelDataJSONObject.getString("discountMoney"));
                intent.putExtra("discountTips", modelDataJSONObject.getString("discountTips"));

                // The context may not be an activity, and starting an activity from a non-activity
                // context needs this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                return;
            } else {
                // 无新订单弹出
                intent = driverNewOrder(context, messageObject.getString("ordersId"));
            }
        }
        // 司机竞标成功
        else if (TYPE_DRIVER_ORDER_SUCCESS == type) {
            intent = driverOrderSuccess(context, messageObject.getString("ordersId"), messageObject.getJSONObject("modelData").getString("beatCount"));
        }
        // 司机竞标失败
        else if (TYPE_DRIVER_ORDER_FAIL == type) {

            // 竞标失败重构projo
            PaidFailure paidFailure = JSON.parseObject(JSON.toJSONString(messageObject.getJSONObject("modelData").getJSONObject("paidFailure")), PaidFailure.class);
            // The nested "paidFailure" object is serialized back to a string and parsed into a
            // PaidFailure instance so it can travel as a single extra.
            intent = driverOrderFail(context, paidFailure);
        }
        // 乘客支付成功
        else if (TYPE_USER_ORDER_PAID == type) {
            intent = userOrderPaid(context, messageObject.getString("ordersId"));
        }

        else if (PUSH_USER_NO_PAY_ORDERS_CANCEL == type || PUSH_USER_ORDER_START == type || PUSH_USER_ORDER_FINISH == type
                 || PUSH_USER_REFUND_SUCCEED == type ) {
        	intent = pushToPassengerOrderDetail(context, messageObject.getString("ordersId"));
        }else if(PUSH_USER_SYS_CANCEL_ORDER == type){
            intent = passengerSysCancelOrder(context, messageObject.getString("ordersId"));
        }

        else if (PUSH_ORDERS_CANCEL_TO_DRIVER == type || TYPE_PASSENGER_PAY_SUCCESS == type) {
            intent = pushToDriverOrderDetail(context, messageObject.getString("ordersId"));
        }

        // Intent stays null for unknown types and whenever a helper chose to broadcast instead.
        if (intent != null) {

            // The main launcher screen goes first and the target second, so getActivities opens
            // both and Back from the target returns to the main screen instead of leaving the app.
            Intent[] intents = new Intent[2];
            intents[0] = new Intent(Intent.ACTION_MAIN);
            intents[0].addCategory(Intent.CATEGORY_LAUNCHER);
            intents[0].setComponent(new ComponentName(context, MainActivityFragment.class));
            intents[0].setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[1] = intent;

            // Request code and notification id both use the identity hash of this freshly created
            // array, so successive messages normally get different ids and each posts its own
            // notification.
            PendingIntent pi = PendingIntent.getActivities(context, intents.hashCode(), intents, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));

            // High priority with all defaults (sound, vibration, lights) makes the alert
            // prominent, and auto-cancel removes it once tapped.
            builder.setContentTitle(title).setContentText(content).setTicker(content).setSmallIcon(R.drawable.icon).setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL).setContentIntent(pi).setAutoCancel(true);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(intents.hashCode(), builder.build());
        }

    }

    // 账号在其他地方登录
    private void userAccountLoginOnOtherDevice(Context context) {
        Intent intent = new Intent(context, LoginFailureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", "您的账号已经在其他地方登录，请重新登录");

        // After the login-failure screen is started, the preference files named "user_info" and
        // "opearte" are both cleared.
        context.startActivity(intent);
        // 清除登录信息
        SharedPreferenceUtil.clearSP(context, "user_info");
        SharedPreferenceUtil.clearSP(context, "opearte");
    }

    // 跳转到乘客首页订单详情
    private Intent pushToPassengerOrderDetail(Context context, String ordersId) {
        Intent intent;
        intent = new Intent(context, PassengerOrderDetailActivity.class);
        // This screen and the select-driver screen take the id under "orderId", unlike the
        // "ordersId" key of the other targets; the key must match what the target activity reads.
        intent.putExtra("orderId", ordersId);
        return intent;
    }

    private Intent driverOrderSuccess(Context context, String ordersId, String count) {


        Intent intent = new Intent(context, DriverBiddingSucceedActivity.class);
        intent.putExtra("ordersId", ordersId);
        intent.putExtra("count", count);


        return intent;
    }

    // 司机竞价失败，透传消息实体类
    private Intent driverOrderFail(Context context, PaidFailure paidFailure) {
        Intent intent = new Intent(context, DriverBiddingFailActivity.class);
        intent.putExtra("paidFailure", paidFailure);
        return intent;
    }

    /**
     * When the new-order receiver flag is set, that receiver is told by broadcast and null is
     * returned, so no notification appears. Otherwise a count broadcast may be sent and the detail
     * screen intent is returned for the notification.
     */
    private Intent driverNewOrder(Context context, String ordersId) {
        Intent intent;
        if (SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_RECEIVER_REGISTERED, false)) {
            intent = null;
            Intent mIntent = new Intent("com.braronia.huicar.action.NewOrder");
            context.sendBroadcast(mIntent);
        } else {
            if (SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED, false)) {
                Intent mIntent = new Intent("com.braronia.huicar.action.NewOrderCount");
                context.sendBroadcast(mIntent);
            }
            intent = new Intent(context, NewOrderDetailActivity.class);
            intent.putExtra("ordersId", ordersId);
        }
        return intent;
    }

    // 跳转到司机首页订单详情
    private Intent pushToDriverOrderDetail(Context context, String ordersId) {

        Intent intent;
        // Reached for both type 5 and type 4, so either code sends the cancel broadcast when this
        // flag is set; that path returns null and posts nothing.
        if (SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER, false)) {
            intent = null;
            Intent mIntent = new Intent("com.braronia.huicar.action.CancelToDriver");
            context.sendBroadcast(mIntent);
        } else {
            if (SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER, false)) {
                Intent mIntent = new Intent("com.braronia.huicar.action.LastOrderCancelToDriver");
                context.sendBroadcast(mIntent);
            }
            intent = new Intent(context, DriverOrderDetailActivity.class);
            intent.putExtra("ordersId", ordersId);
        }
        return intent;
    }

    // 乘客支付成功 选择司机
    private Intent userOrderPaid(Context context, String ordersId) {

        Intent intent;
        // With the bidding receiver flag set, only a broadcast is sent; otherwise the returned
        // intent opens the select-driver screen from the notification.
        if (SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_BIDDING_RECEIVER_REGISTERED, false)) {
            intent = null;
            Intent mIntent = new Intent("com.braronia.huicar.action.PassengerSelectDriver");
            context.sendBroadcast(mIntent);
        } else {
            intent = new Intent(context, PassengerSelectDriverActivity.class);
            intent.putExtra("orderId", ordersId);
        }

        return intent;
    }

    /**
     * 系统取消订单
     * @param ordersId 订单id
     */
    private Intent passengerSysCancelOrder(Context context, String ordersId) {
        // Always returns an intent, so this type always posts a notification.
        Intent intent = new Intent(context, PassengerSysCancelOrderActivity.class);
        intent.putExtra("ordersId", ordersId);
        return intent;
    }
}
