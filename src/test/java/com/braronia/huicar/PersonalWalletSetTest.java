/*
 * Drives the personal-centre screens under Robolectric against the in-process test server: it
 * signs in through Run, taps views, and checks what the screens show and which requests reach
 * AppServer. The wallet test books income and consumption through PersonalApi and checks the
 * balance arithmetic. It then walks a withdrawal from form validation through the cash request and
 * back to a refreshed wallet. The settings test follows each row to the screen or web page it
 * opens and ends with sign-out. The update test rewrites the shared release record in State to
 * force the newer-version path, and always restores it afterwards.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.text;
import static com.braronia.huicar.PersonalCenterTest.next;
import static com.braronia.huicar.PersonalCenterTest.screen;
import static com.braronia.huicar.PersonalCenterTest.send;
import static com.braronia.huicar.PersonalCenterTest.tap;
import static com.braronia.huicar.PersonalCenterTest.type;
import static com.braronia.huicar.PersonalCenterTest.waitFinishing;
import static com.braronia.huicar.PersonalCenterTest.waitText;
import static com.braronia.huicar.PersonalCenterTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.WebActivity;
import com.braronia.huicar.personalcenter.PersonalCenterHelpCenter;
import com.braronia.huicar.personalcenter.PersonalCenterSetActivity;
import com.braronia.huicar.personalcenter.PersonalCenterWalletActivity;
import com.braronia.huicar.personalcenter.WithdrawDepositActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.PersonalApi;
import server.State;

/** The personal centre: wallet and withdrawal, settings, sign-out and the update. */
@RunWith(RobolectricTestRunner.class)
public class PersonalWalletSetTest {

    /**
     * Fills the four withdrawal fields in one fixed order; only the account and the amount vary
     * between callers, since those are the values the screen's checks look at.
     */
    private static void fillWithdrawal(Activity w, String account, String money) {
        type(w, R.id.edt_alipay_name, "张三");
        type(w, R.id.edt_alipay_account, account);
        type(w, R.id.edt_open_account_bank, "招商银行");
        type(w, R.id.edt_money, money);
    }

