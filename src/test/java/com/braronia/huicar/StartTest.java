/*
 * Checks the start-up route through the preference flags. Robolectric gives each test a fresh
 * application with empty shared preferences, so every test begins as a first run unless it sets
 * flags itself. afterSplash builds the splash, moves the clock past its 3 s delay and returns the
 * intent it started; each test then asserts where that intent leads and which flags the screens
 * wrote.
 */
package com.braronia.huicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.braronia.huicar.common.ChooseUserRoleActivity;
import com.braronia.huicar.common.IntroActivity;
import com.braronia.huicar.common.MainActivityFragment;
import com.braronia.huicar.common.PassengerGuideActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, intro and role choice on a first run, the main screen later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asserting isFinishing proves the splash closed itself, not only that it started a screen.
     */
    private Intent afterSplash() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsIntroThenRoleChoice() {
        Intent intro = afterSplash();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ((ViewPager) screen.findViewById(R.id.guidePages)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.enter_in).performClick();
        assertEquals(ChooseUserRoleActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the intro shows once; the role choice still comes until a role is chosen
        assertEquals(ChooseUserRoleActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void choosingARoleRecordsIt() {
        // A fresh role screen with no earlier choice, since preferences start empty in each test.
        Activity screen = Robolectric.buildActivity(ChooseUserRoleActivity.class).setup().get();
        screen.findViewById(R.id.driver_role).performClick();
        // Each default read here is the opposite of the value expected, so an assertion only
        // passes if the role screen really wrote the key.
        assertEquals(0, SharedPreferenceUtil.getIntSPAttrs(context, AttrInfo.USER_ROLE_STATUS, -1));
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE_ROLE, true));
        assertTrue(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE_ROLE_BACK, false));
        assertEquals(DriverReleaseLineActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second screen in the same test sees the driver choice already stored; picking the user
        // role overwrites USER_ROLE_STATUS with 1.
        screen = Robolectric.buildActivity(ChooseUserRoleActivity.class).setup().get();
        screen.findViewById(R.id.user_role).performClick();
        assertEquals(1, SharedPreferenceUtil.getIntSPAttrs(context, AttrInfo.USER_ROLE_STATUS, -1));
        assertEquals(PassengerGuideActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // These three flags are set as a finished first run leaves them: intro seen, role chosen,
        // and the role-back flag still true.
        SharedPreferenceUtil.setBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE, false);
        SharedPreferenceUtil.setBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE_ROLE, false);
        SharedPreferenceUtil.setBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE_ROLE_BACK, true);
        assertEquals(MainActivityFragment.class.getName(), afterSplash().getComponent().getClassName());
        // The default of true means this passes only if the start-up route itself wrote false to
        // PROP_FIRST_USE_ROLE_BACK.
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.PROP_FIRST_USE_ROLE_BACK, true));
    }
}
