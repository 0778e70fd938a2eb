package com.braronia.huicar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.State;

/** What the tests share: the server stand-in, a signed-in user, screens and waiting for replies. */
public class Run {

    /** Starts the server stand-in (before RemoteAPI is loaded) and returns its url. */
    public static String server() {
        return AppServer.start();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user the server knows and the app has signed in, as LoginActivity leaves it. */
    public static JSONObject signIn(String phone, String name) {
        server();
        JSONObject u = State.user(phone);
        synchronized (State.class) {
            u.put("userName", name);
            u.put("sex", 1);
        }
        Context c = context();
        SharedPreferenceUtil.setBooleanSPAttrs(c, AttrInfo.USER_HAS_LOGIN, true);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_TOKEN, State.signIn(u));
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_NICKNAME, name);
        SharedPreferenceUtil.setIntSPAttrs(c, AttrInfo.USER_SEX, 1);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_PHONE, phone);
        return u;
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its views exist and its start-up requests have been sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that an activity started last, started in turn. */
    public static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue and gives null if nothing
        // was started, which makes the next line throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, for 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10,000,000,000 ns is the 10 s limit.
        long end = System.nanoTime() + 10000000000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives background threads such as Volley's network threads time to work,
            // and idle() then runs whatever they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server has answered a call to the path since the given count of calls. */
    public static AppServer.Call waitForCall(final String path, final int callsBefore) throws Exception {
        // This holds once a call to the path sits at an index of callsBefore or more; with
        // callsBefore 3, a last call to the path at index 4 passes, while one at index 2 keeps
        // waiting.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppServer.calls.size() > callsBefore && AppServer.last(path) != null
                        && AppServer.calls.lastIndexOf(AppServer.last(path)) >= callsBefore;
            }
        });
        // lets the replies reach the screen: Volley finishes a request once it is delivered
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                final int[] open = {0};
                ((HCApp) RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    public boolean apply(Request<?> request) {
                        open[0]++;
                        return false;
                    }
                });
                return open[0] == 0;
            }
        });
        // Ten more rounds of about 20 ms each let work posted after delivery, such as a follow-up
        // request or a UI update, run before the caller checks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return AppServer.last(path);
    }

    public static String text(View v, int id) {
        // A view missing or not a TextView throws here instead of giving a text.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
