/*
 * Robolectric tests for the driver's new-order lists (along the driver's line and nearby), a new
 * order's detail, the bid flow, missed orders and the bid result screens. Rides are seeded into
 * State under the State.class monitor, and line() from DriverLineTest gives the driver a route.
 * at() sets HCApp.currentLatLon, the position the screens send as lat/lng. As in the other tests,
 * the call count is taken before an action and Run.waitForCall then waits for the path, so the
 * rows exist before they are checked.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.text;
import static com.braronia.huicar.DriverLineTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.braronia.huicar.common.LoadBigImageActivity;
import com.braronia.huicar.core.entity.PaidFailure;
import com.braronia.huicar.driver.DriverBiddingActivity;
import com.braronia.huicar.driver.DriverBiddingFailActivity;
import com.braronia.huicar.driver.DriverBiddingSucceedActivity;
import com.braronia.huicar.driver.DriverMissOrderActivity;
import com.braronia.huicar.driver.DriverOrderDetailActivity;
import com.braronia.huicar.order.NewOrderActivity;
import com.braronia.huicar.order.NewOrderDetailActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import java.util.concurrent.Callable;
import server.AppServer;
import server.State;

/** The driver's new orders, missed orders, an order's detail, the bid and its results. */
@RunWith(RobolectricTestRunner.class)
public class DriverOrderTest {

    /**
     * Gets the State user for the phone and sets the name, sex and industry; the big-image screen
     * later shows the industry.
     */
    private static JSONObject passenger(String phone, String name) {
        JSONObject u = State.user(phone);
        synchronized (State.class) {
            u.put("userName", name);
            u.put("sex", 0);
            u.put("industry", "教师");
        }
        return u;
    }

    /** A ride the passenger posted from (lat, lng) to (lat2, lng2), a 60 yuan taxi ride. */
    private static JSONObject ride(JSONObject passenger, String from, double lat, double lng, double lat2, double lng2) {
        // Every ride has money 60, which the bid screen shows as its maximum ("60元") with a
        // default price of 48.
        synchronized (State.class) {
            return State.addOrder(passenger, AppServer.model("startAddress", from, "startLat", lat, "startLng", lng,
                    "endAddress", "终点", "endLat", lat2, "endLng", lng2, "startTime", "2025-06-03 08:10",
                    "money", 60, "km", 20.0, "remark", "带伞", "cityCode", "010"));
        }
    }

    /** The driver is at (lat, lng), as the app's location gives it. */
    private static void at(double lat, double lng) {
        ((HCApp) RuntimeEnvironment.getApplication()).currentLatLon = new LatLonPoint(lat, lng);
    }

