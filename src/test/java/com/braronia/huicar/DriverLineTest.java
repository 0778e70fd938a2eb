/*
 * Robolectric tests for the driver's commute line and its settings screens, run against the test
 * server whose users and lines live in State. Helpers add a line on the server side, answer the
 * address-search screen and confirm the time-picker popup. The tests walk each screen's checks in
 * order, submit, and assert both the request sent and the server's stored result. pause().resume()
 * is used where a screen refreshes its labels or data on return.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.alnolia.wheel.widget.WheelView;
import com.braronia.huicar.common.LoginActivity;
import com.braronia.huicar.core.entity.HCPoiItem;
import com.braronia.huicar.driver.DriverManageLineActivity;
import com.braronia.huicar.driver.DriverQuietTimeSetActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.driver.DriverSetActivity;
import com.braronia.huicar.driver.DriverWaySetActivity;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.braronia.huicar.util.StorageUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.AppServer;
import server.State;
import server.UserApi;

/** The driver's line: released, switched, edited; reminder settings. */
@RunWith(RobolectricTestRunner.class)
public class DriverLineTest {

    /** A line of the driver's from (lat, lng) to 0.08, 0.18 further, as the server keeps it. */
    static JSONObject line(JSONObject driver, double lat, double lng) {
        // The end lies 0.08° north and 0.18° east of the start, and both status flags start at 1,
        // which shows as switched on.
        JSONObject l = AppServer.model("id", State.nextId(), "userId", driver.getIntValue("userId"),
                "startAdress", "回龙观", "endAdress", "望京", "startLat", lat, "startLng", lng,
                "endLat", lat + 0.08, "endLng", lng + 0.18, "startTime", "08:00", "endTime", "18:00",
                "toWorkStatus", 1, "offWorkStatus", 1);
        // State is shared with the server, so changes are made under its class lock.
        synchronized (State.class) {
            State.lines.add(l);
        }
        return l;
    }



    /** Confirms the time picker the row opens, its hour wheel at the item given (-1 leaves it). */
    static void pickTime(Activity a, int row, int hourItem) {
        a.findViewById(row).performClick();
        // The picker is the application's latest popup window; its content holds the wheels and
        // the confirm button.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // hourItem is a wheel index, not an hour. Item 7 gives 07:00 on the release start-time row
        // but 19:00 on the end-time row when editing.
        if (hourItem >= 0) {
            ((WheelView) wheel.findViewById(R.id.hour)).setCurrentItem(hourItem);
        }
        wheel.findViewById(R.id.confirm).performClick();
    }

