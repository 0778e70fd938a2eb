/*
 * Drives the passenger's new-order form under Robolectric against the in-process test server in
 * the server package, from picking both ends and the leave time through the estimate, submit,
 * sign-in and retry of an expired order. Each test starts the server or signs a user in through
 * Run, builds the form with a newOrderType extra, and works it through child screens whose results
 * are handed back by hand with receiveResult. Server traffic is checked by noting the size of
 * AppServer.calls before an action and waiting for a matching call after that index. Failures are
 * simulated by adding a path to AppServer.down and removing it in a finally block, so later tests
 * meet a working server. Orders are read back from the shared State under its class lock.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.LoginActivity;
import com.braronia.huicar.common.PassengerNoticeDialog;
import com.braronia.huicar.passenger.EnHanceOrderResponseActivity;
import com.braronia.huicar.passenger.POIAddressSearchActivity;
import com.braronia.huicar.passenger.PassengerMessageActivity;
import com.braronia.huicar.passenger.PassengerNewOrderActivity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.braronia.huicar.passenger.PassengerSysCancelOrderActivity;
import com.braronia.huicar.util.LoadDataProgressDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.PassengerOrderApi;
import server.State;
import server.UserApi;

/** Posting a ride: the form, its address, time and message screens, the estimate, submit and retry. */
@RunWith(RobolectricTestRunner.class)
public class PassengerNewOrderTest {

    /**
     * Path of the submit request; tests look for it in AppServer.calls to tell whether an order
     * actually went out.
     */
    private static final String SAVE = "/user/saveOrders.json";
    /**
     * Path of the estimate request, which carries the route distance as its "km" parameter.
     */
    private static final String PRICE = "/user/saveOrdersCalculatMoney.json";

