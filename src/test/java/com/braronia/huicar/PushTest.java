/*
 * Feeds push messages to the app as broadcasts in the form its XG receiver listens for, then
 * checks the results. These are notifications posted over the main screen, broadcasts to screens
 * already open, activities started, and the acknowledgement the app sends to PushApi. msg builds
 * the JSON and push broadcasts it, then idles the main looper so the receiver and the work it
 * posts have run. SharedPreferences flags decide which screens count as listening and whether the
 * new-order alert may show, so tests set them before pushing. Acknowledgements arrive over HTTP on
 * another thread, so waitAck polls for them under the State lock.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.LoginFailureActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.NewOrderAlertDialogActivity;
import com.braronia.huicar.core.entity.PaidFailure;
import com.braronia.huicar.core.entity.db.PushMessage;
import com.braronia.huicar.dao.PushMessageDao;
import com.braronia.huicar.driver.DriverBiddingFailActivity;
import com.braronia.huicar.driver.DriverBiddingSucceedActivity;
import com.braronia.huicar.driver.DriverOrderDetailActivity;
import com.braronia.huicar.order.NewOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.braronia.huicar.passenger.PassengerSysCancelOrderActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.igexin.sdk.PushManager;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import server.PushApi;
import server.State;

/** Push messages as the push server delivers them, what each type opens or tells, and the new-order alert. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application the broadcasts are sent to and read back from.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Actions heard by the receiver from listen, in the order they arrived.
     */
    private final List<String> heard = new ArrayList<String>();

    private static String msg(int type, String pushId, String ordersId, JSONObject model) {
        // The alert text is a fixed prefix plus the push id, so notified can match a notification
        // to its push; a null id, order id or model is sent as it is.
        return JSON.toJSONString(AppServer.model("type", type, "pushId", pushId, "alert", "提醒" + pushId,
                "ordersId", ordersId, "modelData", model));
    }

    private void push(String json) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json));
        // Idling runs the receiver and anything it posts to the main looper before the test looks
        // at the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean acked(String pushId) {
        // The server thread writes acks, so they are read under the same State.class lock.
        synchronized (State.class) {
            return PushApi.acks.containsKey(pushId);
        }
    }

    /** Waits for the push's acknowledgement, which the app sends for every new message. */
    private static void waitAck(final String pushId) throws Exception {
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return acked(pushId);
            }
        });
        // The app acknowledges with the value "1".
        assertEquals("1", PushApi.acks.get(pushId));
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification posted since the last look, over the main screen; returns the screen it opens. */
    private Intent notified(String pushId, Class<?> screen) {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Exactly one notification must be present; cancelAll below clears it, so the next call
        // sees only newer ones.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("提醒" + pushId, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent opens a back stack, with the main screen first and the push's target
        // screen second.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivityFragment.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(screen.getName(), stack[1].getComponent().getClassName());
        notifications().cancelAll();
        return stack[1];
    }

    /**
     * Registers a receiver for the given actions that records each one heard, so both order and
     * count can be asserted.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String a : actions)
            filter.addAction(a);
        context.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
    }

    private void flag(AttrInfo attr, boolean on) {
        SharedPreferenceUtil.setBooleanSPAttrs(context, attr, on);
    }

    /**
     * The sex value picks the alert's icons: 0 gives the female ones and 1 the male ones, as the
     * alert test checks.
     */
    private static JSONObject newOrder(int sex) {
        return AppServer.model("startTime", "明天 08:30", "startAddress", "西二旗", "endAddress", "国贸",
                "sex", String.valueOf(sex), "headPic", "", "discountMoney", "5", "discountTips", "抢单补贴5元");
    }

    @Test
    public void startRegistersPushAndClearsOldIds() throws Exception {
        Run.signIn("13900100001", "推送甲");
        long now = System.currentTimeMillis();
        // One id stored two minutes before the start and one stored at it, to test which ids the
        // start forgets.
        PushMessageDao.getInstance(context).save(new PushMessage("s-old", now - 120000));
        PushMessageDao.getInstance(context).save(new PushMessage("s-new", now));

        int before = AppServer.calls.size();
        // Starting the welcome screen registers with both push services and stores the XG token in
        // preferences.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        String token = SharedPreferenceUtil.getStringSPAttrs(context, AttrInfo.PROP_XG_PUSH_TOKEN, null);
        assertNotNull(token);
        assertNotNull(PushManager.getInstance().getClientid(context));
        // The call index from before the start means only a sign-in check made by this start
        // counts.
        Run.waitForCall("/user/virtualLogin.json", before);

        // the next start's sign-in check sends both push tokens
        before = AppServer.calls.size();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppServer.Call call = Run.waitForCall("/user/virtualLogin.json", before);
        assertEquals(token, call.get("xgtoken"));
        assertEquals(PushManager.getInstance().getClientid(context), call.get("getuiToken"));

        // an id seen over a minute before the start is forgotten; a recent one is still dropped
        push(msg(0, "s-new", "1", null));
        push(msg(0, "s-old", "1", null));
        waitAck("s-old");
        assertFalse(acked("s-new"));
    }

    @Test
    public void signedOutRepeatedAndIdlessPushesAreDropped() throws Exception {
        Run.server();
        // Sent before any sign-in, so it is dropped and never acked.
        push(msg(2, "d-out", "71", AppServer.model("beatCount", "3")));
        Run.signIn("13900100002", "推送乙");
        // A push without an id is dropped; the push with an id that follows is what gets acked.
        push(msg(2, null, "71", AppServer.model("beatCount", "3")));
        push(msg(2, "d-1", "71", AppServer.model("beatCount", "3")));
        waitAck("d-1");
        // Type 2 opens the bidding-success screen, with the order id and the beat count passed as
        // "count".
        Intent won = notified("d-1", DriverBiddingSucceedActivity.class);
        assertEquals("71", won.getStringExtra("ordersId"));
        assertEquals("3", won.getStringExtra("count"));

        // The repeated d-1 is dropped; d-2 of type 0 is acked but posts nothing, so no
        // notification is left.
        push(msg(2, "d-1", "71", AppServer.model("beatCount", "3")));
        push(msg(0, "d-2", "71", null));
        waitAck("d-2");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertFalse(acked("d-out"));
        assertFalse(acked(null));
    }

    @Test
    public void driverPushesNotifyTheirScreens() throws Exception {
        Run.signIn("13900100003", "推送丙");
        // With the alert flag false and a stored version code of 1, a new order comes as a
        // notification rather than the alert.
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, false);
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE, 1);
        push(msg(1, "r-1", "81", newOrder(1)));
        assertEquals("81", notified("r-1", NewOrderDetailActivity.class).getStringExtra("ordersId"));

        JSONObject lost = AppServer.model("successMoney", 30, "failureMoney", 35, "startAddress", "西二旗", "successSex", 0);
        // The paidFailure model reaches the fail screen as a serializable PaidFailure with its
        // amounts and address.
        push(msg(3, "r-3", "82", AppServer.model("paidFailure", lost)));
        PaidFailure failure = (PaidFailure) notified("r-3", DriverBiddingFailActivity.class).getSerializableExtra("paidFailure");
        assertEquals(35, failure.getFailureMoney());
        assertEquals(30, failure.getSuccessMoney());
        assertEquals("西二旗", failure.getStartAddress());

        // Types 4 and 5 both open the driver order detail, for order ids "84" and "85".
        for (int type : new int[] {4, 5}) {
            push(msg(type, "r-" + type, "8" + type, null));
            assertEquals("8" + type, notified("r-" + type, DriverOrderDetailActivity.class).getStringExtra("ordersId"));
        }
        waitAck("r-5");
    }

    @Test
    public void passengerPushesNotifyTheirScreens() throws Exception {
        Run.signIn("13900100004", "推送丁");
        push(msg(7, "p-7", "91", null));
        // Passenger screens take the order id as "orderId", while the system-cancel screen of type
        // 11 takes "ordersId".
        assertEquals("91", notified("p-7", PassengerSelectDriverActivity.class).getStringExtra("orderId"));
        // Types 8, 9, 10 and 12 all open the passenger order detail.
        for (int type : new int[] {8, 9, 10, 12}) {
            push(msg(type, "p-" + type, "9" + type, null));
            assertEquals("9" + type, notified("p-" + type, PassengerOrderDetailActivity.class).getStringExtra("orderId"));
        }
        push(msg(11, "p-11", "911", null));
        assertEquals("911", notified("p-11", PassengerSysCancelOrderActivity.class).getStringExtra("ordersId"));
        waitAck("p-11");
    }

    @Test
    public void openScreensAreToldByBroadcast() throws Exception {
        Run.signIn("13900100005", "推送戊");
        listen("com.braronia.huicar.action.NewOrder", "com.braronia.huicar.action.NewOrderCount",
                "com.braronia.huicar.action.CancelToDriver", "com.braronia.huicar.action.LastOrderCancelToDriver",
                "com.braronia.huicar.action.PassengerSelectDriver");
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, false);
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE, 1);

        // a list or detail in front reloads and nothing is posted
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_RECEIVER_REGISTERED, true);
        flag(AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER, true);
        flag(AttrInfo.OPEARTE_DRIVER_BIDDING_RECEIVER_REGISTERED, true);
        push(msg(1, "b-1", "61", newOrder(0)));
        push(msg(5, "b-5", "62", null));
        push(msg(7, "b-7", "63", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The three pushes give one broadcast each, in push order, and no notification.
        assertEquals("[com.braronia.huicar.action.NewOrder, com.braronia.huicar.action.CancelToDriver, "
                + "com.braronia.huicar.action.PassengerSelectDriver]", heard.toString());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // the main screen's badges are nudged and the notification still comes
        heard.clear();
        // Now only the main screen's count receiver and the last-order cancel flag are set.
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_RECEIVER_REGISTERED, false);
        flag(AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER, false);
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED, true);
        flag(AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER, true);
        push(msg(1, "b-1b", "64", newOrder(0)));
        shadowOf(Looper.getMainLooper()).idle();
        // A new order only nudges the count and is still posted as a notification.
        assertEquals("[com.braronia.huicar.action.NewOrderCount]", heard.toString());
        assertEquals("64", notified("b-1b", NewOrderDetailActivity.class).getStringExtra("ordersId"));
        push(msg(4, "b-4", "65", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel is the second action heard, after the count nudge.
        assertEquals("com.braronia.huicar.action.LastOrderCancelToDriver", heard.get(1));
        assertEquals("65", notified("b-4", DriverOrderDetailActivity.class).getStringExtra("ordersId"));
        waitAck("b-4");
    }

    @Test
    public void signedElsewhereSignsOut() throws Exception {
        Run.signIn("13900100006", "推送己");
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED, true);
        // Type 6 carries no order id and signs the user out.
        push(msg(6, "e-6", null, null));
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(LoginFailureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您的账号已经在其他地方登录，请重新登录", next.getStringExtra("content"));
        // Sign-out clears the login flag, the token and the receiver flag, and posts no
        // notification, but the push is still acknowledged.
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.USER_HAS_LOGIN, false));
        assertNull(SharedPreferenceUtil.getStringSPAttrs(context, AttrInfo.USER_TOKEN, null));
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED, false));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        waitAck("e-6");
    }

    /**
     * Pushes a new order while the alert is allowed, expects the alert screen instead of a
     * notification, and builds that screen from the started intent.
     */
    private NewOrderAlertDialogActivity alert(String pushId, int sex) {
        push(msg(1, pushId, "51", newOrder(sex)));
        Intent shown = shadowOf(context).getNextStartedActivity();
        assertEquals(NewOrderAlertDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        return Robolectric.buildActivity(NewOrderAlertDialogActivity.class, shown).setup().get();
    }


    @Test
    public void newOrderAlertShowsOncePerVersion() throws Exception {
        Run.signIn("13900100007", "推送庚");
        // Sex 0 shows the female tag and the female default head.
        NewOrderAlertDialogActivity dialog = alert("a-1", 0);
        assertEquals("明天 08:30", text(dialog, R.id.new_order_alert_start_time));
        assertEquals("西二旗", text(dialog, R.id.new_order_alert_start_address));
        assertEquals("国贸", text(dialog, R.id.new_order_alert_end_address));
        assertEquals("抢单补贴5元", text(dialog, R.id.confirm));
        assertEquals(R.drawable.user_sex_female_tag, shadowOf(((ImageView) dialog.findViewById(
                R.id.new_order_alert_dialog_user_sex_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.new_order_dialog_user_head_default_female, shadowOf(((ImageView) dialog.findViewById(
                R.id.new_order_alert_dialog_user_head_iv)).getDrawable()).getCreatedFromResId());
        // The alert's sound asset is present and not empty.
        assertTrue(context.getAssets().openFd("2.wav").getLength() > 0);

        // while it shows, the next new order comes as a notification
        push(msg(1, "a-2", "52", newOrder(1)));
        assertEquals("52", notified("a-2", NewOrderDetailActivity.class).getStringExtra("ordersId"));

        // Confirm opens the detail for the alert's order, 51, and closes the alert.
        dialog.findViewById(R.id.confirm).performClick();
        Intent detail = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("51", detail.getStringExtra("ordersId"));
        assertTrue(dialog.isFinishing());

        dialog = alert("a-3", 1);
        assertEquals(R.drawable.user_sex_male_tag, shadowOf(((ImageView) dialog.findViewById(
                R.id.new_order_alert_dialog_user_sex_iv)).getDrawable()).getCreatedFromResId());
        // Close finishes the alert without opening anything and sets the stored alert flag.
        dialog.findViewById(R.id.new_order_alert_close).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, false));

        // left off by an older version of the app, it shows again
        flag(AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG, false);
        // With the flag false and a stored version code of 0, the alert shows again, whereas the
        // driver tests set version 1 to keep it away.
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE, 0);
        alert("a-4", 1);
        waitAck("a-4");
    }
}