    /** Taps an address row and hands back the place as the search screen returns it. */
    private static void pickAddress(Activity a, int row, String title, double lat, double lng) {
        a.findViewById(row).performClick();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        // Clearing keeps the search intent from being returned by a later getNextStartedActivity.
        shadowOf(a).clearNextStartedActivities();
        assertEquals(3002, search.requestCode);
        // The result copies the search intent and adds the place as an HCPoiItem under address.
        // Request code 3002 is asserted just above.
        Intent result = new Intent(search.intent).putExtra("address", new HCPoiItem(lat, lng, title));
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, result);
    }

    private static void submitRefused(Activity a, int message) {
        // Tapping submit with a field still missing must show the given string as a toast.
        a.findViewById(R.id.driver_release_line_layout).performClick();
        assertEquals(a.getString(message), Run.toast());
    }

    @Test
    public void releasedLineRefusesMissingFieldsAndGoesOutAfterSignIn() throws Exception {
        // Server only, with no sign-in, so the release screen starts signed out.
        Run.server();
        String phone = "13800007001";
        JSONObject driver = State.user(phone);
        synchronized (State.class) {
            driver.put("userName", "老王");
        }
        ActivityController<DriverReleaseLineActivity> c = Robolectric.buildActivity(DriverReleaseLineActivity.class).setup();
        DriverReleaseLineActivity release = c.get();
        // Signed out, the submit label reads 下一步; after sign-in it reads 提交.
        assertEquals("下一步", text(release, R.id.driver_release_line_tv));
        // Fields are refused in screen order: home address, work address, start time, end time.
        submitRefused(release, R.string.check_driver_home_address_no_data);
        pickAddress(release, R.id.driver_release_line_start_address_name, "回龙观", 40.07, 116.33);
        submitRefused(release, R.string.check_driver_gowork_address_no_data);
        pickAddress(release, R.id.driver_release_line_end_address_name, "望京", 39.99, 116.47);
        submitRefused(release, R.string.check_driver_gowork_time_no_data);
        pickTime(release, R.id.driver_release_line_start_time, 7);
        assertEquals("07:00", text(release, R.id.driver_release_line_start_time));
        submitRefused(release, R.string.check_driver_offwork_time_no_data);
        // The end time is left at the picker's default, which is later sent as 18:00:00.
        pickTime(release, R.id.driver_release_line_start_end_time, -1);

        // signed out: sign in, which comes back to this filled screen
        release.findViewById(R.id.driver_release_line_layout).performClick();
        Intent toLogin = shadowOf(release).getNextStartedActivity();
        // Login is built from the intent the release screen started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_phone)).setText(phone);
        int n = AppServer.calls.size();
        login.findViewById(R.id.btn_obtain_verifycode).performClick();
        Run.waitForCall("/user/sendCaptcha.json", n);
        ((EditText) login.findViewById(R.id.edt_verifycode)).setText(UserApi.codeFor(phone));
        login.findViewById(R.id.btn_next).performClick();
        Run.waitForCall("/user/loginOrRegister.json", n);
        // Login finishes without starting anything, so the release screen is back on top with its
        // fields kept.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Resuming lets the screen notice the sign-in and relabel its button.
        c.pause().resume();
        assertEquals("提交", text(release, R.id.driver_release_line_tv));
        n = AppServer.calls.size();
        release.findViewById(R.id.driver_release_line_layout).performClick();
        AppServer.Call saved = Run.waitForCall("/driver/saveUserLineTemplete.json", n);
        assertEquals("回龙观", saved.get("toWorkStart"));
        assertEquals("望京", saved.get("toWorkEnd"));
        // Times are sent with seconds appended.
        assertEquals("07:00:00", saved.get("startTime"));
        assertEquals("18:00:00", saved.get("endTime"));
        // The distance is sent in km, and these two points are more than 10 km apart.
        assertTrue(Double.parseDouble(saved.get("km")) > 10);
        assertTrue(State.hasLine(driver));
        assertEquals("线路发布成功!", Run.toast());
        // the server holds no car data for this driver yet
        assertEquals(ReplenishDriverInformationActivity.class.getName(),
                shadowOf(release).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manageLineAddsSwitchesAndEdits() throws Exception {
        JSONObject driver = Run.signIn("13800007002", "老李");
        int n = AppServer.calls.size();
        DriverManageLineActivity manage = Run.start(DriverManageLineActivity.class);
        Run.waitForCall("/driver/userLineTempleteList.json", n);
        // With no lines, the empty-state layout shows and the add button opens the release screen.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.driver_manage_line_no_data_layout).getVisibility());
        manage.findViewById(R.id.img_operate).performClick();
        assertEquals(DriverReleaseLineActivity.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        // The line is added on the server and the screen restarted so its list loads it.
        JSONObject line = line(driver, 41.0, 117.0);
        n = AppServer.calls.size();
        manage = Run.start(DriverManageLineActivity.class);
        Run.waitForCall("/driver/userLineTempleteList.json", n);
        // Takes the first row inside the list's first child.
        View row = ((ViewGroup) ((ViewGroup) manage.findViewById(R.id.line_listview)).getChildAt(0)).getChildAt(0);
        assertEquals("回龙观", ((TextView) row.findViewById(R.id.txt_shangban_start_place)).getText().toString());
        ToggleButton offWork = (ToggleButton) row.findViewById(R.id.toggle_xiaban);
        assertTrue(offWork.isChecked());
        // Switching off-work off sends status offWork, and the server stores 0.
        offWork.performClick();
        AppServer.Call call = Run.waitForCall("/driver/updateUserLineTempleteStatus.json", n);
        assertEquals("offWork", call.get("status"));
        assertEquals(0, line.getIntValue("offWorkStatus"));
        assertEquals(manage.getString(R.string.driver_line_manage_close), Run.toast());

        manage.findViewById(R.id.modify_line).performClick();
        // Modify opens the release screen in edit mode: fields filled, the release button hidden,
        // and save in the title.
        Activity edit = Run.follow(manage);
        assertEquals("望京", text(edit, R.id.driver_release_line_end_address_name));
        assertEquals(View.GONE, edit.findViewById(R.id.driver_release_line_layout).getVisibility());
        pickTime(edit, R.id.driver_release_line_start_end_time, 7);
        n = AppServer.calls.size();
        edit.findViewById(R.id.title_save).performClick();
        Run.waitForCall("/driver/saveUserLineTemplete.json", n);
        assertEquals("线路修改成功!", Run.toast());
        assertEquals("19:00", line.getString("endTime"));
        int lines = 0;
        for (JSONObject l : State.lines) {
            lines += l.getIntValue("userId") == driver.getIntValue("userId") ? 1 : 0;
        }
        // After saving, this driver still has exactly one line, so editing updated the line
        // instead of adding another.
        assertEquals(1, lines);
    }

    @Test
    public void quietHoursAndMatchDegreeAreSaved() throws Exception {
        JSONObject driver = Run.signIn("13800007003", "老张");
        line(driver, 41.5, 117.0);
        // Writes a system-settings file that sets the normal match distance to 3, which the way
        // screen then shows.
        FileUtil.writeStrToFile(new File(new File(StorageUtil.getOwnDataDir(Run.context()), "huicar_sys_data"), "huicar.json"),
                "{\"line_match_distance\":\"3\",\"no_pay_cancel_order_minutes\":\"15\"}");
        int n = AppServer.calls.size();
        ActivityController<DriverSetActivity> c = Robolectric.buildActivity(DriverSetActivity.class).setup();
        DriverSetActivity set = c.get();
        Run.waitForCall("/driver/userLineTempleteList.json", n);
        assertEquals("标准", text(set, R.id.main_driver_way));
        // Initial labels show standard matching and no quiet hours.
        assertEquals("", text(set, R.id.main_driver_set_time));

        set.findViewById(R.id.main_driver_set_time_layout).performClick();
        Activity quiet = Run.follow(set);
        assertTrue(quiet instanceof DriverQuietTimeSetActivity);
        quiet.findViewById(R.id.title_save).performClick();
        // Saving with no start time is refused.
        assertEquals("请选择勿扰开始时间", Run.toast());
        pickTime(quiet, R.id.main_driver_set_geton_time_layout, -1);
        pickTime(quiet, R.id.main_driver_way_normal_layout, 23);
        // n is taken before the refused save; n + 1 afterwards shows that only the accepted save
        // reached the server.
        n = AppServer.calls.size();
        quiet.findViewById(R.id.title_save).performClick();
        // With the end hour at item 23, the end equals the start time, so save is refused.
        assertEquals("起始时间一致，请重新选择！", Run.toast());
        // Reopening the end picker and leaving it at its default gives 06:00; the save then sends
        // 23:00 to 06:00.
        pickTime(quiet, R.id.main_driver_way_normal_layout, -1);
        assertEquals("06:00", text(quiet, R.id.main_driver_set_getoff_time));
        quiet.findViewById(R.id.title_save).performClick();
        AppServer.Call call = Run.waitForCall("/driver/saveQuietTime.json", n);
        assertEquals(n + 1, AppServer.calls.size());
        assertEquals("23:00", call.get("quietStartTime"));
        assertEquals("06:00", call.get("quietEndTime"));
        assertEquals("修改成功！", Run.toast());

        set.findViewById(R.id.main_driver_way_normal_layout).performClick();
        Activity way = Run.follow(set);
        assertTrue(way instanceof DriverWaySetActivity);
        assertEquals("3", text(way, R.id.driver_way_set_select_normal_km_tv));
        // Choosing more sends matchDegree 1 and closes the screen.
        way.findViewById(R.id.driver_way_set_select_more_layout).performClick();
        n = AppServer.calls.size();
        way.findViewById(R.id.title_save).performClick();
        assertEquals("1", Run.waitForCall("/driver/saveMatchDegree.json", n).get("matchDegree"));
        assertTrue(way.isFinishing());

        n = AppServer.calls.size();
        // Back on settings, resume reloads the screen. The labels must show the new choice and
        // 23:00-06:00, and the local preference must hold 1.
        c.pause().resume();
        Run.waitForCall("/driver/userLineTempleteList.json", n);
        assertEquals("更多", text(set, R.id.main_driver_way));
        assertEquals("23:00-06:00", text(set, R.id.main_driver_set_time));
        assertEquals(1, SharedPreferenceUtil.getIntSPAttrs(set, AttrInfo.USER_DRIVER_WAY_SET, 0));
    }
}