    /** Waits for the toast the app shows when a request fails. */
    private static void waitForFailure() throws Exception {
        // Run.waitFor keeps polling until the toast equals the app's network_error text, so any
        // other toast keeps it waiting.
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Run.context().getString(R.string.network_error).equals(Run.toast());
            }
        });
    }

    /**
     * Runs the form through setup, so it is created, started and resumed. The tests pass 1 for the
     * to-work form and 2 for the from-work form, as their title checks show. The controller is
     * returned so a later intent can be delivered with newIntent.
     */
    private static ActivityController<PassengerNewOrderActivity> form(int type) {
        Intent intent = new Intent(Run.context(), PassengerNewOrderActivity.class).putExtra("newOrderType", type);
        return Robolectric.buildActivity(PassengerNewOrderActivity.class, intent).setup();
    }


    /** Hands a screen's result back to the one that asked for it. */
    private static void answer(Activity from, Intent asked, Activity screen) {
        // The request intent is the one from actually started, so the result matches that request.
        // The screen must already have set its result, or the default result code is passed.
        shadowOf(from).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The list's first child is itself a group holding one row per place; both search results and
     * history rows appear there.
     */
    private static ViewGroup rows(Activity search) {
        return (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_address_list)).getChildAt(0);
    }

    /**
     * getNextStartedActivity takes the intent out of the shadow's queue, so each click is read
     * once and a second call would not see it again.
     */
    private static Activity openSearch(Activity screen, int field) {
        screen.findViewById(field).performClick();
        return Robolectric.buildActivity(POIAddressSearchActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Taps an address field, types the keyword and takes the first place found. */
    private static void pick(Activity screen, int field, String keyword) {
        Activity search = openSearch(screen, field);
        ((EditText) search.findViewById(R.id.poi_search_keywork)).setText(keyword);
        // Idling lets the keyword search run and fill the list; without it there may be no row at
        // index 0 to tap.
        shadowOf(Looper.getMainLooper()).idle();
        rows(search).getChildAt(0).performClick();
        answer(screen, search.getIntent(), search);
        // Runs the form's handling of the delivered result, such as sending the estimate request
        // once both ends are set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Both ends, the estimate, and the time the picker offers first. */
    private static void fill(Activity screen, String start, String end) throws Exception {
        // Only a price call made after this index counts, so an estimate left over from an earlier
        // step cannot satisfy the wait.
        int before = AppServer.calls.size();
        pick(screen, R.id.txt_start_address, start);
        pick(screen, R.id.edt_end_adress, end);
        Run.waitForCall(PRICE, before);
        // Confirming the picker dialog straight away keeps whatever the wheels show first.
        screen.findViewById(R.id.edt_leave_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** Drags a wheel by dy pixels and lets it settle. */
    private static void drag(View wheel, float dy) {
        // Sends a down at y 1000, ten moves 20 ms apart that each add a tenth of dy, then an up at
        // t + 1000 at the full offset. For dy -3000 the moves run 700, 400 and so on down to
        // -2000.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, 1000 + dy * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 1000 + dy, 0));
        // The main looper is paused in these tests, so its clock is advanced one second to let any
        // fling and snapping finish before the wheel's value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Takes the State lock because the server may touch State.orders from another thread. It keeps
     * the last match in list order and returns null when the user has none.
     */
    private static JSONObject lastOrderOf(JSONObject user) {
        synchronized (State.class) {
            JSONObject last = null;
            for (JSONObject o : State.orders) {
                if (o.getIntValue("userId") == user.getIntValue("userId")) {
                    last = o;
                }
            }
            return last;
        }
    }

    /**
     * The form must start the select-driver screen with the new order's "ordersId" passed as
     * "orderId", and must finish itself.
     */
    private static void assertWaitScreen(Activity screen, JSONObject order) {
        Intent wait = shadowOf(screen).getNextStartedActivity();
        assertEquals(PassengerSelectDriverActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(order.getString("ordersId"), wait.getStringExtra("orderId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endsArePickedFromASearchAndKeptInHistoryByCity() throws Exception {
        Run.server();
        Activity screen = form(1).get();
        // A notice dialog appears as the form opens and has to be closed with its acknowledge
        // button before the form is used.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PassengerNoticeDialog && notice.isShowing());
        notice.findViewById(R.id.txt_know).performClick();
        assertFalse(notice.isShowing());
        assertEquals("上班搭车", text(screen, R.id.title));
        assertEquals("请输入住宅地址", ((TextView) screen.findViewById(R.id.txt_start_address)).getHint());
        screen.findViewById(R.id.passenger_new_order_protocol).performClick();
        assertEquals("顺风车协议", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));

        // The city is set on the application before each pick, so the two starts land in history
        // under different city codes.
        HCApp app = (HCApp) screen.getApplication();
        app.currentCityCode = "020";
        pick(screen, R.id.txt_start_address, "广州塔");
        app.currentCityCode = "010";
        pick(screen, R.id.txt_start_address, "北京站");
        assertEquals("北京站", text(screen, R.id.txt_start_address));

        // the start's history lists the places of the current city only; the end keeps its own
        Activity search = openSearch(screen, R.id.txt_start_address);
        // Only the pick made under 010 is listed; the Guangzhou pick under 020 is left out.
        assertEquals(1, rows(search).getChildCount());
        assertEquals("北京站", text(search, R.id.txt_place));
        // Neither start pick shows up in the end field's history.
        assertEquals(0, rows(openSearch(screen, R.id.edt_end_adress)).getChildCount());
    }

    @Test
    public void wheelsOfferMorningsToWorkAndAfternoonsFromWork() {
        Run.server();
        // The expected day is two days past the device's current time in the default time zone.
        // The L suffix keeps the product in long arithmetic.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        Activity toWork = form(1).get();
        toWork.findViewById(R.id.edt_leave_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each wheel is flung far upward; the test expects this to settle on that day and, for
        // going to work, 11:50.
        drag(picker.findViewById(R.id.date), -3000);
        drag(picker.findViewById(R.id.hour), -3000);
        drag(picker.findViewById(R.id.mins), -3000);
        picker.findViewById(R.id.confirm).performClick();
        assertEquals(day + " 11:50", text(toWork, R.id.edt_leave_time));

        // A second form, for coming from work. Only its date wheel is flung, so the hour and
        // minute stay at what the picker offers first.
        Activity fromWork = form(2).get();
        assertEquals("下班搭车", text(fromWork, R.id.title));
        assertEquals("请输入公司地点", ((TextView) fromWork.findViewById(R.id.txt_start_address)).getHint());
        fromWork.findViewById(R.id.edt_leave_time).performClick();
        picker = ShadowDialog.getLatestDialog();
        drag(picker.findViewById(R.id.date), -3000);
        picker.findViewById(R.id.confirm).performClick();
        assertEquals(day + " 18:00", text(fromWork, R.id.edt_leave_time));
    }

    @Test
    public void messageTakesPresetsUpToFiftyCharacters() {
        Run.server();
        Activity screen = form(1).get();
        screen.findViewById(R.id.edt_leave_msg).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(PassengerMessageActivity.class, asked).setup().get();
        EditText message = (EditText) editor.findViewById(R.id.leave_message);
        // Characters are inserted one at a time at the cursor, so each passes through the field's
        // input handling as typing would; the space is kept.
        for (char c : "请 准时".toCharArray())
            message.getText().insert(message.getSelectionStart(), String.valueOf(c));
        assertEquals("请 准时", message.getText().toString());
        // setText replaces the typed text. The preset is then appended after a full-width
        // semicolon, which gives 3 + 1 + 4 = 8 characters for the counter.
        message.setText("请准时");
        editor.findViewById(R.id.rel_take_baggage).performClick();
        assertEquals("请准时；携带行李", message.getText().toString());
        assertEquals("8/50", text(editor, R.id.message_num));
        // Completing sets the editor's result, which answer then delivers to the form.
        editor.findViewById(R.id.complete).performClick();
        answer(screen, asked, editor);
        assertEquals("请准时；携带行李", text(screen, R.id.edt_leave_msg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_message).getVisibility());
        // The delete button empties the message on the form.
        screen.findViewById(R.id.delete_message).performClick();
        assertEquals("", text(screen, R.id.edt_leave_msg));

        // typing is cut at 50, and a preset that would pass 50 is refused
        message.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        assertEquals(50, message.length());
        editor.findViewById(R.id.rel_partner).performClick();
        assertEquals(50, message.length());
        assertEquals("留言不能超过50个字哦!", Run.toast());
    }

    @Test
    public void estimateFollowsTheRouteOfBothEnds() throws Exception {
        Run.server();
        Activity screen = form(1).get();
        int before = AppServer.calls.size();
        pick(screen, R.id.txt_start_address, "北京站");
        pick(screen, R.id.edt_end_adress, "中关村广场");
        // The km sent with the estimate comes from the route between both picked places and is
        // compared within 0.01.
        assertEquals(13.04, Double.parseDouble(Run.waitForCall(PRICE, before).get("km")), 0.01);
        assertEquals("出租车约36元", text(screen, R.id.txt_taxi_price));
        assertEquals("预估您最多需要支付23元", text(screen, R.id.order_estimate_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_estimate_price_tag).getVisibility());

        // another end: the route and the price are worked out again (2.9 km, the base fares)
        before = AppServer.calls.size();
        // The count is taken again, so the wait needs a fresh estimate for the new end.
        pick(screen, R.id.edt_end_adress, "国贸商城");
        Run.waitForCall(PRICE, before);
        assertEquals("出租车约13元", text(screen, R.id.txt_taxi_price));
        assertEquals("预估您最多需要支付8元", text(screen, R.id.order_estimate_price));
    }

    @Test
    public void anEstimateThatFailedIsAskedForAgainOnSubmit() throws Exception {
        Run.server();
        Activity screen = form(1).get();
        // The estimate path answers with failures until it is removed in the finally block.
        AppServer.down.add(PRICE);
        try {
            pick(screen, R.id.txt_start_address, "北京站");
            pick(screen, R.id.edt_end_adress, "中关村广场");
            waitForFailure();
        } finally {
            AppServer.down.remove(PRICE);
        }
        screen.findViewById(R.id.edt_leave_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        int before = AppServer.calls.size();
        // With no estimate in hand, submit shows a toast and asks for the price again instead of
        // sending the order.
        screen.findViewById(R.id.btn_offwork_line_submit).performClick();
        assertEquals("正在为你计算订单价格！", Run.toast());
        Run.waitForCall(PRICE, before);
        assertEquals("预估您最多需要支付23元", text(screen, R.id.order_estimate_price));
    }

    @Test
    public void submitRefusesEachMissingFieldInTurn() throws Exception {
        Run.signIn("13800005004", "乘客丁");
        // Taken before the form opens, so every request the form makes falls after this index.
        int before = AppServer.calls.size();
        Activity screen = form(1).get();
        View submit = screen.findViewById(R.id.btn_offwork_line_submit);
        submit.performClick();
        assertEquals("请输入住宅地址", Run.toast());
        pick(screen, R.id.txt_start_address, "北京站");
        submit.performClick();
        assertEquals("请输入公司地点", Run.toast());
        pick(screen, R.id.edt_end_adress, "中关村广场");
        Run.waitForCall(PRICE, before);
        submit.performClick();
        assertEquals("请选择上班出发时间", Run.toast());

        // from work the start is the workplace
        form(2).get().findViewById(R.id.btn_offwork_line_submit).performClick();
        assertEquals("请输入公司地点", Run.toast());
        // Passes only if no submit came after the index: either none was ever made, or the last
        // one predates this test's steps.
        AppServer.Call sent = AppServer.last(SAVE);
        assertTrue(sent == null || AppServer.calls.indexOf(sent) < before);
    }

    @Test
    public void submitStoresTheWaitingOrderAndOpensTheWaitScreen() throws Exception {
        JSONObject user = Run.signIn("13800005001", "乘客甲");
        synchronized (State.class) {
            // The tickets are added under the State lock. One is marked used, so the reminder
            // counts only the other.
            PassengerOrderApi.tickets.add(JSONObject.parseObject("{\"id\":1,\"endTime\":\"2099-12-31\",\"userId\":" + user.get("userId") + "}"));
            PassengerOrderApi.tickets.add(JSONObject.parseObject("{\"id\":2,\"endTime\":\"2099-12-31\",\"used\":true,\"userId\":" + user.get("userId") + "}"));
        }
        int before = AppServer.calls.size();
        Activity screen = form(1).get();
        // Opening the form while signed in fetches the coupon reminder.
        Run.waitForCall("/user/saveOrdersRemind.json", before);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lne_coupon_remind).getVisibility());
        assertEquals("您有1张优惠券可用，支付时可抵扣", text(screen, R.id.coupon_remind));

        fill(screen, "北京站", "中关村广场");
        screen.findViewById(R.id.btn_offwork_line_submit).performClick();
        AppServer.Call call = Run.waitForCall(SAVE, before);
        JSONObject order = lastOrderOf(user);
        assertNotNull(order);
        assertEquals("北京站", order.getString("startAddress"));
        assertEquals("中关村广场", order.getString("endAddress"));
        assertEquals(39.983424, order.getDoubleValue("endLat"), 1e-9);
        // The stored start time is the shown text with seconds appended.
        assertEquals(text(screen, R.id.edt_leave_time) + ":00", order.getString("startTime"));
        assertEquals(Double.parseDouble(call.get("km")), order.getDoubleValue("km"), 1e-9);
        // Money and taxi money are the figures the estimate test shows for this route.
        assertEquals(23, order.getIntValue("money"));
        assertEquals(36, order.getIntValue("taxiMoney"));
        assertEquals("010", order.getString("cityCode"));
        assertEquals(1, order.getIntValue("manNum"));
        assertEquals(1, order.getIntValue("orderStatus"));
        assertWaitScreen(screen, order);
    }

    @Test
    public void submitSignedOutGoesOutAfterSignIn() throws Exception {
        String phone = "13800005002";
        Run.server();
        // The account exists on the server, but the app stays signed out. Sex 2 set here shows up
        // later as womanNum 1 on the order.
        JSONObject user = State.user(phone);
        synchronized (State.class) {
            user.put("userName", "乘客乙");
            user.put("sex", 2);
        }
        ActivityController<PassengerNewOrderActivity> controller = form(2);
        Activity screen = controller.get();
        fill(screen, "国贸商城", "望京SOHO");
        screen.findViewById(R.id.btn_offwork_line_submit).performClick();
        // Signed out, submit opens login and sends no order.
        Intent toLogin = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        final Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_phone)).setText(phone);
        login.findViewById(R.id.btn_obtain_verifycode).performClick();
        // Waits until the server has issued a verification code for the phone.
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserApi.codeFor("13800005002") != null;
            }
        });
        ((EditText) login.findViewById(R.id.edt_verifycode)).setText(UserApi.codeFor(phone));
        int before = AppServer.calls.size();
        login.findViewById(R.id.btn_next).performClick();
        Run.waitForCall("/user/loginOrRegister.json", before);
        // After login succeeds, the login screen forwards to the new-order screen.
        Intent forward = shadowOf(login).getNextStartedActivity();
        assertEquals(PassengerNewOrderActivity.class.getName(), forward.getComponent().getClassName());

        // singleTask: the system hands the forward to the form that is open
        ActivityInfo info = screen.getPackageManager().getActivityInfo(forward.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Robolectric does not route intents by launch mode, so the test delivers the forward to
        // the open form's controller itself. The form then sends the pending order without another
        // tap.
        controller.newIntent(forward);
        Run.waitForCall(SAVE, before);
        JSONObject order = lastOrderOf(user);
        assertEquals("国贸商城", order.getString("startAddress"));
        // The order was made from the from-work form, and the stored dutyStatus is 2.
        assertEquals(2, order.getIntValue("dutyStatus"));
        assertEquals(1, order.getIntValue("womanNum"));
        assertWaitScreen(screen, order);
    }

    @Test
    public void retryRestoresTheExpiredOrderWithItsExactDistance() throws Exception {
        JSONObject user = Run.signIn("13800005003", "乘客丙");
        // An earlier order with a set distance of 12.7 and set prices. Retry must bring these
        // values back unchanged.
        JSONObject old = JSONObject.parseObject("{\"startAddress\":\"国贸商城\",\"startLat\":39.909733,\"startLng\":116.460049,"
                + "\"endAddress\":\"北京大学\",\"endLat\":39.992707,\"endLng\":116.305468,\"km\":12.7,\"money\":22,"
                + "\"taxiMoney\":34,\"dutyStatus\":2,\"cityCode\":\"010\",\"remark\":\"\"}");
        synchronized (State.class) {
            // addOrder gives the order the ordersId read back below. Its status is then changed to
            // 7.
            State.addOrder(user, old);
            old.put("orderStatus", 7);
        }
        Intent push = new Intent(Run.context(), PassengerSysCancelOrderActivity.class).putExtra("ordersId", old.getString("ordersId"));
        // Opens the expired-order screen the way a push carrying the ordersId would.
        Activity expired = Run.start(PassengerSysCancelOrderActivity.class, push);
        assertEquals("订单失效", text(expired, R.id.title));
        expired.findViewById(R.id.how_enhance_response).performClick();
        // Run.follow opens whatever the expired screen started last.
        Activity help = Run.follow(expired);
        assertTrue(help instanceof EnHanceOrderResponseActivity);
        assertEquals("如何提高订单响应率", text(help, R.id.title));

        int before = AppServer.calls.size();
        // Retrying opens the form and asks the server for the old order's details.
        expired.findViewById(R.id.again_place_order).performClick();
        Activity screen = Run.follow(expired);
        Run.waitForCall("/user/retryOrders.json", before);
        // After the retry response, no loading dialog may be left showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadDataProgressDialog && d.isShowing());
        }
        assertEquals("下班搭车", text(screen, R.id.title));
        assertEquals("国贸商城", text(screen, R.id.txt_start_address));
        assertEquals("北京大学", text(screen, R.id.edt_end_adress));
        // Prices are the stored 34 and 22, not a new estimate for the route.
        assertEquals("出租车约34元", text(screen, R.id.txt_taxi_price));
        assertEquals("预估您最多需要支付22元", text(screen, R.id.order_estimate_price));

        screen.findViewById(R.id.edt_leave_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        screen.findViewById(R.id.btn_offwork_line_submit).performClick();
        // The submitted km is exactly the stored 12.7, sent as that text rather than worked out
        // again from the route.
        assertEquals("12.7", Run.waitForCall(SAVE, before).get("km"));
        JSONObject order = lastOrderOf(user);
        assertEquals(12.7, order.getDoubleValue("km"), 1e-9);
        assertEquals(1, order.getIntValue("orderStatus"));
        assertWaitScreen(screen, order);
    }

    @Test
    public void aRetryThatFailsLeavesTheFormToFillAnew() throws Exception {
        Run.server();
        Activity expired = Run.start(PassengerSysCancelOrderActivity.class,
                new Intent(Run.context(), PassengerSysCancelOrderActivity.class).putExtra("ordersId", "4711"));
        Activity screen;
        AppServer.down.add("/user/retryOrders.json");
        try {
            expired.findViewById(R.id.again_place_order).performClick();
            screen = Run.follow(expired);
            waitForFailure();
        } finally {
            AppServer.down.remove("/user/retryOrders.json");
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadDataProgressDialog && d.isShowing());
        }
        // After the failed retry the form is the plain to-work form, and a leave time can still be
        // picked.
        assertEquals("上班搭车", text(screen, R.id.title));
        screen.findViewById(R.id.edt_leave_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(text(screen, R.id.edt_leave_time).isEmpty());
    }
}
