/*
 * Drives a passenger's posted ride through its screens (bids and driver choice, payment with
 * balance, coupon or third party, cancel with a reason, the detail in each status, getting off and
 * rating) against the in-process AppServer. The static helpers build server-side drivers and
 * orders and move their status directly, always under the State class lock the server threads also
 * take. open and tap read the request count before acting and then wait for one path, so each
 * check sees the screen after the server has answered. Other test classes reuse driver, order,
 * move, tap and next.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.shown;
import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.AlertDialogActivity;
import com.braronia.huicar.coupon.CouponActivity;
import com.braronia.huicar.driver.PersonalDetailInfoActivity;
import com.braronia.huicar.passenger.MapDistanceActivity;
import com.braronia.huicar.passenger.PassengerCancelOrderReasonActivity;
import com.braronia.huicar.passenger.PassengerEvaluateDriverActivity;
import com.braronia.huicar.passenger.PassengerOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.braronia.huicar.pay.PayForOrderActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.sharesdk.onekeyshare.OnekeyShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import server.AppServer;
import server.PassengerOrderApi;
import server.State;

/** The passenger's side of a posted ride: bids, choice, payment, cancel, detail, get off and rating. */
@RunWith(RobolectricTestRunner.class)
public class PassengerOrderTest {

    /** A driver the server knows, with the car fields the car profile fills. */
    static JSONObject driver(String phone) {
        // Edits the server's user record for the phone in place. These car and name fields are
        // what the bid row and the car profile show, for example brand, model and colour joined as
        // one car-type line.
        JSONObject d = State.user(phone);
        synchronized (State.class) {
            d.put("userName", "王师傅");
            d.put("sex", 1);
            d.put("brand", "大众");
            d.put("model", "帕萨特");
            d.put("carColor", "黑色");
            d.put("carNo", "京A12345");
        }
        return d;
    }

    /** A posted ride of the passenger, moved to a status; from status 2 on it has the driver. */
    static JSONObject order(JSONObject passenger, int status, JSONObject driver) {
        // The fixed ride is 10.5 km for 30, with a start time far ahead so it never counts as
        // started. The tests read these values back as the detail's distance line and the pay
        // screen's total.
        JSONObject o = AppServer.model("startAddress", "望京SOHO", "endAddress", "国贸", "startLat", 39.996,
                "startLng", 116.481, "endLat", 39.909, "endLng", 116.461, "startTime", "2099-05-20 08:30:00",
                "km", 10.5, "money", 30);
        synchronized (State.class) {
            // The order is registered first and its status set afterwards, so the chosen status
            // overrides whatever registration gives it. The ordersId later read from o is present
            // once this returns.
            State.addOrder(passenger, o);
            o.put("orderStatus", status);
            if (driver != null)
                o.put("driverId", driver.getIntValue("userId"));
        }
        return o;
    }

    /**
     * Changes only the server copy; an open screen shows it on its next load.
     */
    static void move(JSONObject order, int status) {
        synchronized (State.class) {
            order.put("orderStatus", status);
        }
    }

    /**
     * The count is taken before starting, so the wait matches the load this start causes. The
     * method returns once the first answer on that path has arrived.
     */
    static <T extends Activity> T open(Class<T> type, String path, String ordersId) throws Exception {
        int n = AppServer.calls.size();
        T a = Run.start(type, new Intent(Run.context(), type).putExtra("orderId", ordersId));
        Run.waitForCall(path, n);
        return a;
    }



    /**
     * Same bracketing for a click: the returned Call holds the parameters the screen sent on path.
     */
    static AppServer.Call tap(Activity a, int id, String path) throws Exception {
        int n = AppServer.calls.size();
        a.findViewById(id).performClick();
        return Run.waitForCall(path, n);
    }

