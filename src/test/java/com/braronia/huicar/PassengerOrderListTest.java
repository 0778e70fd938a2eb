/*
 * Drives the passenger's order-centre tabs, the paged history list and the coupon screen under
 * Robolectric against the in-process AppServer, seeding orders and tickets straight into server
 * State and reading back what each screen's adapter builds. Every action is bracketed the same
 * way: the size of AppServer.calls is read first, then the test waits for the request paths the
 * action should cause, so no assertion runs before the screen has reloaded. Order fixtures, status
 * moves and the next-started-activity check are shared from PassengerOrderTest; sign-in, toasts
 * and waiting come from Run.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.shown;
import static com.braronia.huicar.PassengerOrderTest.driver;
import static com.braronia.huicar.PassengerOrderTest.next;
import static com.braronia.huicar.PassengerOrderTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.coupon.CouponActivity;
import com.braronia.huicar.passenger.PassengerHistoryOrderActivity;
import com.braronia.huicar.passenger.PassengerOrderCenterFragment;
import com.braronia.huicar.passenger.PassengerOrderDetailActivity;
import com.braronia.huicar.passenger.PassengerSelectDriverActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;
import server.PassengerOrderApi;
import server.State;

/** The passenger's order centre, history and coupons. */
@RunWith(RobolectricTestRunner.class)
public class PassengerOrderListTest {

