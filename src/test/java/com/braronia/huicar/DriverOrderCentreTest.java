/*
 * Robolectric tests for the driver's order centre, order history, order detail, navigation
 * chooser, rating a passenger and both profile screens, all run against the in-process AppServer
 * and its shared State. Each test seeds users and orders into State while holding the State.class
 * monitor. It records AppServer.calls.size() before an action and then waits for the matching path
 * with Run.waitForCall, so assertions only run once the screen has received its reply. The helpers
 * order, detail, profile and follow each build one step of that pattern, and tab reaches the list
 * inside a pager fragment.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.shown;
import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.braronia.huicar.common.LoadBigImageActivity;
import com.braronia.huicar.driver.DriverEvaluatePassengerActivity;
import com.braronia.huicar.driver.DriverNavigationAvtivity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.DriverOrderDetailActivity;
import com.braronia.huicar.driver.PersonalDetailInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;
import server.DriverOrderApi;
import server.State;

/** The driver's order centre, history, order detail, navigation, rating the passenger and both profiles. */
@RunWith(RobolectricTestRunner.class)
public class DriverOrderCentreTest {

    /**
     * Adds one order with a fixed route, fare and 9.5 km to State, then sets its status,
     * evaluateStatus and driverId. All of this happens inside the State.class monitor, which every
     * edit to shared State in these tests also takes.
     */
    static JSONObject order(JSONObject passenger, JSONObject driver, int status, int evaluateStatus) {
        synchronized (State.class) {
            JSONObject o = State.addOrder(passenger, AppServer.model("startAddress", "望京", "endAddress", "国贸",
                    "startLat", 39.99, "startLng", 116.47, "endLat", 39.91, "endLng", 116.46,
                    "startTime", "2099-05-06 08:30", "km", 9.5, "money", 30, "remark", "东门等"));
            o.put("orderStatus", status);
            o.put("evaluateStatus", evaluateStatus);
            // driverId is what ties the order to this driver, so the driver-side lists and detail
            // calls find it.
            o.put("driverId", driver.getIntValue("userId"));
            return o;
        }
    }



    /**
     * Looks up the list inside the pager's fragment at index i. This relies on getItem(i)
     * returning the fragment the pager actually shows, because its getView() must be non-null
     * here.
     */
    private static PullToRefreshListView tab(DriverOrderCenterActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.driver_order_fragment_vPager);
        return (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                .findViewById(R.id.driver_order_list);
    }