    /**
     * Pops the next started intent and checks its target class. It throws a NullPointerException
     * if nothing was started.
     */
    static Intent next(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void bidsAreListedAndOneIsChosenWithTheDriversDistance() throws Exception {
        JSONObject me = Run.signIn("13900060001", "李四");
        JSONObject d = driver("13900060002");
        JSONObject o = order(me, 1, null);
        String id = o.getString("ordersId");
        PassengerSelectDriverActivity screen = open(PassengerSelectDriverActivity.class, "/user/selectDriverList.json", id);
        assertEquals("发布中", text(screen, R.id.title));
        // The countdown reads as minutes'seconds and starts at 19 or 20 minutes, depending on how
        // much time passed since the order was posted.
        assertTrue(text(screen, R.id.txt_wait_time).matches("(19|20)'\\d\\d"));

        // a driver bids 0.01 degrees north of the start; the push makes the open screen reload
        synchronized (State.class) {
            // The bid lies 0.01 degrees of latitude north of the start (40.006 against 39.996),
            // which is about 1.1119 km. The screen rounds it to 1.1 km, and the choice sends it as
            // apartKm of about 1.11.
            State.bids.add(AppServer.model("ordersPaidId", State.nextId(), "ordersId", id, "driverId",
                    d.getIntValue("userId"), "money", 28, "lat", 40.006, "lng", 116.481, "distance", 1.1119));
        }
        int n = AppServer.calls.size();
        // This broadcast is the push that makes the open choice screen load the list again; the
        // title then changes from posting to choosing.
        Run.context().sendBroadcast(new Intent("com.braronia.huicar.action.PassengerSelectDriver"));
        Run.waitForCall("/user/selectDriverList.json", n);
        assertEquals("选择车主", text(screen, R.id.title));
        assertEquals("已有1位车主抢单", text(screen, R.id.passenger_select_driver_count));
        assertEquals("王师傅", text(screen, R.id.txt_driver_name));
        assertEquals("大众 帕萨特 黑色", text(screen, R.id.txt_car_type));
        assertEquals("28", text(screen, R.id.txt_price));
        assertEquals("距您1.1公里", text(screen, R.id.txt_distance));

        ((View) screen.findViewById(R.id.frame_head).getParent()).performClick();
        assertEquals(d.getString("userId"), next(screen, PersonalDetailInfoActivity.class).getStringExtra("userId"));

        // Tapping the price selects the bid, and only then is the select button shown.
        screen.findViewById(R.id.lne_price).performClick();
        assertTrue(shown(screen, R.id.btn_select_driver));
        AppServer.Call choice = tap(screen, R.id.btn_select_driver, "/user/selectDriver.json");
        assertEquals(1.11, Double.parseDouble(choice.get("apartKm")), 0.01);
        // Choosing moves the order to status 2 and takes the bid's 28 as its price in place of the
        // posted 30. The screen finishes and hands over to payment.
        assertEquals(2, o.getIntValue("orderStatus"));
        assertEquals(28, o.getIntValue("money"));
        assertTrue(screen.isFinishing());
        assertEquals(id, next(screen, PayForOrderActivity.class).getStringExtra("orderId"));
    }

    /**
     * Turns the countdown text back into seconds, for example "19'58" to 19 * 60 + 58 = 1198. It
     * throws if the text has no apostrophe.
     */
    private static int seconds(String shown) {
        String[] m = shown.split("'");
        return Integer.parseInt(m[0]) * 60 + Integer.parseInt(m[1]);
    }

    @Test
    public void aBidPushedWhileTheListLoadsKeepsOneCountdown() throws Exception {
        JSONObject me = Run.signIn("13900060071", "李四");
        String id = order(me, 1, null).getString("ordersId");
        int n = AppServer.calls.size();
        PassengerSelectDriverActivity screen;
        // a slow server: the push comes while the first list is on its way
        synchronized (State.class) {
            screen = Run.start(PassengerSelectDriverActivity.class, new Intent(Run.context(), PassengerSelectDriverActivity.class).putExtra("orderId", id));
            Run.context().sendBroadcast(new Intent("com.braronia.huicar.action.PassengerSelectDriver"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Run.waitForCall("/user/selectDriverList.json", n + 1);
        int left = seconds(text(screen, R.id.txt_wait_time));
        // After 10.5 s the countdown must be exactly 10 s lower. A second countdown started by the
        // overlapping load would take 20 off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(left - 10, seconds(text(screen, R.id.txt_wait_time)));
    }

    @Test
    public void cancellingWhileChoosingClosesTheChoice() throws Exception {
        JSONObject me = Run.signIn("13900060011", "李四");
        JSONObject o = order(me, 1, null);
        PassengerSelectDriverActivity choose = open(PassengerSelectDriverActivity.class, "/user/selectDriverList.json", o.getString("ordersId"));
        choose.findViewById(R.id.title_passenger_cancel_order).performClick();
        ShadowActivity.IntentForResult forReason = shadowOf(choose).getNextStartedActivityForResult();
        // Cancelling from the choice screen asks for a reason with cancelType 3.
        assertEquals(3, forReason.intent.getIntExtra("cancelType", -1));
        Activity reason = Run.start(PassengerCancelOrderReasonActivity.class, forReason.intent);
        reason.findViewById(R.id.img_down_arrows).performClick();
        assertTrue(shown(reason, R.id.show_cancel_reason));
        // The late-driver reason is sent as its label text, and confirming in the dialog cancels
        // the order to status 7. Both the dialog and the choice screen then close.
        reason.findViewById(R.id.click_driver_late).performClick();
        reason.findViewById(R.id.btn_submit_cancel_reason).performClick();
        assertTrue(reason.isFinishing());

        Activity dialog = Run.follow(reason);
        assertEquals(choose.getString(R.string.no_succeed_cancel_order), text(dialog, R.id.alert_content));
        assertEquals("车主迟到", tap(dialog, R.id.confirm, "/user/cancelOrders.json").get("reason"));
        assertEquals(7, o.getIntValue("orderStatus"));
        assertTrue(dialog.isFinishing());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void cancellingAPaidRideWithOwnWordsRefundsIt() throws Exception {
        JSONObject me = Run.signIn("13900060021", "李四");
        JSONObject o = order(me, 3, driver("13900060022"));
        synchronized (State.class) {
            o.put("payStatus", 1);
            // The paid 30 splits into 12 from balance and 18 from a third party with payType 4.
            // That type is shown as WeChat on the refund line.
            o.put("payment", AppServer.model("balance", 12, "thirdPartyMoney", 18, "payType", 4));
        }
        PassengerOrderDetailActivity detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", o.getString("ordersId"));
        assertEquals("待开始", text(detail, R.id.order_detail_title));
        detail.findViewById(R.id.passenger_cancel_order).performClick();
        // On a paid ride, cancel first shows a dialog; its send-reason button leads to the reason
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_cancel_reason).performClick();
        Activity reason = Run.start(PassengerCancelOrderReasonActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent);
        reason.findViewById(R.id.click_other).performClick();
        EditText words = (EditText) reason.findViewById(R.id.edt_cancel_other_reason);
        assertTrue(words.isShown());
        // Typing 23 characters leaves 20. The cap keeps the first 20, and a further key at the
        // cursor, which sits at the end, is dropped, so the text still ends after the 20th
        // character.
        words.setText("临时有事改坐地铁了，今天不能按时出发，抱歉抱歉");
        assertEquals(20, words.length());
        // a key typed past the cap goes at the cursor, which stays at the end
        words.getText().insert(words.getSelectionStart(), "歉");
        assertEquals("临时有事改坐地铁了，今天不能按时出发，抱", words.getText().toString());
        // Clearing the words raises the empty-input toast as the text changes, without any submit.
        words.setText("");
        assertEquals("输入不能为空!", Run.toast());
        words.setText("临时有事");
        reason.findViewById(R.id.btn_submit_cancel_reason).performClick();

        Activity dialog = Run.follow(reason);
        assertEquals(detail.getString(R.string.cancel_order_hint), text(dialog, R.id.alert_content));
        assertEquals("临时有事", tap(dialog, R.id.confirm, "/user/cancelOrders.json").get("reason"));
        // The balance part, 12, returns to the passenger at once. The detail then shows the refund
        // in progress with both parts and no cancel button.
        assertEquals(12, me.getIntValue("money"));
        detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", o.getString("ordersId"));
        assertEquals("退款中", text(detail, R.id.order_detail_title));
        assertEquals("12元", text(detail, R.id.refund_balance_money));
        assertEquals("微信", text(detail, R.id.third_party_way));
        assertEquals("18元", text(detail, R.id.refund_alipay_money));
        assertFalse(shown(detail, R.id.passenger_cancel_order));
    }

    @Test
    public void aThirdPartyPartStaysUnpaidUntilTheBillingServiceConfirmsIt() throws Exception {
        JSONObject me = Run.signIn("13900060031", "李四");
        synchronized (State.class) {
            // The balance of 10 is less than the price of 30, so turning it on leaves 20 for
            // Alipay, as the label shows.
            me.put("money", 10);
        }
        JSONObject o = order(me, 2, driver("13900060032"));
        String id = o.getString("ordersId");
        PayForOrderActivity pay = open(PayForOrderActivity.class, "/user/ordersPayType.json", id);
        assertEquals("30元", text(pay, R.id.pay_for_order_money_count));
        assertEquals("10元", text(pay, R.id.pay_for_order_yu_e_count));
        assertEquals("30元", text(pay, R.id.txt_alipay_money));
        pay.findViewById(R.id.pay_for_order_toggle).performClick();
        pay.findViewById(R.id.pay_for_order_alipay).performClick();
        assertEquals("20元", text(pay, R.id.txt_alipay_money));
        // Submitting sends ordersPay with isBalance 1 and payType 1 and then polls isOrdersPaied.
        // The balance is not charged and the status stays 2, because the third-party part is still
        // open.
        tap(pay, R.id.btn_pay_submit, "/user/isOrdersPaied.json");
        AppServer.Call paid = AppServer.last("/user/ordersPay.json");
        assertEquals("1", paid.get("isBalance"));
        assertEquals("1", paid.get("payType"));
        assertTrue(text(pay, R.id.content).startsWith("支付宝待支付20元"));
        assertEquals(2, o.getIntValue("orderStatus"));
        assertEquals(10, me.getIntValue("money"));

        // markPaid completes the payment server-side. It then takes the 10 of balance and moves
        // the ride on, so the detail shows the to-start state.
        PassengerOrderApi.markPaid(id);
        assertEquals(0, me.getIntValue("money"));
        PassengerOrderDetailActivity detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", id);
        assertEquals("待开始", text(detail, R.id.order_detail_title));
    }

    @Test
    public void aCouponAndTheBalanceThatCoverTheRidePayForIt() throws Exception {
        JSONObject me = Run.signIn("13900060041", "李四");
        synchronized (State.class) {
            // A balance of 50 and a 10 coupon for city 010 against the price of 30.
            me.put("money", 50);
            PassengerOrderApi.tickets.add(AppServer.model("id", State.nextId(), "userId", me.getIntValue("userId"),
                    "name", "新用户优惠券", "money", 10, "type", 1, "endTime", "2099-12-31", "cityCode", "010"));
        }
        JSONObject o = order(me, 2, driver("13900060042"));
        PayForOrderActivity pay = open(PayForOrderActivity.class, "/user/ordersPayType.json", o.getString("ordersId"));
        assertEquals("您有1张优惠券可用", text(pay, R.id.orders_remind_info));
        pay.findViewById(R.id.pay_for_order_select_coupon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        // The coupon picker is opened for a result with request code 3003. The result is handed
        // back with the same intent, so the pay screen matches it.
        assertEquals(3003, pick.requestCode);
        int n = AppServer.calls.size();
        CouponActivity coupons = Run.start(CouponActivity.class, pick.intent);
        Run.waitForCall("/user/ticketList.json", n);
        ((View) coupons.findViewById(R.id.rel_coupon_bg).getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("新用户优惠券 -10元", text(pay, R.id.selected_coupon));
        pay.findViewById(R.id.pay_for_order_toggle).performClick();
        // With the coupon, the balance covers the remaining 20, so no extra-payment row is shown.
        assertFalse(shown(pay, R.id.rel_extra_money));

        tap(pay, R.id.btn_pay_submit, "/user/isOrdersPaied.json");
        // Nothing goes to a third party, so no payType is sent, and the ride is paid at once:
        // status 3 and 50 - 20 = 30 left.
        assertNull(AppServer.last("/user/ordersPay.json").get("payType"));
        assertEquals("支付成功", text(pay, R.id.content));
        assertEquals(3, o.getIntValue("orderStatus"));
        assertEquals(30, me.getIntValue("money"));
    }

    @Test
    public void theDetailShowsEachStateWithItsButtons() throws Exception {
        JSONObject me = Run.signIn("13900060051", "李四");
        JSONObject d = driver("13900060052");
        JSONObject o = order(me, 2, d);
        String id = o.getString("ordersId");
        // The detail's buttons depend on orderStatus, so each move below is followed by a fresh
        // open.
        PassengerOrderDetailActivity detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", id);
        assertEquals("待付款", text(detail, R.id.order_detail_title));
        assertEquals("全程10.5公里", text(detail, R.id.txt_distance));
        assertEquals("京A12345", text(detail, R.id.driver_car_number));
        assertTrue(shown(detail, R.id.passenger_cancel_order) && shown(detail, R.id.wait_pay_hint));
        detail.findViewById(R.id.lne_order_pay).performClick();
        assertEquals(id, next(detail, PayForOrderActivity.class).getStringExtra("orderId"));

        detail.findViewById(R.id.rel_order_info).performClick();
        // The order-info block opens the map, which shows the route once it has two markers (start
        // and end) and a polyline. The map loads asynchronously, so the test polls for it.
        MapDistanceActivity map = (MapDistanceActivity) Run.follow(detail);
        final com.amap.api.maps.AMap route = ((com.amap.api.maps.MapView) map.findViewById(R.id.map)).getMap();
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return route.markers.size() == 2 && !route.polylines.isEmpty();
            }
        });

        move(o, 3);
        detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", id);
        assertEquals("待开始", text(detail, R.id.order_detail_title));
        assertFalse(shown(detail, R.id.lne_order_pay));
        detail.findViewById(R.id.call_driver).performClick();
        // Once paid, the call button dials the driver's phone, and the cancel dialog offers the
        // service line instead of cancelling directly.
        assertEquals("tel:13900060052", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.passenger_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call_service_phone).performClick();
        assertEquals("tel:4008000000", shadowOf(detail).getNextStartedActivity().getDataString());

        move(o, 6);
        detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", id);
        assertEquals("待评价", text(detail, R.id.order_detail_title));
        detail.findViewById(R.id.lne_evaluate_driver).performClick();
        next(detail, PassengerEvaluateDriverActivity.class);

        move(o, 7);
        detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", id);
        assertEquals("已取消", text(detail, R.id.order_detail_title));
        assertFalse(shown(detail, R.id.passenger_cancel_order) || shown(detail, R.id.call_driver));
    }

    @Test
    public void gettingOffLeadsToRatingTheDriver() throws Exception {
        JSONObject me = Run.signIn("13900060061", "李四");
        // a paid ride starts once its start time has come
        JSONObject o = order(me, 3, driver("13900060062"));
        // A start time in the past makes a paid ride show as started, which is what offers the
        // get-off button.
        o.put("startTime", "2016-05-20 08:30:00");
        String id = o.getString("ordersId");
        PassengerOrderDetailActivity detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json", id);
        assertEquals("已开始", text(detail, R.id.order_detail_title));
        detail.findViewById(R.id.lne_order_getoff).performClick();
        Activity dialog = Run.follow(detail);
        assertEquals(AlertDialogActivity.class, dialog.getClass());
        // Confirming get-off sets status 6 and leads straight to the rating screen.
        tap(dialog, R.id.confirm, "/user/updateOrdersGetOffStatus.json");
        assertEquals(6, o.getIntValue("orderStatus"));

        Activity rate = Run.follow(dialog);
        assertEquals(PassengerEvaluateDriverActivity.class, rate.getClass());
        EditText words = (EditText) rate.findViewById(R.id.edt_bu_chong);
        for (char c : "on time".toCharArray())
            words.getText().insert(words.getSelectionStart(), String.valueOf(c));
        assertEquals("on time", words.getText().toString());
        // Sixty characters are cut to 50, and the counter shows 50/50.
        words.setText(new String(new char[60]).replace('\0', '好'));
        assertEquals("50/50", text(rate, R.id.evaluate_num));
        // no stars: nothing is sent
        int n = AppServer.calls.size();
        rate.findViewById(R.id.submit_evaluate).performClick();
        // There is no request to wait for, so the sleep lets any background send reach the server
        // before the count is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, AppServer.calls.size());
        ((RatingBar) rate.findViewById(R.id.ratbar)).setRating(4);
        // The star count is sent as the level, and the finished detail shows the same 4 stars.
        assertEquals("4", tap(rate, R.id.submit_evaluate, "/user/evaluate.json").get("level"));

        detail = open(PassengerOrderDetailActivity.class, "/user/ordersDetails.json",
                next(rate, PassengerOrderDetailActivity.class).getStringExtra("orderId"));
        assertEquals("已完成", text(detail, R.id.order_detail_title));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.passenger_order_level)).getRating(), 0);
        detail.findViewById(R.id.lne_order_share).performClick();
        assertEquals("我刚拼了一趟顺风车", OnekeyShare.last.title);
    }
}