    /**
     * Finds the list inside pager page i by the tag FragmentPagerAdapter gives its fragments
     * ("android:switcher:" + pager id + ":" + position), so i is a page index from 0 to 3. It
     * works only once that page's fragment exists and has a view; after a recreate it must be
     * called on the new activity.
     */
    private static ListView tab(PassengerOrderCenterFragment centre, int i) {
        return (ListView) centre.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.passenger_order_fragment_vpager + ":" + i)
                .getView().findViewById(R.id.passenger_order_list);
    }

    /**
     * Builds a fresh row from the adapter, passing a null convertView, instead of reading a
     * laid-out child, so it also works for a list that is hidden or not yet measured.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The centre loads one list per tab, and the paths are in the order the tests read the tabs:
     * status 1 on tab 0, 2 on tab 1, 3 on tab 2, 6 on tab 3. Waiting for all four past callsBefore
     * means every tab has answered before any count is read.
     */
    private static void waitForLists(final int callsBefore) throws Exception {
        final String[] paths = { "/user/waitSelectCarList.json", "/user/waitPayList.json",
                "/user/unfinishedList.json", "/user/waitEvaluateList.json" };
        for (String p : paths)
            Run.waitForCall(p, callsBefore);
    }

    @Test
    public void theOrderCentreTabsListRidesByStateAndDropOnesThatMovedOn() throws Exception {
        JSONObject me = Run.signIn("13900060101", "李四");
        JSONObject d = driver("13900060102");
        // One order per tab. The first has no driver because nobody has been chosen yet; the
        // others carry the same driver.
        JSONObject choosing = order(me, 1, null);
        JSONObject toPay = order(me, 2, d);
        order(me, 3, d);
        order(me, 6, d);
        // Read after seeding, so waitForLists counts only the requests the new screen makes.
        int n = AppServer.calls.size();
        // The extra passengerOrderType 1 opens the pager on page 1, the to-pay tab; the asserts
        // below check both the page and that tab label's highlight colour.
        ActivityController<PassengerOrderCenterFragment> controller = Robolectric.buildActivity(PassengerOrderCenterFragment.class,
                new Intent(Run.context(), PassengerOrderCenterFragment.class).putExtra("passengerOrderType", 1)).setup();
        PassengerOrderCenterFragment centre = controller.get();
        waitForLists(n);
        assertEquals("搭乘订单", ((TextView) centre.findViewById(R.id.title)).getText());
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.passenger_order_fragment_vpager)).getCurrentItem());
        assertEquals(Color.rgb(255, 90, 96), ((TextView) centre.findViewById(R.id.txt_wait_pay)).getCurrentTextColor());

        assertEquals("广播中", row(tab(centre, 0), 0, R.id.passenger_order_status));
        assertEquals("王师傅", row(tab(centre, 1), 0, R.id.driver_name));
        assertEquals("待开始", row(tab(centre, 2), 0, R.id.passenger_order_status));
        assertEquals(1, tab(centre, 3).getCount());
        // A null view and position 0 are enough for the list's click listener. A row still being
        // broadcast opens the driver choice, and a row waiting for payment opens the detail, each
        // with its ordersId.
        tab(centre, 0).performItemClick(null, 0, 0);
        assertEquals(choosing.getString("ordersId"), next(centre, PassengerSelectDriverActivity.class).getStringExtra("orderId"));
        tab(centre, 1).performItemClick(null, 0, 0);
        assertEquals(toPay.getString("ordersId"), next(centre, PassengerOrderDetailActivity.class).getStringExtra("orderId"));

        // the ride is paid; back in the centre its old row is gone
        PassengerOrderTest.move(toPay, 3);
        n = AppServer.calls.size();
        // Pausing and resuming the same activity is what triggers the reload, so new requests are
        // counted from n taken just before.
        controller.pause().resume();
        waitForLists(n);
        // The paid ride has left tab 1, which is now empty and hidden, and has joined tab 2 beside
        // the status-3 ride, giving 2.
        assertEquals(0, tab(centre, 1).getCount());
        assertFalse(tab(centre, 1).isShown());
        assertEquals(2, tab(centre, 2).getCount());

        // turned sideways: the system makes the screen and its tabs anew
        n = AppServer.calls.size();
        // recreate destroys the activity and builds a new one. The old centre and its fragments
        // are stale, so the reference is replaced before tab() is used again.
        centre = controller.recreate().get();
        waitForLists(n);
        assertEquals(2, tab(centre, 2).getCount());

        // Tapping a tab label moves the pager: the not-done label selects page 2.
        centre.findViewById(R.id.txt_no_done).performClick();
        assertEquals(2, ((ViewPager) centre.findViewById(R.id.passenger_order_fragment_vpager)).getCurrentItem());
        centre.findViewById(R.id.history_order).performClick();
        next(centre, PassengerHistoryOrderActivity.class);
    }

    @Test
    public void historyComesInPagesOfTwenty() throws Exception {
        JSONObject me = Run.signIn("13900060111", "李四");
        // 24 cancelled rides plus one finished ride make 25, one more page than the 20 the first
        // load shows.
        for (int i = 0; i < 24; i++)
            order(me, 7, null);
        JSONObject done = order(me, 6, driver("13900060112"));
        // The server threads read these same JSON objects, so edits are made under the State lock.
        // The level and evaluation status make this ride show as finished and rated.
        synchronized (State.class) {
            done.put("toDriverLevel", 5);
            done.put("evaluateStatus", 2);
        }
        int n = AppServer.calls.size();
        ActivityController<PassengerHistoryOrderActivity> controller = Robolectric.buildActivity(PassengerHistoryOrderActivity.class).setup();
        PassengerHistoryOrderActivity history = controller.get();
        Run.waitForCall("/user/historyList.json", n);
        PullToRefreshListView pulled = (PullToRefreshListView) history.findViewById(R.id.order_list);
        ListView list = pulled.getRefreshableView();
        assertEquals(20, list.getCount());
        // Row 0 is the finished ride added last, and row 1 is one of the cancelled rides.
        assertEquals("已完成", row(list, 0, R.id.passenger_order_status));
        assertEquals("已取消", row(list, 1, R.id.passenger_order_status));
        // A cancelled row starts nothing, while the finished row opens its detail.
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(history).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        assertEquals(done.getString("ordersId"), next(history, PassengerOrderDetailActivity.class).getStringExtra("orderId"));

        // back from the detail, a pull goes on with the next page
        controller.pause().resume();
        n = AppServer.calls.size();
        // Pulling up asks for startPage 2, which brings the remaining 5 rows (20 + 5 = 25). A
        // second pull returns false once everything is loaded.
        assertTrue(pulled.pullUp());
        assertEquals("2", Run.waitForCall("/user/historyList.json", n).get("startPage"));
        assertEquals(25, list.getCount());
        assertFalse(pulled.pullUp());
    }

    @Test
    public void couponsOfTheCityAreListedAndCodesRedeemed() throws Exception {
        final JSONObject me = Run.signIn("13900060121", "李四");
        synchronized (State.class) {
            // The used ticket is for city 010 and the unused one for 020. Only one row appears, so
            // the screen lists just the tickets of the user's city, used or not.
            PassengerOrderApi.tickets.add(AppServer.model("id", State.nextId(), "userId", me.getIntValue("userId"),
                    "money", 8, "type", 1, "endTime", "2099-12-31", "cityCode", "010", "used", true, "description", "已用过的券"));
            PassengerOrderApi.tickets.add(AppServer.model("id", State.nextId(), "userId", me.getIntValue("userId"),
                    "money", 5, "type", 1, "endTime", "2099-12-31", "cityCode", "020"));
        }
        int n = AppServer.calls.size();
        final CouponActivity coupons = Run.start(CouponActivity.class);
        Run.waitForCall("/user/ticketList.json", n);
        // The rows sit in the first child of the coupon list view. That container is captured once
        // and reused after the reload, which adds the redeemed ticket to it.
        final ViewGroup rows = (ViewGroup) ((ViewGroup) coupons.findViewById(R.id.coupon_recylistview)).getChildAt(0);
        assertEquals(1, rows.getChildCount());
        assertEquals("已用过的券", ((TextView) coupons.findViewById(R.id.txt_coupon_description)).getText());
        // Tapping a used ticket only raises a not-usable toast.
        rows.getChildAt(0).performClick();
        assertEquals("当前优惠券不可用", Run.toast());

        EditText code = (EditText) coupons.findViewById(R.id.coupon_et);
        // Each refused code, first empty and then unknown, still goes out as an exchange request,
        // and its answer appears only as a toast.
        for (String[] refused : new String[][] { { "", "请输入兑换码" }, { "NOPE", "兑换码无效" } }) {
            code.setText(refused[0]);
            PassengerOrderTest.tap(coupons, R.id.coupon_duijiang_layout, "/user/ticketExchang.json");
            assertEquals(refused[1], Run.toast());
        }
        code.setText("hc10");
        // An accepted code is followed by a fresh ticket-list load, so the wait is on that path
        // and not on the exchange.
        n = AppServer.calls.size();
        coupons.findViewById(R.id.coupon_duijiang_layout).performClick();
        Run.waitForCall("/user/ticketList.json", n);
        assertEquals("优惠券兑换成功！", Run.toast());
        assertEquals(2, rows.getChildCount());
        assertTrue(shown(coupons, R.id.coupon_recylistview));
        // The same code sent again is refused as already used.
        PassengerOrderTest.tap(coupons, R.id.coupon_duijiang_layout, "/user/ticketExchang.json");
        assertEquals("兑换码已使用", Run.toast());
    }
}
