/*
 * Drives the sign-in screen under Robolectric against the server that Run.server sets up before
 * each test. Each test types into the screen's fields, clicks its buttons, and then checks the
 * stored preferences, toasts and the next started activity. The helpers must run in order: login
 * opens the screen with a forward code, askCode asks for a code and waits until UserApi holds one
 * for the number, and logIn types that code and waits for the loginOrRegister call. The last two
 * tests instead sign a user in through Run.signIn and open WelcomeActivity, then wait for its
 * background check to change the preferences.
 */
package com.braronia.huicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.LoginActivity;
import com.braronia.huicar.common.LoginFailureActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.DriverSetActivity;
import com.braronia.huicar.order.NewOrderActivity;
import com.braronia.huicar.personalcenter.PersonalCenterPersonalInfoActivity;
import com.braronia.huicar.personalcenter.PersonalCenterReplenishPersonalInfoActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import server.State;
import server.UserApi;

/** Sign-in through the stand-in: code, log in, routing, refusals, token failure, virtual login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test and each helper below works against a server set up
        // by Run.server and reads that server's call log and issued codes.
        Run.server();
    }

    private LoginActivity login(int forward) {
        // The extra key is spelled "forword" exactly. Its value picks the screen opened after a
        // successful sign-in, which the routing tests below check with 1, 2, 3, 15, 16 and 21.
        Intent intent = new Intent(Run.context(), LoginActivity.class).putExtra("forword", forward);
        return Run.start(LoginActivity.class, intent);
    }

    private void askCode(final LoginActivity screen, final String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.edt_user_phone)).setText(phone);
        screen.findViewById(R.id.btn_obtain_verifycode).performClick();
        // The code request completes asynchronously, so the helper polls until UserApi holds a
        // code for this number. Later steps read the code from UserApi, so no SMS is needed.
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserApi.codeFor(phone) != null;
            }
        });
    }

    private void logIn(final LoginActivity screen, String phone, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.edt_verifycode)).setText(code);
        // The call-log length is taken before the click, so waitForCall matches only a
        // loginOrRegister call made by this click and not one left by an earlier sign-in in the
        // same test.
        int before = AppServer.calls.size();
        screen.findViewById(R.id.btn_next).performClick();
        Run.waitForCall("/user/loginOrRegister.json", before);
    }

    private String next(Activity screen) {
        // Each call takes the next started intent off the shadow's queue and consumes it. When
        // nothing was started, the chained getComponent throws NullPointerException instead of
        // failing an assertion.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newUserSignsInAndFillsInDetails() throws Exception {
        LoginActivity screen = login(1);
        askCode(screen, "13800000001");
        Button obtain = (Button) screen.findViewById(R.id.btn_obtain_verifycode);
        // Right after the request the button shows a countdown and stays disabled. Advancing the
        // main looper by 61 seconds runs the countdown out, so the button is enabled again.
        assertEquals("59s", obtain.getText().toString());
        assertFalse(obtain.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(obtain.isEnabled());

        logIn(screen, "13800000001", UserApi.codeFor("13800000001"));
        assertTrue(SharedPreferenceUtil.getBooleanSPAttrs(Run.context(), AttrInfo.USER_HAS_LOGIN, false));
        assertEquals(State.user("13800000001").getString("token"),
                SharedPreferenceUtil.getStringSPAttrs(Run.context(), AttrInfo.USER_TOKEN, null));
        // A new user is stored with driver-info status -1. The default of 0 makes the assertion
        // fail if nothing was written.
        assertEquals(-1, SharedPreferenceUtil.getIntSPAttrs(Run.context(), AttrInfo.USER_DRIVER_INFO_STATUS, 0));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalCenterReplenishPersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        // The forward code is passed on to the details screen, and the sign-in screen finishes
        // itself.
        assertEquals(1, next.getIntExtra("forword", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCodeSmsFillsInTheCode() throws Exception {
        LoginActivity screen = login(1);
        askCode(screen, "13800000007");
        String code = UserApi.codeFor("13800000007");
        // Broadcasts an incoming SMS from the service number whose text carries the issued code.
        // Once the main looper idles, the code must appear in the verify-code field.
        screen.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {
                sms(Run.context().getString(R.string.system_customer_sms_service), "【拼车】5分钟内有效，您的验证码是" + code) }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) screen.findViewById(R.id.edt_verifycode)).getText().toString());
    }

    /** The PDU of a text message from the number, as the phone's SMS service hands it on (GSM, UCS-2). */
    private static byte[] sms(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] { 0, 4, (byte) from.length(), (byte) 0x81 });
        for (int i = 0; i < from.length(); i += 2) {
            // Packs two digits per byte, with the first digit in the low nibble. An odd last digit
            // gets 15 in the high nibble. For "138": '1' and '3' give 0x31, then '8' with padding
            // gives 0xF8.
            pdu.write(from.charAt(i) - '0' | (i + 1 < from.length() ? from.charAt(i + 1) - '0' : 15) << 4);
        }
        // The text is encoded as UTF-16BE, two bytes per character, so the Chinese characters
        // survive. The body's byte count goes into the last header byte, which the cast limits to
        // 255.
        byte[] body = text.getBytes("UTF-16BE");
        pdu.write(new byte[] { 0, 8, 0x52, 0x60, 0x10, 0x21, 0, 0, 0, (byte) body.length });
        pdu.write(body);
        return pdu.toByteArray();
    }

    @Test
    public void knownUserGoesWhereSignInWasAskedFor() throws Exception {
        // Gives the server's record for the number a name and a check status of 1 before any
        // sign-in. The last assertion checks that this name ends up as the stored nickname.
        JSONObject u = State.user("13800000002");
        u.put("userName", "老王");
        u.put("checkStatus", 1);
        int[] forwards = {2, 3, 15, 16};
        String[] screens = {PersonalCenterPersonalInfoActivity.class.getName(), DriverOrderCenterActivity.class.getName(),
                NewOrderActivity.class.getName(), DriverSetActivity.class.getName()};
        // Each forward code pairs with the expected screen at the same index. Every round opens a
        // fresh sign-in screen and gets a fresh code for the same number.
        for (int i = 0; i < forwards.length; i++) {
            LoginActivity screen = login(forwards[i]);
            askCode(screen, "13800000002");
            logIn(screen, "13800000002", UserApi.codeFor("13800000002"));
            assertEquals(screens[i], next(screen));
        }
        assertEquals("老王", SharedPreferenceUtil.getStringSPAttrs(Run.context(), AttrInfo.USER_NICKNAME, null));
    }

    @Test
    public void driverAbove20GoesByLineAndStatus() throws Exception {
        JSONObject u = State.user("13800000003");
        u.put("userName", "小李");
        LoginActivity screen = login(21);
        askCode(screen, "13800000003");
        logIn(screen, "13800000003", UserApi.codeFor("13800000003"));
        // No line is on record for this user, so forward 21 sends the driver to release a line
        // first.
        assertEquals("com.braronia.huicar.driver.DriverReleaseLineActivity", next(screen));

        // The list is changed under the State class lock, which the server also takes. Adding a
        // line for this user's id makes the same sign-in route to the driver-information screen
        // instead.
        synchronized (State.class) {
            State.lines.add(new JSONObject().fluentPut("userId", u.getIntValue("userId")));
        }
        screen = login(21);
        askCode(screen, "13800000003");
        logIn(screen, "13800000003", UserApi.codeFor("13800000003"));
        assertEquals("com.braronia.huicar.driver.ReplenishDriverInformationActivity", next(screen));
    }

    @Test
    public void badNumberOrCodeIsRefused() throws Exception {
        LoginActivity screen = login(1);
        ((EditText) screen.findViewById(R.id.edt_user_phone)).setText("12345");
        screen.findViewById(R.id.btn_obtain_verifycode).performClick();
        // A malformed number is refused with a toast as soon as the code button is clicked.
        assertEquals(Run.context().getString(R.string.check_mobile_num_faild), Run.toast());

        askCode(screen, "13800000004");
        ((EditText) screen.findViewById(R.id.edt_verifycode)).setText("12");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(Run.context().getString(R.string.check_verify_code_faild), Run.toast());

        // Picks a code that is sure to differ from the issued one, so the server refuses it. The
        // screen then stays open, the login flag is not set and no activity starts.
        String wrong = UserApi.codeFor("13800000004").equals("0000") ? "1111" : "0000";
        logIn(screen, "13800000004", wrong);
        assertEquals("验证码错误", Run.toast());
        assertFalse(screen.isFinishing());
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(Run.context(), AttrInfo.USER_HAS_LOGIN, false));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void agreementOpensInWebPage() throws Exception {
        LoginActivity screen = login(1);
        screen.findViewById(R.id.agree_protocol).performClick();
        // Follows the activity that the click started, so the web screen's title and WebView can
        // be checked.
        Activity web = Run.follow(screen);
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_info_detail)).getLastLoadedUrl().endsWith("/html/1.0/licence.html"));
    }

    @Test
    public void virtualLoginStoresCheckStatus() throws Exception {
        JSONObject u = Run.signIn("13800000005", "阿珍");
        u.put("checkStatus", 1);
        // Opening WelcomeActivity with a signed-in user runs the background login, which must copy
        // the server's check status of 1 into the preferences. The default of -2 differs from
        // every status these tests store.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SharedPreferenceUtil.getIntSPAttrs(Run.context(), AttrInfo.USER_DRIVER_INFO_STATUS, -2) == 1;
            }
        });
    }

    @Test
    public void unknownTokenShowsTheFailureScreen() throws Exception {
        Run.signIn("13800000006", "阿强");
        // Replaces the stored token with one the server never issued, so the welcome screen's
        // check fails. The wait ends once the has-login flag is cleared.
        SharedPreferenceUtil.setStringSPAttrs(Run.context(), AttrInfo.USER_TOKEN, "gone");
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SharedPreferenceUtil.getBooleanSPAttrs(Run.context(), AttrInfo.USER_HAS_LOGIN, false);
            }
        });
        Activity failure = Run.follow(welcome);
        assertTrue(failure instanceof LoginFailureActivity);
        assertEquals("您的登陆信息已经失效，请重新登陆", ((TextView) failure.findViewById(R.id.content)).getText().toString());
        // Acknowledging the failure message leads on to the main screen.
        failure.findViewById(R.id.click_know).performClick();
        assertEquals(MainActivityFragment.class.getName(), next(failure));
    }
}