    /**
     * The rows are the children of the first child of order_recylistview, not of the view itself.
     */
    private static ViewGroup rows(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.order_recylistview)).getChildAt(0);
    }

    private static String rowText(ViewGroup rows, int i, int id) {
        return text(rows.getChildAt(i), id);
    }

    /**
     * Type 0 opens the along-the-line list (newOrdersList.json); any other type opens the nearby
     * list (taoOrdersList.json).
     */
    private static ActivityController<NewOrderActivity> newOrders(int type) throws Exception {
        int n = AppServer.calls.size();
        ActivityController<NewOrderActivity> list = Robolectric.buildActivity(NewOrderActivity.class,
                new Intent(Run.context(), NewOrderActivity.class).putExtra("orderType", type)).setup();
        Run.waitForCall(type == 0 ? "/driver/v1_2/newOrdersList.json" : "/driver/v1_2/taoOrdersList.json", n);
        return list;
    }

    @Test
    public void newOrdersAlongTheLineAndNearbyAreListedAndReloadOnPush() throws Exception {
        JSONObject driver = Run.signIn("13800007011", "车主甲");
        JSONObject line = line(driver, 30.0, 110.0);
        JSONObject p = passenger("13800007012", "小红");
        // Two rides lie along the line at 30.0,110.0, one in each direction; the third at
        // 30.5,110.5 is meant only for the nearby list.
        ride(p, "顺路上班", 30.01, 110.01, 30.07, 110.17);
        ride(p, "顺路下班", 30.08, 110.18, 30.0, 110.0);
        JSONObject near = ride(p, "附近", 30.5, 110.5, 31.5, 111.5);
        at(30.52, 110.5);

        NewOrderActivity list = newOrders(0).get();
        // The lat sent is the position set by at(), as a string.
        assertEquals("30.52", AppServer.last("/driver/v1_2/newOrdersList.json").get("lat"));
        assertEquals(2, rows(list).getChildCount());
        assertEquals("顺路上班", rowText(rows(list), 0, R.id.txt_geton_place));
        // Rows in the along-the-line list hide the distance field.
        assertEquals(View.GONE, rows(list).getChildAt(0).findViewById(R.id.new_order_list_distance).getVisibility());
        assertTrue(SharedPreferenceUtil.getLongSPAttrs(list, AttrInfo.OPEARTE_DRIVER_STEP_TO_NEW_ORDER, 0L) > 0);

        ride(p, "新单", 30.01, 110.02, 30.08, 110.18);
        int n = AppServer.calls.size();
        // The NewOrder broadcast reloads the list; the newly added ride appears as the third row,
        // last.
        list.sendBroadcast(new Intent("com.braronia.huicar.action.NewOrder"));
        Run.waitForCall("/driver/v1_2/newOrdersList.json", n);
        assertEquals(3, rows(list).getChildCount());
        assertEquals("新单", rowText(rows(list), 2, R.id.txt_geton_place));
        // the driver moved his line: the next push finds no ride along it
        synchronized (State.class) {
            // Moving the line's start to 33.0 leaves no seeded ride along it, so the next push
            // reload empties the list.
            line.put("startLat", 33.0);
        }
        n = AppServer.calls.size();
        list.sendBroadcast(new Intent("com.braronia.huicar.action.NewOrder"));
        Run.waitForCall("/driver/v1_2/newOrdersList.json", n);
        assertEquals(0, rows(list).getChildCount());

        ActivityController<NewOrderActivity> c = newOrders(1);
        NewOrderActivity nearby = c.get();
        assertEquals(1, rows(nearby).getChildCount());
        assertEquals("附近", rowText(rows(nearby), 0, R.id.txt_geton_place));
        // 2.2 km follows from the driver at 30.52 and the pickup at 30.5 on the same longitude:
        // 0.02° of latitude × about 111 km per degree ≈ 2.2 km.
        assertEquals("距您2.2公里", rowText(rows(nearby), 0, R.id.txt_distance_for_passenger));
        // the passenger chose another driver: back on the list, no row is left
        synchronized (State.class) {
            // Status 2 takes the ride off the nearby list; the reload on resume must drop its row.
            near.put("orderStatus", 2);
        }
        n = AppServer.calls.size();
        c.pause().resume();
        Run.waitForCall("/driver/v1_2/taoOrdersList.json", n);
        assertEquals(0, rows(nearby).getChildCount());
    }

    @Test
    public void detailDrawsTheRouteAndTheBidCarriesTheDriversPosition() throws Exception {
        JSONObject driver = Run.signIn("13800007021", "车主乙");
        line(driver, 31.0, 110.0);
        JSONObject order = ride(passenger("13800007022", "小芳"), "顺路", 31.01, 110.01, 31.07, 110.17);
        // This position is sent to newOrdersInfo.json and carried into the bid's lat, lng and
        // distance.
        at(31.05, 110.05);
        NewOrderActivity list = newOrders(0).get();

        rows(list).getChildAt(0).performClick();
        int n = AppServer.calls.size();
        ActivityController<NewOrderDetailActivity> c = Robolectric.buildActivity(NewOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        NewOrderDetailActivity detail = c.get();
        AppServer.Call info = Run.waitForCall("/driver/newOrdersInfo.json", n);
        assertEquals("31.05", info.get("lat"));
        assertEquals("2025-06-03 08:10", text(detail, R.id.order_detail_title));
        assertEquals("顺路", text(detail, R.id.txt_geton_place));
        assertEquals("带伞", text(detail, R.id.leave_msg_et));
        assertEquals("已有0位车主报价", text(detail, R.id.new_order_passenger_sex));
        AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        assertEquals(1, map.polylines.size());
        boolean lineStart = false;
        for (Marker m : map.markers) {
            // A marker with the line-start icon shows that the driver's own line is drawn along
            // with the route polyline.
            lineStart |= m.icon.resId == R.drawable.driver_line_for_map_start_icon;
        }
        assertTrue(lineStart);

        detail.findViewById(R.id.order_user_head_iv).performClick();
        Activity big = Run.follow(detail);
        assertTrue(big instanceof LoadBigImageActivity);
        assertEquals("小芳", text(big, R.id.name));
        assertEquals("教师", text(big, R.id.txt_industry));

        n = AppServer.calls.size();
        // The bid button first calls checkOrdersPaid.json, then starts the bidding screen, which
        // calls ordersPaidDetail.json. Both waits start from the same n.
        detail.findViewById(R.id.new_order_click_iv).performClick();
        Run.waitForCall("/driver/checkOrdersPaid.json", n);
        Activity bidding = Robolectric.buildActivity(DriverBiddingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Run.waitForCall("/driver/ordersPaidDetail.json", n);
        // The tip shows on the first visit; confirming hides it and stores the flag so it is not
        // shown again.
        assertEquals(View.VISIBLE, bidding.findViewById(R.id.driver_bidding_tip_layout).getVisibility());
        bidding.findViewById(R.id.driver_bidding_tip_confirm).performClick();
        assertEquals(View.GONE, bidding.findViewById(R.id.driver_bidding_tip_layout).getVisibility());
        assertTrue(SharedPreferenceUtil.getBooleanSPAttrs(bidding, AttrInfo.PROP_DRIVER_BIDDING_TIP, false));
        assertEquals("60元", text(bidding, R.id.tv_max));
        assertEquals("48", text(bidding, R.id.txt_bidding_price));
        assertEquals("暂无车主报价", text(bidding, R.id.driver_bidding_text_person));
        ((SeekBar) bidding.findViewById(R.id.seekBar)).setProgress(45);
        assertEquals("45", text(bidding, R.id.txt_bidding_price));
        n = AppServer.calls.size();
        bidding.findViewById(R.id.driver_orders_paid).performClick();
        Run.waitForCall("/driver/ordersPaid.json", n);
        assertEquals("竞价已提交，请稍等！", Run.toast());
        // the bid the passenger's list shows
        JSONObject bid = State.bids.get(State.bids.size() - 1);
        assertEquals(order.getString("ordersId"), bid.getString("ordersId"));
        assertEquals(driver.getIntValue("userId"), bid.getIntValue("driverId"));
        assertEquals(45, bid.getIntValue("money"));
        assertEquals(31.05, bid.getDoubleValue("lat"), 1e-9);
        assertEquals(110.05, bid.getDoubleValue("lng"), 1e-9);
        // 5.8 km follows from driver 31.05,110.05 to pickup 31.01,110.01: 0.04° north ≈ 4.44 km,
        // 0.04° east ≈ 4.44 × cos 31° ≈ 3.81 km, and the square root of 4.44² + 3.81² ≈ 5.85.
        assertEquals(5.8, bid.getDoubleValue("distance"), 0.1);
        // Signs in as the passenger to view the bids, then back as the driver so later requests
        // are made in the driver's name.
        Run.signIn("13800007022", "小芳");
        final Activity bids = Run.start(PassengerSelectDriverActivity.class, new Intent(Run.context(),
                PassengerSelectDriverActivity.class).putExtra("orderId", order.getString("ordersId")));
        // Polls until the driver's name row has loaded, since the bid list arrives asynchronously.
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bids.findViewById(R.id.txt_driver_name) != null
                        && "车主乙".equals(text(bids, R.id.txt_driver_name));
            }
        });
        assertEquals("45", text(bids, R.id.txt_price));
        Run.signIn("13800007021", "车主乙");

        // back on the detail: the driver is bidding already
        n = AppServer.calls.size();
        c.pause().resume();
        Run.waitForCall("/driver/newOrdersInfo.json", n);
        // After one bid the detail counts one bidding driver, and a second tap on the bid button
        // only gets a toast back from checkOrdersPaid.json.
        assertEquals("已有1位车主报价", text(detail, R.id.new_order_passenger_sex));
        detail.findViewById(R.id.new_order_click_iv).performClick();
        Run.waitForCall("/driver/checkOrdersPaid.json", n);
        assertEquals("您正在竞价中!", Run.toast());

        // once the passenger has chosen, there is nothing to bid on
        synchronized (State.class) {
            // Once the status is 2, the reloaded detail hides the bid button and shows the
            // chosen-driver status instead.
            order.put("orderStatus", 2);
        }
        n = AppServer.calls.size();
        c.pause().resume();
        Run.waitForCall("/driver/newOrdersInfo.json", n);
        assertEquals(View.GONE, detail.findViewById(R.id.new_order_click_iv).getVisibility());
        assertEquals("乘客已选定车主", text(detail, R.id.new_order_status));
    }

    @Test
    public void missedOrdersPageAndAnEmptiedFirstPageLeavesNoRows() throws Exception {
        JSONObject driver = Run.signIn("13800007031", "车主丙");
        JSONObject line = line(driver, 32.0, 110.0);
        JSONObject p = passenger("13800007032", "小兰");
        for (int i = 0; i < 21; i++) {
            JSONObject o = ride(p, "错过" + i, 32.01, 110.01, 32.07, 110.17);
            synchronized (State.class) {
                o.put("orderStatus", 7);
            }
        }
        at(32.05, 110.05);
        int n = AppServer.calls.size();
        DriverMissOrderActivity missed = Run.start(DriverMissOrderActivity.class);
        Run.waitForCall("/driver/missOrdersList.json", n);
        final ListView rows = ((PullToRefreshListView) missed.findViewById(R.id.driver_miss_order_recylistview)).getRefreshableView();
        assertEquals(20, rows.getCount());
        assertEquals("乘客已取消", text(rows.getAdapter().getView(0, null, rows), R.id.new_order_passenger_sex));

        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(missed).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the driver's current latitude as driverCurrentLat.
        assertEquals(32.05, detail.getDoubleExtra("driverCurrentLat", 0), 1e-9);

        // the driver moved the line: no missed ride is along it any more
        synchronized (State.class) {
            // With the line moved, the page-2 request finds no ride. The list then shows no rows
            // and the no-data panel becomes visible.
            line.put("startLat", 33.0);
        }
        n = AppServer.calls.size();
        assertTrue(((PullToRefreshListView) missed.findViewById(R.id.driver_miss_order_recylistview)).pullUp());
        assertEquals("2", Run.waitForCall("/driver/missOrdersList.json", n).get("startPage"));
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, missed.findViewById(R.id.new_order_no_data_layout).getVisibility());
    }

    @Test
    public void biddingResultScreensShowTheirPushExtras() {
        Activity won = Run.start(DriverBiddingSucceedActivity.class, new Intent(Run.context(), DriverBiddingSucceedActivity.class)
                .putExtra("ordersId", "4711").putExtra("count", "3"));
        assertEquals("3", text(won, R.id.defeat_driver_count));
        won.findViewById(R.id.driver_order_detail).performClick();
        Intent detail = shadowOf(won).getNextStartedActivity();
        assertEquals(DriverOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4711", detail.getStringExtra("ordersId"));
        // Opening the order detail also finishes the success screen.
        assertTrue(won.isFinishing());

        PaidFailure f = new PaidFailure();
        f.setStartTime("06-03 08:10");
        f.setStartAddress("回龙观");
        f.setEndAddress("望京");
        f.setFailureBrand("大众");
        f.setFailureModel("朗逸");
        f.setFailureMoney(50);
        f.setSuccessBrand("丰田");
        f.setSuccessModel("卡罗拉");
        f.setSuccessMoney(42);
        Activity lost = Run.start(DriverBiddingFailActivity.class,
                new Intent(Run.context(), DriverBiddingFailActivity.class).putExtra("paidFailure", f));
        // The start time gets a suffix, and brand and model are joined without a space.
        assertEquals("06-03 08:10开始", text(lost, R.id.txt_bidding_fail_time));
        assertEquals("大众朗逸", text(lost, R.id.txt_fail_car_type));
        assertEquals("50", text(lost, R.id.txt_fail_driver_money));
        assertEquals("丰田卡罗拉", text(lost, R.id.txt_succeed_car_type));
        assertEquals("42", text(lost, R.id.txt_succeed_car_fuel));
        lost.findViewById(R.id.img_back).performClick();
        assertTrue(lost.isFinishing());

        // Started without a paidFailure extra, the fail screen shows the network-error toast.
        Run.start(DriverBiddingFailActivity.class);
        assertEquals(Run.context().getString(R.string.network_error), Run.toast());
    }
}
