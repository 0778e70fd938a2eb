/*
 * Builds the launcher intent from the merged manifest instead of naming an activity, so it opens
 * whatever screen the app declares as its entry. It shows that screen, lets the clock run out the
 * splash delay, and if the splash queued another screen it builds that one too. Each screen is
 * printed as its class name followed by the non-empty texts of its visible views.
 */
package com.braronia.huicar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: starts the server stand-in, launches the manifest's
 * launcher activity as the system would, lets the splash run its 3 s, and prints the screen
 * reached and the texts it shows. Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.AppServer.start());
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first matching activity is taken; if the manifest declares no launcher, get(0)
        // throws.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The resolved class is set on the intent because launch reads the component's class name.
        launch.setClassName(context, info.activityInfo.name);
        Activity screen = launch(launch);
        print(screen);
        // idleFor moves the looper clock 3 s ahead and runs the tasks delayed up to then, so a
        // postDelayed in the splash fires at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null when the splash started nothing within those 3 s; then only the first screen is
        // printed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            print(launch(next));
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first and drops a hidden view together with all its children, so text
     * on GONE or INVISIBLE parts is not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