    /**
     * Seeds 21 orders with status 3 and two with status 6. It opens the centre on tab 1, checks
     * both tabs, paging, clearing and refilling, and then follows into history.
     */
    @Test
    public void orderCentreTabsPagesAndHistory() throws Exception {
        JSONObject p = Run.signIn("13800080101", "小李");
        JSONObject d = Run.signIn("13800080102", "王师傅");
        for (int i = 0; i < 21; i++)
            order(p, d, 3, 0);
        order(p, d, 6, 2);
        JSONObject rated = order(p, d, 6, 1);
        // Counting calls before the screen starts means waitForCall only matches requests made
        // after this point, not ones from earlier tests.
        int before = AppServer.calls.size();
        ActivityController<DriverOrderCenterActivity> c = Robolectric.buildActivity(DriverOrderCenterActivity.class,
                new Intent(Run.context(), DriverOrderCenterActivity.class).putExtra("driverOrderType", 1)).setup();
        DriverOrderCenterActivity a = c.get();
        // Both tabs request their lists at start-up, so the test waits for each of them.
        Run.waitForCall("/driver/unfinishedList.json", before);
        Run.waitForCall("/driver/waitEvaluateList.json", before);
        // The extra driverOrderType 1 opens the pager on index 1 and marks only that tab's header
        // as selected.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.driver_order_fragment_vPager)).getCurrentItem());
        assertTrue(a.findViewById(R.id.driver_order_unevaluate_layout).isSelected());
        assertFalse(a.findViewById(R.id.driver_order_undone_layout).isSelected());
        ListView toRate = tab(a, 1).getRefreshableView();
        // Two orders have status 6, but this list shows one row, the one the second tab's request
        // returns.
        assertEquals(1, toRate.getCount());
        View row = toRate.getAdapter().getView(0, null, toRate);
        assertEquals("小李", ((TextView) row.findViewById(R.id.order_user_name)).getText().toString());
        ListView undone = tab(a, 0).getRefreshableView();
        assertEquals(20, undone.getCount());

        // a pull loads page 2; then the list ends
        before = AppServer.calls.size();
        // pullUp returns true when it fetches another page; the request asks for startPage 2 and
        // adds the remaining row (20 + 1 = 21). The second pullUp returns false because the list
        // has ended.
        assertTrue(tab(a, 0).pullUp());
        assertEquals("2", Run.waitForCall("/driver/unfinishedList.json", before).get("startPage"));
        assertEquals(21, undone.getCount());
        assertFalse(tab(a, 0).pullUp());

        // all of them cancelled meanwhile: page 1 comes back empty and the rows go
        synchronized (State.class) {
            // Moves every status-3 order of this driver to status 7, so the next page-1 reload of
            // the unfinished tab comes back empty.
            for (JSONObject o : State.orders)
                if (o.getIntValue("driverId") == d.getIntValue("userId") && o.getIntValue("orderStatus") == 3)
                    o.put("orderStatus", 7);
        }
        before = AppServer.calls.size();
        // pause then resume makes the screen reload page 1; an empty page 1 must clear the 21 rows
        // already shown, not keep them.
        c.pause().resume();
        Run.waitForCall("/driver/unfinishedList.json", before);
        assertEquals(0, undone.getCount());

        // 21 new rides: page 1 hides the no-data panel again, and a pull loads page 2 again
        for (int i = 0; i < 21; i++)
            order(p, d, 3, 0);
        before = AppServer.calls.size();
        c.pause().resume();
        Run.waitForCall("/driver/unfinishedList.json", before);
        assertEquals(20, undone.getCount());
        // The no-data panel sits beside the list in the list's parent. After the empty reload it
        // must be hidden again once rows return.
        assertFalse(((View) tab(a, 0).getParent()).findViewById(R.id.driver_order_no_data_layout).isShown());
        before = AppServer.calls.size();
        // Refreshing resets the page counter, so this pull asks for page 2 again instead of page
        // 3.
        assertTrue(tab(a, 0).pullUp());
        assertEquals("2", Run.waitForCall("/driver/unfinishedList.json", before).get("startPage"));

        a.findViewById(R.id.history_order).performClick();
        // follow waits for historyList.json, so the history rows exist before they are counted.
        Activity h = follow(a, "/driver/historyList.json");
        assertEquals("接客历史订单", text(h, R.id.title));
        ListView history = ((PullToRefreshListView) h.findViewById(R.id.driver_order_list)).getRefreshableView();
        assertEquals(20, history.getCount());
        history.performItemClick(null, 0, 0);
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(DriverOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // Clicking the first history row opens the detail screen with that order's ordersId as a
        // String extra; here the first row is rated's order.
        assertEquals(rated.getString("ordersId"), next.getStringExtra("ordersId"));
    }

    /**
     * Rows are summed over the pager's attached children, not read through tab(), so the check
     * holds for whichever fragment instances the recreated pager now holds. Exactly 1 means the
     * one order appears once across the restored tabs.
     */
    @Test
    public void orderCentreRecreatedShowsItsTabs() throws Exception {
        JSONObject p = Run.signIn("13800080111", "小钱");
        JSONObject d = Run.signIn("13800080112", "陈师傅");
        order(p, d, 3, 0);
        ActivityController<DriverOrderCenterActivity> c = Robolectric.buildActivity(DriverOrderCenterActivity.class,
                new Intent(Run.context(), DriverOrderCenterActivity.class)).setup();
        // the system recreates the screen and its tabs, as after a rotation
        int before = AppServer.calls.size();
        c.recreate();
        Run.waitForCall("/driver/unfinishedList.json", before);
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.driver_order_fragment_vPager);
        int rows = 0;
        for (int i = 0; i < pager.getChildCount(); i++)
            rows += ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.driver_order_list)).getRefreshableView().getCount();
        assertEquals(1, rows);
    }

    /**
     * Opens the detail screen for one order and returns only after its ordersDetails.json call has
     * been made.
     */
    private static DriverOrderDetailActivity detail(JSONObject o) throws Exception {
        int before = AppServer.calls.size();
        DriverOrderDetailActivity a = Run.start(DriverOrderDetailActivity.class,
                new Intent(Run.context(), DriverOrderDetailActivity.class).putExtra("ordersId", o.getString("ordersId")));
        Run.waitForCall("/driver/ordersDetails.json", before);
        return a;
    }

    @Test
    public void detailShowsEachStateWithItsButtons() throws Exception {
        JSONObject p = Run.signIn("13800080201", "小周");
        JSONObject d = Run.signIn("13800080202", "孙师傅");
        // Panel i corresponds to letter i of "MPCNELS": map, wait-pay, call, navigation, evaluate,
        // level and subsidy.
        int[] panels = { R.id.driver_order_detail_map, R.id.driver_order_wait_passenger_pay, R.id.img_driver_call,
                R.id.driver_order_navigation, R.id.driver_order_evaluate, R.id.driver_order_evaluate_level_layout,
                R.id.driver_order_detail_subsidy_layout };
        // Each row gives orderStatus, evaluateStatus, the expected title and the letters of the
        // panels expected to be visible.
        Object[][] states = { { 2, 0, "2099-05-06 08:30", "MP" }, { 3, 0, "2099-05-06 08:30", "MCN" },
                { 4, 2, "2099-05-06 08:30", "MCN" }, { 6, 2, "待评价", "E" }, { 6, 3, "已完成", "L" }, { 7, 0, "已取消", "S" } };
        for (Object[] s : states) {
            JSONObject o = order(p, d, (Integer) s[0], (Integer) s[1]);
            if ((Integer) s[1] == 3)
                DriverOrderApi.addEvaluation(o.getString("ordersId"), d.getIntValue("userId"), p.getIntValue("userId"), 4, "好", null);
            DriverOrderDetailActivity a = detail(o);
            assertEquals(s[2], text(a, R.id.order_detail_title));
            String on = "";
            for (int i = 0; i < panels.length; i++)
                on += shown(a, panels[i]) ? "MPCNELS".charAt(i) : "";
            assertEquals(s[3], on);
            if ((Integer) s[1] == 3)
                assertEquals(4f, ((RatingBar) a.findViewById(R.id.driver_order_level)).getRating(), 0);
        }

        JSONObject o = order(p, d, 3, 0);
        DriverOrderDetailActivity a = detail(o);
        assertEquals("小周", text(a, R.id.new_order_passenger_name));
        // The distance text is built from km 9.5, which order() set.
        assertEquals("全程9.5公里", text(a, R.id.txt_distance_quancheng));
        // A non-empty polyline list shows that the route between the start and end coordinates was
        // drawn.
        assertFalse(((MapView) a.findViewById(R.id.driver_order_detail_map)).getMap().polylines.isEmpty());
        a.findViewById(R.id.img_driver_call).performClick();
        // The call button starts a dial intent whose data is tel: followed by the passenger's
        // phone.
        assertEquals("tel:13800080201", shadowOf(a).getNextStartedActivity().getData().toString());
        a.findViewById(R.id.order_user_head_iv).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(p.getString("userId"), profile.getStringExtra("userId"));
        // The passenger's profile is opened with userRole 0; profile() below uses role 1 for a
        // driver.
        assertEquals(0, profile.getIntExtra("userRole", -1));
        a.findViewById(R.id.driver_order_navigation).performClick();
        assertEquals(DriverNavigationAvtivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the passenger cancels: the push's broadcast reloads the screen
        synchronized (State.class) {
            o.put("orderStatus", 7);
            o.put("cancelReason", "行程有变");
        }
        int before = AppServer.calls.size();
        // The CancelToDriver broadcast makes the open detail screen fetch ordersDetails.json
        // again. The title and the cancel reason then come from the edited order.
        Run.context().sendBroadcast(new Intent("com.braronia.huicar.action.CancelToDriver"));
        Run.waitForCall("/driver/ordersDetails.json", before);
        assertEquals("已取消", text(a, R.id.order_detail_title));
        assertEquals("取消原因：行程有变", text(a, R.id.driver_order_detail_cancel_resaon));
    }

    @Test
    public void aDetailThatFailsToLoadShowsTheNoDataPanel() throws Exception {
        JSONObject p = Run.signIn("13800080203", "小钱");
        JSONObject d = Run.signIn("13800080204", "钱师傅");
        // Marks the path as failing; the finally block removes it even if detail() throws, so
        // later tests get normal replies. detail() still returns, so the failed request is still
        // recorded in calls.
        AppServer.down.add("/driver/ordersDetails.json");
        DriverOrderDetailActivity a;
        try {
            a = detail(order(p, d, 3, 0));
        } finally {
            AppServer.down.remove("/driver/ordersDetails.json");
        }
        // After a failed load the progress panel is hidden and the no-data panel is shown instead.
        assertFalse(shown(a, R.id.driver_order_detail_progress_layout));
        assertTrue(shown(a, R.id.driver_order_detail_no_data_layout));
    }

    @Test
    public void navigationChoosesThePointAndResetsItsLabel() {
        ActivityController<DriverNavigationAvtivity> c = Robolectric.buildActivity(DriverNavigationAvtivity.class,
                new Intent(Run.context(), DriverNavigationAvtivity.class).putExtra("startLat", 39.99)
                        .putExtra("startLng", 116.47).putExtra("endLat", 39.91).putExtra("endLng", 116.46)).setup();
        DriverNavigationAvtivity a = c.get();
        a.findViewById(R.id.driver_navigation_layout).performClick();
        assertTrue(shown(a, R.id.driver_navigation_layout_dialog));
        a.findViewById(R.id.passenger_getoff_place).performClick();
        assertFalse(shown(a, R.id.driver_navigation_layout_dialog));
        assertEquals("乘客下车地点", text(a, R.id.driver_navigation_to));
        a.findViewById(R.id.driver_navigation_submit).performClick();
        // With no map app installed, submitting only shows a toast.
        assertEquals("请安装百度地图或者高德地图进行导航!", Run.toast());
        // after a pause the target is the pickup again, and so is the label
        c.pause().resume();
        // pause/resume sets the target back to the pickup point and resets the label to match.
        assertEquals("乘客上车地点", text(a, R.id.driver_navigation_to));

        // with a map app installed, the drop-off point opens in it
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Once a package with this name is installed, submitting starts a geo intent aimed at that
        // package. Because the drop-off was chosen, it carries endLat,endLng from the extras.
        shadowOf(a.getPackageManager()).installPackage(map);
        a.findViewById(R.id.driver_navigation_layout).performClick();
        a.findViewById(R.id.passenger_getoff_place).performClick();
        a.findViewById(R.id.driver_navigation_submit).performClick();
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", geo.getPackage());
        assertEquals("geo:39.91,116.46", geo.getDataString());
    }

    @Test
    public void ratingThePassengerIsSent() throws Exception {
        JSONObject p = Run.signIn("13800080301", "小吴");
        JSONObject d = Run.signIn("13800080302", "郑师傅");
        JSONObject o = order(p, d, 6, 2);
        DriverOrderDetailActivity detail = detail(o);
        detail.findViewById(R.id.driver_order_evaluate).performClick();
        DriverEvaluatePassengerActivity a = (DriverEvaluatePassengerActivity) Run.follow(detail);
        assertEquals("给乘客的评价", text(a, R.id.title));
        // no stars: nothing goes out
        int before = AppServer.calls.size();
        // With zero stars nothing is sent. The 300 ms sleep gives any stray request time to be
        // recorded before the counts are compared.
        a.findViewById(R.id.submit_evaluate).performClick();
        Thread.sleep(300);
        assertEquals(before, AppServer.calls.size());

        ((RatingBar) a.findViewById(R.id.ratbar)).setRating(4);
        // typed with a space between the words
        EditText note = (EditText) a.findViewById(R.id.edt_bu_chong);
        // The note is set, then more text is inserted at the cursor, so the text has a space
        // between the two words. The content sent must keep exactly that text.
        note.setText("准时 ");
        note.getText().insert(note.getSelectionStart(), "礼貌");
        a.findViewById(R.id.submit_evaluate).performClick();
        // before still dates from ahead of the empty submit; since that submit made no call, the
        // first evaluate.json call found is this one.
        AppServer.Call call = Run.waitForCall("/driver/evaluate.json", before);
        assertEquals(o.getString("ordersId"), call.get("ordersId"));
        assertEquals("4", call.get("level"));
        assertEquals("准时 礼貌", call.get("content"));
        assertTrue(a.isFinishing());
        // On the server side the order's evaluateStatus becomes 3 and the newest evaluation runs
        // from the driver (fromId) to the passenger (toId).
        synchronized (State.class) {
            assertEquals(3, o.getIntValue("evaluateStatus"));
            JSONObject e = DriverOrderApi.evaluations.get(DriverOrderApi.evaluations.size() - 1);
            assertEquals(p.getIntValue("userId"), e.getIntValue("toId"));
            assertEquals(d.getIntValue("userId"), e.getIntValue("fromId"));
        }
    }

    /** The screen a tap started, once the server has answered its call to the path. */
    static Activity follow(Activity from, String path) throws Exception {
        // Starts the activity the last tap requested, then waits until its first request to path
        // has been recorded.
        int before = AppServer.calls.size();
        Activity next = Run.follow(from);
        Run.waitForCall(path, before);
        return next;
    }

    /**
     * Role 1 loads a driver's profile through showDriverInfo.json; any other role loads a user's
     * profile through showUserInfo.json.
     */
    private static PersonalDetailInfoActivity profile(JSONObject u, int role) throws Exception {
        int before = AppServer.calls.size();
        PersonalDetailInfoActivity a = Run.start(PersonalDetailInfoActivity.class, new Intent(Run.context(),
                PersonalDetailInfoActivity.class).putExtra("userId", u.getString("userId")).putExtra("userRole", role));
        Run.waitForCall(role == 1 ? "/user/v1_2/showDriverInfo.json" : "/driver/v1_2/showUserInfo.json", before);
        return a;
    }

    @Test
    public void bothProfilesAndTheirRatings() throws Exception {
        JSONObject p = Run.signIn("13800080401", "小冯");
        JSONObject p2 = Run.signIn("13800080403", "小陈");
        JSONObject d = Run.signIn("13800080402", "钱师傅");
        synchronized (State.class) {
            d.put("brand", "大众");
            d.put("model", "朗逸");
            d.put("carColor", "白色");
            // With car fields set and checkStatus 1, the driver profile shows brand, model and
            // colour joined by single spaces.
            d.put("checkStatus", 1);
        }
        order(p, d, 6, 3);
        for (int i = 0; i < 21; i++)
            DriverOrderApi.addEvaluation(null, p.getIntValue("userId"), d.getIntValue("userId"), 4, "评价" + i, null);
        DriverOrderApi.addEvaluation(null, d.getIntValue("userId"), p.getIntValue("userId"), 5, "守时", null);

        PersonalDetailInfoActivity a = profile(d, 1);
        assertEquals("钱师傅", text(a, R.id.title));
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.order_level)).getRating(), 0);
        // service_count is 1, from the single order of d with status 6.
        assertEquals("1", text(a, R.id.service_count));
        assertEquals("大众 朗逸 白色", text(a, R.id.car_type));
        a.findViewById(R.id.img_driver_picture).performClick();
        assertEquals(LoadBigImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.more_evaluate).performClick();
        PullToRefreshListView rows = (PullToRefreshListView) follow(a, "/user/v1_2/evaluateList.json").findViewById(R.id.evaluate_list);
        // 21 ratings fill the first page of 20; the pull fetches page 2 with the 21st.
        assertEquals(20, rows.getRefreshableView().getCount());
        int before = AppServer.calls.size();
        assertTrue(rows.pullUp());
        assertEquals("2", Run.waitForCall("/user/v1_2/evaluateList.json", before).get("startPage"));
        assertEquals(21, rows.getRefreshableView().getCount());

        a = profile(p, 0);
        assertEquals("小冯", text(a, R.id.title));
        assertEquals(5f, ((RatingBar) a.findViewById(R.id.order_level)).getRating(), 0);
        // The passenger profile hides the car-info block.
        assertFalse(shown(a, R.id.lne_car_info));
        a.findViewById(R.id.more_evaluate).performClick();
        ListView one = ((PullToRefreshListView) follow(a, "/driver/v1_2/evaluateList.json")
                .findViewById(R.id.evaluate_list)).getRefreshableView();
        View row = one.getAdapter().getView(0, null, one);
        assertEquals("钱师傅", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("守时", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // p2 has no ratings, so the empty-rating text appears and the more-ratings button is
        // hidden.
        a = profile(p2, 0);
        assertEquals("尚未有车主进行评价，快来抢沙发吧！", text(a, R.id.txt_no_evaluate));
        assertFalse(shown(a, R.id.more_evaluate));
    }
}