    @Test
    public void walletShowsTheBookkeepingAndADriverWithdraws() throws Exception {
        // Each test signs in with its own number, so the bookkeeping below starts from an empty
        // wallet for this user.
        JSONObject u = Run.signIn("13900000905", "老张");
        // A role status of 0 leaves the withdraw button visible, as asserted below; the next test
        // sets 1 and sees it gone.
        SharedPreferenceUtil.setIntSPAttrs(Run.context(), AttrInfo.USER_ROLE_STATUS, 0);
        // Income of 300 and consumption of 20 should give the balance of 280 awaited below.
        PersonalApi.book(u, PersonalApi.INCOME, 300);
        PersonalApi.book(u, PersonalApi.CONSUME, 20);
        Activity wallet = Run.start(PersonalCenterWalletActivity.class);
        // The wallet loads asynchronously, so the balance is awaited first and the other totals
        // are read directly once it has appeared.
        waitText(wallet, R.id.account_balance, "280");
        assertEquals("300", text(wallet, R.id.txt_total_income));
        assertEquals("20", text(wallet, R.id.consumption_money));
        assertEquals("0", text(wallet, R.id.has_withdraw_deposit_money));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_info_data).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.btn_ti_xian).getVisibility());

        tap(wallet, R.id.btn_ti_xian);
        Activity w = Run.follow(wallet);
        // The withdrawal screen receives the wallet's balance and shows it in the amount field's
        // hint.
        assertEquals("账户余额280元", ((TextView) w.findViewById(R.id.edt_money)).getHint().toString());
        // This account is neither a phone number nor a mail address, so the first submit stops at
        // the account check with a toast.
        fillWithdrawal(w, "zhangsan", "150");
        tap(w, R.id.title_right_operate);
        assertEquals("支付宝账号错误", Run.toast());
        type(w, R.id.edt_alipay_account, "13812345678");
        // send taps the button and returns the request recorded for that path, so each form field
        // can be checked as the server received it.
        AppServer.Call cash = send(w, R.id.title_right_operate, "/driver/cash.json");
        assertEquals("张三", cash.get("relationName"));
        assertEquals("13812345678", cash.get("relationNo"));
        assertEquals("招商银行", cash.get("openingBank"));
        assertEquals("150", cash.get("money"));
        // On success the screen finishes itself before the success toast is read.
        waitFinishing(w);
        assertEquals("提交成功", Run.toast());

        // A fresh wallet reloads from the server: 280 less the 150 withdrawn leaves 130, and the
        // withdrawn total becomes 150.
        wallet = Run.start(PersonalCenterWalletActivity.class);
        waitText(wallet, R.id.account_balance, "130");
        assertEquals("150", text(wallet, R.id.has_withdraw_deposit_money));
    }

    @Test
    public void withdrawalNeedsABalanceOf100AndOnlyDriversSeeIt() throws Exception {
        Run.signIn("13900000906", "小钱");
        // Role status 1 hides the withdraw button on the wallet.
        SharedPreferenceUtil.setIntSPAttrs(Run.context(), AttrInfo.USER_ROLE_STATUS, 1);
        Activity wallet = Run.start(PersonalCenterWalletActivity.class);
        waitText(wallet, R.id.account_balance, "0");
        assertEquals(View.GONE, wallet.findViewById(R.id.btn_ti_xian).getVisibility());

        // The call count before this test separates any cash request made from here on from those
        // of earlier tests.
        int n = AppServer.calls.size();
        // The screen is started directly with a wallet extra of 80, below the 100 minimum, so a
        // valid account gets past the account check and fails on the balance.
        Activity w = Run.start(WithdrawDepositActivity.class,
                new Intent(Run.context(), WithdrawDepositActivity.class).putExtra("wallet", "80"));
        fillWithdrawal(w, "zhang_san@mail.com", "50");
        tap(w, R.id.title_right_operate);
        assertEquals("抱歉，无法完成提现，当前余额不足100元", Run.toast());
        // an account with a dot in the name and a two-level domain passes to the balance check too
        type(w, R.id.edt_alipay_account, "zhang.san@mail.qq.com");
        tap(w, R.id.title_right_operate);
        assertEquals("抱歉，无法完成提现，当前余额不足100元", Run.toast());
        // Either no cash request was ever made, or the last one predates this test, so neither
        // submit reached the server.
        AppServer.Call last = AppServer.last("/driver/cash.json");
        assertTrue(last == null || AppServer.calls.indexOf(last) < n);
    }

    @Test
    public void settingsOpenTheirPagesAndSignOut() throws Exception {
        JSONObject u = Run.signIn("13900000907", "小孙");
        // The token is kept so the test can check afterwards that sign-out removed it from the
        // server's token table.
        String token = u.getString("token");
        Activity set = Run.start(PersonalCenterSetActivity.class);
        assertEquals("V1.0", text(set, R.id.txt_version));
        // FeedbackAgent.started counts feedback launches, so the feedback row must raise it by
        // exactly one.
        int asked = FeedbackAgent.started;
        tap(set, R.id.rel_feedback);
        assertEquals(asked + 1, FeedbackAgent.started);
        tap(set, R.id.rel_about_we);
        // next returns the intent the settings screen started, and screen gives its target class
        // name.
        Intent about = next(set);
        assertEquals(WebActivity.class.getName(), screen(about));
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://www.ridehub.example/html/1.0/about.html", about.getStringExtra("url"));
        tap(set, R.id.rel_user_protocol);
        assertEquals("http://www.ridehub.example/html/1.0/licence.html", next(set).getStringExtra("url"));

        tap(set, R.id.rel_handbook);
        // Run.follow brings up the activity that the handbook row just started.
        Activity handbook = Run.follow(set);
        tap(handbook, R.id.btn_passenger_handbook);
        assertEquals(R.drawable.handbook_passenger,
                shadowOf(((ImageView) handbook.findViewById(R.id.img_handbook)).getDrawable()).getCreatedFromResId());
        tap(set, R.id.rel_help_center);
        Activity help = Run.follow(set);
        assertEquals(PersonalCenterHelpCenter.class, help.getClass());
        // rows and pages are parallel arrays: each help row must open the page at the same index
        // under the common base URL.
        int[] rows = { R.id.rel_common_question, R.id.rel_about_cost, R.id.rel_ahout_pay, R.id.rel_use_car_service, R.id.rel_coupon_faq };
        String[] pages = { "faq_common.html", "faq_money.html", "faq_pay.html", "faq_use_car.html", "faq_coupon.html" };
        for (int i = 0; i < rows.length; i++) {
            tap(help, rows[i]);
            assertEquals("http://www.ridehub.example/html/1.0/" + pages[i], next(help).getStringExtra("url"));
        }

        // The quit button shows only while a user is signed in; the last assertion starts a fresh
        // settings screen to see it hidden.
        assertEquals(View.VISIBLE, set.findViewById(R.id.btn_quit_login).getVisibility());
        send(set, R.id.btn_quit_login, "/user/logout.json");
        waitFinishing(set);
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(Run.context(), AttrInfo.USER_HAS_LOGIN, false));
        // The server no longer maps the old token to a user.
        assertNull(State.tokens.get(token));
        assertEquals(View.GONE, Run.start(PersonalCenterSetActivity.class).findViewById(R.id.btn_quit_login).getVisibility());
    }

    @Test
    public void updateCheckSaysLatestOrDownloadsTheNewerApkForTheInstaller() throws Exception {
        // Only the server is started; the update check runs without a signed-in user.
        Run.server();
        final Activity set = Run.start(PersonalCenterSetActivity.class);
        send(set, R.id.rel_check_version, "/sys/update.json");
        // With the release record at version 1, the check reports the running app as the latest.
        waitToast("当前是最新版本!");

        // This record belongs to the server's shared state, so it is changed only while holding
        // the State.class lock.
        JSONObject release = State.data.getJSONObject("appVersionInfo");
        synchronized (State.class) {
            release.put("versionCode", 2);
            release.put("versionName", "1.1");
        }
        // The finally block puts version 1 and "1.0" back, so later tests see the app as up to
        // date even if an assertion here fails.
        try {
            send(set, R.id.rel_check_version, "/sys/update.json");
            // The update dialog appears only after the response arrives on another thread, so the
            // test polls until Robolectric records it.
            Run.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("1.1", ((TextView) d.findViewById(R.id.version_num)).getText().toString());
            assertEquals(release.getString("changeLog"), ((TextView) d.findViewById(R.id.update_content)).getText().toString());
            d.findViewById(R.id.immediately_update).performClick();
            // Pressing update downloads the package first, so the test waits until an install
            // intent has been started.
            Run.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(set).peekNextStartedActivity() != null;
                }
            });
            Intent install = next(set);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file must match, byte for byte, what the server served at the release
            // URL.
            assertArrayEquals(AppServer.served.get(release.getString("url")),
                    Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            synchronized (State.class) {
                release.put("versionCode", 1);
                release.put("versionName", "1.0");
            }
        }
    }
}
