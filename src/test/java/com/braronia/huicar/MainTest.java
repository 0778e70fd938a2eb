/*
 * Exercises the main screen under Robolectric. Each test seeds the server's State and the shared
 * preferences, then opens MainActivityFragment through main, which waits for the listed server
 * calls, and finally checks views, stored values and started intents. comeBack pauses and resumes
 * the same controller, so the screen picks up changed preferences or State, and waits for the
 * given calls. Changes to State are made under its class lock, which the server also takes.
 * Countdowns and banner cycling are moved on by idling the main looper. The last test covers the
 * passenger guide screen's two buttons.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.AlertDialogActivity;
import com.braronia.huicar.common.LoginActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.PassengerGuideActivity;
import com.braronia.huicar.common.WebActivity;
import com.braronia.huicar.driver.DriverCheckInfoActivity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.DriverOrderDetailActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.driver.DriverSetActivity;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.order.NewOrderActivity;
import com.braronia.huicar.passenger.PassengerNewOrderActivity;
import com.braronia.huicar.personalcenter.PersonalCenterActivity;
import com.braronia.huicar.personalcenter.PersonalCenterWalletActivity;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.braronia.huicar.util.StorageUtil;
import com.braronia.huicar.viewflow.ViewFlow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import server.State;

/** The main screen: role tabs, city and location, dictionary, banners, both home pages; the passenger guide. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The one context used for all preference reads and writes and for broadcasts.
     */
    private final Context context = Run.context();
    /**
     * Holds the latest screen built by main, so comeBack can pause and resume it. Each call to
     * main replaces it, so comeBack always acts on the newest screen.
     */
    private ActivityController<MainActivityFragment> controller;

    /** Opens the main screen and waits for the calls to the paths that it makes. */
    private MainActivityFragment main(String... paths) throws Exception {
        Run.server();
        // The count is taken after the server is set up and before the screen is built, so each
        // listed path must be called by this screen's own setup. With no paths, nothing is
        // awaited.
        int before = AppServer.calls.size();
        controller = Robolectric.buildActivity(MainActivityFragment.class).setup();
        for (String p : paths) {
            Run.waitForCall(p, before);
        }
        return controller.get();
    }

    /** Leaves the main screen and comes back to it, as after another screen. */
    private void comeBack(String... paths) throws Exception {
        int before = AppServer.calls.size();
        // A pause followed by a resume runs the screen's resume-time refresh again. Changed
        // preferences and State then show without building a new screen.
        controller.pause().resume();
        for (String p : paths) {
            Run.waitForCall(p, before);
        }
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns null when the click starts nothing. Callers that read a component from the
        // result then throw.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }



    private static int image(Activity a, int id) {
        // Gives the resource id the ImageView's current drawable was created from, so images are
        // compared by resource rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View v) {
        // A down and an up at (5, 5), 50 ms apart, go through the touch path as a real tap. Idling
        // the looper lets any click posted by the view run before the caller asserts.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A sideways drag across the lower half of the view: -1 to the left, 1 to the right. */
    private static void swipe(View v, int way) {
        // Starts two fifths of the width off centre, against the direction, at three quarters of
        // the height, and ends four fifths of the width further on. For a width of 500 and way -1:
        // from = 250 + 200 = 450, ten moves of 40 bring x to 50, and the up event is at 450 - 400
        // = 50.
        int y = v.getHeight() * 3 / 4, from = v.getWidth() / 2 - way * v.getWidth() * 2 / 5;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, from + way * i * v.getWidth() * 4 / 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, from + way * v.getWidth() * 4 / 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Runs every main-looper task due within the given seconds, which moves countdowns and
        // timers on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A ride of the passenger in the status, with the driver chosen, starting in the minutes. */
    private static JSONObject order(JSONObject passenger, int status, JSONObject driver, int minutes, double lat) {
        JSONObject o = new JSONObject();
        o.put("startAddress", "望京" + lat);
        o.put("endAddress", "国贸");
        o.put("startLat", lat);
        o.put("startLng", 116.48);
        o.put("endLat", 39.90);
        o.put("endLng", 116.46);
        // The start time is now plus the minutes, formatted to the second. Negative minutes
        // therefore give a ride already in the past. lat sets only the start latitude, which the
        // driver tests use to place rides near a line or far from it.
        o.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + minutes * 60000L)));
        // Status and driver are put after addOrder and inside the same lock, so they replace any
        // status addOrder sets. The server, which also takes this lock, never sees the ride half
        // filled.
        synchronized (State.class) {
            State.addOrder(passenger, o);
            o.put("orderStatus", status);
            if (driver != null) {
                o.put("driverId", driver.getIntValue("userId"));
            }
        }
        return o;
    }

    @Test
    public void roleTabsSwitchPagesAndTheRoleIsKept() throws Exception {
        MainActivityFragment a = main();
        ViewPager pager = (ViewPager) a.findViewById(R.id.main_fragment_vPager);
        // The screen opens on page 1, the passenger page, whose tab is coloured 0xFFFF5A60.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xFFFF5A60, ((ColorDrawable) a.findViewById(R.id.main_user_qudache).getBackground()).getColor());
        ((ViewGroup) a.findViewById(R.id.user_selector)).getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xFFFF5A60, ((ColorDrawable) a.findViewById(R.id.main_user_quzaike).getBackground()).getColor());
        assertEquals(0xFFDDDDDD, ((ColorDrawable) a.findViewById(R.id.main_user_qudache).getBackground()).getColor());
        assertEquals(0, SharedPreferenceUtil.getIntSPAttrs(context, AttrInfo.USER_ROLE_STATUS, -1));
        // a swipe back to the passenger page leaves the driver tab working
        swipe(pager, -1);
        assertEquals(1, pager.getCurrentItem());
        tap(((ViewGroup) a.findViewById(R.id.user_selector)).getChildAt(0));
        assertEquals(0, pager.getCurrentItem());
        // A newly opened main screen starts on page 0, because the stored role was kept.
        assertEquals(0, ((ViewPager) main().findViewById(R.id.main_fragment_vPager)).getCurrentItem());
    }

    @Test
    public void locationFixAndCityPickSetTheCity() throws Exception {
        MainActivityFragment a = main();
        HCApp app = (HCApp) a.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        Bundle extras = new Bundle();
        extras.putString("cityCode", "020");
        extras.putString("street", "天河路");
        // The fix carries the city code and the street in its extras, and both must land in the
        // application's fields together with the position.
        fix.setExtras(extras);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("020", app.currentCityCode);
        assertEquals(23.13, app.currentLatLon.getLatitude(), 1e-9);
        assertEquals("天河路", app.currentStreet);

        // picking the city already set keeps the fix; another city drops it
        a.findViewById(R.id.lne_select_car_belong_city).performClick();
        // Opening the city picker flips the arrow image up. Picking a city closes the popup and
        // flips the arrow back down.
        assertEquals(R.drawable.select_city_name_up, image(a, R.id.select_city));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.city_name_gz_layout).performClick();
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.select_city_name_drop_down, image(a, R.id.select_city));
        assertEquals("广州市", text(a, R.id.city_name));
        // Picking the city the fix already set (code 020) keeps the street. Picking Beijing sets
        // code 010 and clears both the position and the street.
        assertEquals("天河路", app.currentStreet);
        a.findViewById(R.id.lne_select_car_belong_city).performClick();
        popup.getContentView().findViewById(R.id.city_name_bj_layout).performClick();
        assertEquals("北京市", text(a, R.id.city_name));
        assertEquals("010", app.currentCityCode);
        assertNull(app.currentLatLon);
        assertNull(app.currentStreet);

        // a fix on a new main screen shows its city once the screen comes back
        a = main();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        comeBack();
        assertEquals("广州市", text(a, R.id.city_name));
    }

    @Test
    public void userButtonShowsSignInAndOpensThePersonalCentre() throws Exception {
        MainActivityFragment a = main();
        assertEquals(R.drawable.main_user_button, image(a, R.id.main_user_iv));
        // The user button opens the personal centre even while signed out.
        assertOpens(PersonalCenterActivity.class, click(a, R.id.main_user_iv));
        Run.signIn("13800004101", "用户甲");
        comeBack();
        // After sign-in, coming back swaps the button to its hover image.
        assertEquals(R.drawable.main_user_button_hover, image(a, R.id.main_user_iv));
    }

    @Test
    public void dictionaryIsCachedToItsFile() throws Exception {
        main("/sys/dictionary.json");
        // The dictionary is written to this cache file some time after its call returns, so the
        // test polls for the file. The server's dictionary must give a line_match_distance of "3".
        final File file = new File(new File(StorageUtil.getOwnDataDir(context), "huicar_sys_data"), "huicar.json");
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return file.exists();
            }
        });
        assertEquals("3", JSONObject.parseObject(FileUtil.readStrFromFile(file.getPath())).getString("line_match_distance"));
    }

    @Test
    public void firstBackPressOnlyWarns() throws Exception {
        MainActivityFragment a = main();
        // A single back press shows the warning toast and leaves the screen open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出拼车", Run.toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void bannersShowTheCacheThenTheServerListCycleAndOpenOnTap() throws Exception {
        File cache = new File(new File(StorageUtil.getOwnDataDir(context), "passenger_banner_data"), "huicar.json");
        // The cache holds one banner before the screen opens, so the screen has something to show
        // before the server answers.
        FileUtil.writeStrToFile(cache, "[{\"title\":\"旧\",\"imgUrl\":\"\",\"actionUrl\":\"https://old.example\"}]");
        MainActivityFragment a;
        final ViewFlow flow;
        // the server holds its replies while State is locked: the screen shows the cache first
        synchronized (State.class) {
            a = main();
            flow = (ViewFlow) a.findViewById(R.id.viewflow);
            // Checked while the lock is still held: the screen has already built its single cached
            // banner.
            assertEquals(1, flow.getViewsCount());
        }
        final ViewFlow driverFlow = (ViewFlow) a.findViewById(R.id.driver_viewflow);
        // Once the lock is released, the passenger flow gets two banners from the server and the
        // driver flow gets one. The server's list also overwrites the cache file.
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return flow.getViewsCount() == 2 && driverFlow.getViewsCount() == 1;
            }
        });
        assertTrue(FileUtil.readStrFromFile(cache.getPath()).contains("新用户优惠"));
        assertEquals(0, flow.getSelectedItemPosition());
        // Idling six seconds passes the 5-second auto-advance. The slide itself finishes only
        // while frames are drawn, so selection is checked after drawing.
        idleFor(6);
        View root = a.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // the drawn frames carry the slide started after 5 s to its end
        root.draw(frame);
        root.draw(frame);
        assertEquals(1, flow.getSelectedItemPosition());
        // Clicking the selected banner starts a web screen with the banner's action URL. That
        // screen titles itself with the banner's title.
        flow.getSelectedView().performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("https://www.rideshare.example/html/1.0/coupon.html", web.getStringExtra("url"));
        assertEquals("新用户优惠", text(Robolectric.buildActivity(WebActivity.class, web).setup().get(), R.id.title));
    }

    @Test
    public void passengerPageLoggedOutAsksForSignInAndStartsOrders() throws Exception {
        MainActivityFragment a = main();
        // Signed out, the passenger page shows only the sign-in panel, with no last-order panel
        // and no order counts.
        assertTrue(shown(a, R.id.main_passenger_no_login_layout_relativelayout));
        assertFalse(shown(a, R.id.main_passenger_daichufa_layout));
        assertFalse(shown(a, R.id.main_passenger_select_car_order_num_layout));
        // Entries that need sign-in pass their own forward code: 17 for the panel, and 13 for the
        // wait-pay entry, which also passes order type 1.
        Intent i = click(a, R.id.main_passenger_no_login_linearlayout);
        assertOpens(LoginActivity.class, i);
        assertEquals(17, i.getIntExtra("forword", 0));
        i = click(a, R.id.main_passenger_wait_pay);
        assertEquals(13, i.getIntExtra("forword", 0));
        assertEquals(1, i.getIntExtra("passengerOrderType", -1));
        // The to-work and off-work tiles open a new order of types 1 and 2 even while signed out.
        i = click(a, R.id.main_passenger_shangban_layout);
        assertOpens(PassengerNewOrderActivity.class, i);
        assertEquals(1, i.getIntExtra("newOrderType", 0));
        assertEquals(2, click(a, R.id.main_passenger_xiaban_layout).getIntExtra("newOrderType", 0));
    }

    @Test
    public void passengerPageShowsTheLastOrderItsCountdownAndTheCounts() throws Exception {
        JSONObject me = Run.signIn("13800004201", "乘客甲");
        JSONObject driver = State.user("13800004202");
        synchronized (State.class) {
            driver.put("brand", "大众");
            driver.put("model", "帕萨特");
            driver.put("carColor", "白色");
            driver.put("carNo", "京A12345");
        }
        // The last order is the status-3 ride with a driver, starting in 2 minutes. The other
        // rides, spread over statuses and evaluate statuses, feed the four count badges checked
        // below.
        JSONObject last = order(me, 3, driver, 2, 40.0);
        order(me, 4, driver, 60, 40.0);
        order(me, 1, null, 60, 40.0);
        order(me, 1, null, 60, 40.0);
        order(me, 2, driver, 60, 40.0);
        order(me, 6, driver, -60, 40.0).put("evaluateStatus", 1);
        order(me, 6, driver, -60, 40.0).put("evaluateStatus", 2);
        order(me, 7, null, 60, 40.0);
        MainActivityFragment a = main("/user/userLastOrders.json", "/user/orderStatusCount.json");
        assertTrue(shown(a, R.id.main_passenger_daichufa_layout));
        assertFalse(shown(a, R.id.main_passenger_no_login_layout_relativelayout));
        assertEquals(last.getString("startTime"), text(a, R.id.main_passenger_main_daichufa_start_time));
        assertEquals("大众 帕萨特 白色", text(a, R.id.main_passenger_car_type));
        assertEquals("京A12345", text(a, R.id.main_passenger_car_number));
        assertEquals("2", text(a, R.id.main_passenger_select_car_order_num));
        assertEquals("1", text(a, R.id.main_passenger_pay_order_num));
        assertEquals("2", text(a, R.id.main_passenger_no_done_order_num));
        assertEquals("1", text(a, R.id.main_passenger_no_evaluate_order_num));
        assertEquals("待开始", text(a, R.id.main_passenger_status));
        assertFalse(shown(a, R.id.main_passenger_getoff));
        // The ride starts 2 minutes ahead, so idling 150 seconds passes its start time. The
        // waiting status then hides and the confirm-ride button shows.
        idleFor(150);
        assertFalse(shown(a, R.id.main_passenger_status));
        assertEquals("确认搭乘", text(a, R.id.main_passenger_getoff_status));
        // Confirming opens the dialog screen with this order's id and type 1.
        Intent i = click(a, R.id.main_passenger_getoff);
        assertOpens(AlertDialogActivity.class, i);
        assertEquals(last.getString("ordersId"), i.getStringExtra("orderId"));
        assertEquals(1, i.getIntExtra("type", 0));
    }

    @Test
    public void driverPageShowsThePanelOfEachStateAndOpensItsEntries() throws Exception {
        MainActivityFragment a = main();
        // Signed out, the driver page shows its sign-in panel, and the route entry asks for
        // sign-in with forward 11.
        assertTrue(shown(a, R.id.main_driver_no_login_relativelayout));
        assertEquals(17, click(a, R.id.main_driver_no_login_linearlayout).getIntExtra("forword", 0));
        Intent i = click(a, R.id.main_route_layout);
        assertOpens(LoginActivity.class, i);
        assertEquals(11, i.getIntExtra("forword", 0));

        // Each comeBack reapplies the driver's state from the preferences. No line gives the route
        // panel, and a line with no info status gives the incomplete panel. Status 0 gives the
        // checking panel and 2 the not-passed panel. Status 1 gives the passed home, which loads
        // the driver's last orders.
        Run.signIn("13800004301", "车主甲");
        comeBack();
        assertTrue(shown(a, R.id.route_relativelayout));
        assertOpens(DriverReleaseLineActivity.class, click(a, R.id.main_release_route_linearlayout));
        // Without a line, the settings entry also leads to releasing a line.
        assertOpens(DriverReleaseLineActivity.class, click(a, R.id.main_driver_set_layout));
        SharedPreferenceUtil.setBooleanSPAttrs(context, AttrInfo.USER_DRIVER_HAS_LINE, true);
        comeBack();
        assertTrue(shown(a, R.id.main_driver_incomplete_relativelayout));
        assertOpens(ReplenishDriverInformationActivity.class, click(a, R.id.main_driver_incomplete_linearlayout));
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.USER_DRIVER_INFO_STATUS, 0);
        comeBack();
        assertTrue(shown(a, R.id.main_driver_checking_relativelayout));
        assertOpens(DriverCheckInfoActivity.class, click(a, R.id.main_driver_checking_relativelayout));
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.USER_DRIVER_INFO_STATUS, 2);
        comeBack();
        assertTrue(shown(a, R.id.main_driver_no_pass_relativelayout));
        i = click(a, R.id.main_driver_no_pass_linearlayout);
        assertOpens(ReplenishDriverInformationActivity.class, i);
        // The not-passed entry passes an extra whose key and value are the same string.
        assertEquals("replenishDriverInformationActivity", i.getStringExtra("replenishDriverInformationActivity"));
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.USER_DRIVER_INFO_STATUS, 1);
        comeBack("/driver/driverLastOrders.json");
        assertTrue(shown(a, R.id.main_driver_no_daichufa_relativelayout));
        assertFalse(shown(a, R.id.main_driver_no_pass_relativelayout));

        i = click(a, R.id.main_find_new_route_order_layout);
        assertOpens(NewOrderActivity.class, i);
        assertEquals(1, i.getIntExtra("orderType", -1));
        i = click(a, R.id.main_driver_not_evaluate_layout);
        assertOpens(DriverOrderCenterActivity.class, i);
        assertEquals(1, i.getIntExtra("driverOrderType", -1));
        assertOpens(PersonalCenterWalletActivity.class, click(a, R.id.main_driver_money_count_layout));
        // Once the driver has passed, the same settings entry opens the driver settings instead.
        assertOpens(DriverSetActivity.class, click(a, R.id.main_driver_set_layout));
    }

    @Test
    public void passedDriverSeesHisWaitingOrderNewRoutesAndBadges() throws Exception {
        JSONObject driver = Run.signIn("13800004401", "车主乙");
        JSONObject passenger = State.user("13800004402");
        SharedPreferenceUtil.setBooleanSPAttrs(context, AttrInfo.USER_DRIVER_HAS_LINE, true);
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.USER_DRIVER_INFO_STATUS, 1);
        SharedPreferenceUtil.setLongSPAttrs(context, AttrInfo.OPEARTE_DRIVER_STEP_TO_NEW_ORDER, System.currentTimeMillis() - 1);
        // The line runs from latitude 41.001 to 39.90. A ride starting at 41.0 is near its start,
        // one from 39.90 to 41.0 matches it in reverse, and one from 42.0 is too far.
        JSONObject line = AppServer.model("userId", driver.getIntValue("userId"), "startLat", 41.001, "startLng", 116.48,
                "endLat", 39.90, "endLng", 116.46);
        synchronized (State.class) {
            State.lines.add(line);
        }
        // new routes: the two near the line (either way round), not the far one nor the one bid on
        JSONObject waiting = order(passenger, 3, driver, 10, 41.0);
        order(passenger, 4, driver, 60, 41.0);
        order(passenger, 1, null, 60, 41.0);
        order(passenger, 1, null, 60, 39.90).put("endLat", 41.0);
        order(passenger, 1, null, 60, 42.0);
        // A ride this driver has already bid on is left out of the new-route count, which is why
        // the count is 2.
        JSONObject bid = order(passenger, 1, null, 60, 41.0);
        synchronized (State.class) {
            State.bids.add(AppServer.model("ordersId", bid.getString("ordersId"), "driverId", driver.getIntValue("userId")));
        }
        order(passenger, 6, driver, -60, 41.0).put("evaluateStatus", 2);
        order(passenger, 6, driver, -60, 41.0).put("evaluateStatus", 3);
        MainActivityFragment a = main("/driver/driverLastOrders.json", "/driver/driverHomePage.json",
                "/driver/orderStatusCount.json");
        assertTrue(shown(a, R.id.daichufa_relativelayout));
        assertEquals(waiting.getString("startAddress"), text(a, R.id.main_daichufa_start_address));
        assertEquals("2", text(a, R.id.main_new_route_count));
        assertEquals("3", text(a, R.id.main_driver_not_done_count));
        assertEquals("1", text(a, R.id.main_driver_not_evaluate_count));
        assertEquals("待开始", text(a, R.id.daichufa_status));
        // Tapping the waiting-order panel opens the driver's order detail for that ride's id.
        Intent i = click(a, R.id.daichufa_relativelayout);
        assertOpens(DriverOrderDetailActivity.class, i);
        assertEquals(waiting.getString("ordersId"), i.getStringExtra("ordersId"));

        // the push side's broadcasts refresh the new-route count and the last order
        order(passenger, 1, null, 60, 41.0);
        int before = AppServer.calls.size();
        // After one more near ride is added, the new-order broadcast makes the screen reload the
        // home page, and the count rises to 3.
        context.sendBroadcast(new Intent("com.braronia.huicar.action.NewOrderCount"));
        Run.waitForCall("/driver/driverHomePage.json", before);
        assertEquals("3", text(a, R.id.main_new_route_count));
        before = AppServer.calls.size();
        // The cancel broadcast makes the screen reload the driver's last order.
        context.sendBroadcast(new Intent("com.braronia.huicar.action.LastOrderCancelToDriver"));
        Run.waitForCall("/driver/driverLastOrders.json", before);
        // one minute falls per minute: about ten are left, it starts after them
        idleFor(360);
        assertEquals("待开始", text(a, R.id.daichufa_status));
        idleFor(360);
        assertEquals("已开始", text(a, R.id.daichufa_status));

        controller.pause();
        // After the pause, the cancel-push flag is stored as false. The default of true makes the
        // check fail if the flag was never written.
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER, true));
    }

    @Test
    public void guideButtonsStartAToWorkOrOffWorkOrder() throws Exception {
        Activity guide = Run.start(PassengerGuideActivity.class);
        // The to-work button opens a new order of type 1, finishes the guide and stores the
        // first-use flag as false. A second guide's off-work button gives type 2.
        Intent i = click(guide, R.id.passenger_onwork);
        assertOpens(PassengerNewOrderActivity.class, i);
        assertEquals(1, i.getIntExtra("newOrderType", 0));
        assertTrue(guide.isFinishing());
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE_ROLE_BACK, true));
        assertEquals(2, click(Run.start(PassengerGuideActivity.class), R.id.passenger_offwork).getIntExtra("newOrderType", 0));
    }
}
