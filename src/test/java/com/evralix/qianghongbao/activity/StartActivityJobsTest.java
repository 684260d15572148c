/*
 * Robolectric tests of StartActivity's main screen. Each test calls launch() to build a fresh
 * activity and empty its started-activity queue, then clicks views and checks three things: which
 * screen or action each click starts, what the views show, and what the app's shared preferences
 * hold. A BackendStandIn runs around every test, started in setUp and stopped in tearDown. The
 * prefs field reads the same SharedPreferences the activity writes, so values from one launch
 * carry into the next within a test.
 */
package com.evralix.qianghongbao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartActivityJobsTest {
    private final SharedPreferences prefs = QianghongbaoApp.getInstance().getSharedPreferences();
    private BackendStandIn backend;
    private ActivityController<StartActivity> controller;
    private StartActivity start;

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
        // Sets the VIP type on Config to 0 before each test, so that no value left by an earlier
        // test decides the VIP views.
        Config.getInstance().user_vip_type = 0;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void launch() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        start = controller.get();
        // Whatever setup() itself started is dropped here, so next() returns only an intent
        // started by a later click or event.
        shadowOf(start).clearNextStartedActivities();
    }

    /**
     * Clicks the view with this id and returns what that click started, in the form next() gives.
     */
    private String click(int id) {
        start.findViewById(id).performClick();
        return next();
    }

    /**
     * An explicit intent gives its class name relative to its package, for example
     * ".activity.VIPHomeActivity". An implicit intent gives its action. When nothing was started,
     * getNextStartedActivity returns null and this line throws a NullPointerException.
     */
    private String next() {
        Intent next = shadowOf(start).getNextStartedActivity();
        return next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    private int shown(int id) {
        return start.findViewById(id).getVisibility();
    }

    /**
     * Clicks the switch and checks the result. The saved flag must now be on, the views must
     * match, and notification 200 must carry the given title and body.
     */
    private void assertSwitched(boolean on, String title, String body) {
        start.findViewById(R.id.btn_switch).performClick();
        // The default !on makes a missing key read as the opposite of the expected value, so this
        // passes only if the click wrote the flag.
        assertEquals(on, prefs.getBoolean("lucky_money_on_off", !on));
        assertShows(on);
        Bundle extras = shadowOf(start.getSystemService(NotificationManager.class)).getNotification(200).extras;
        assertEquals(title, extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * On means the stop panel is gone, the start panel is visible and the button text is the
     * turn-off label; off is the reverse.
     */
    private void assertShows(boolean on) {
        assertEquals(on ? View.GONE : View.VISIBLE, shown(R.id.rl_service_stop));
        assertEquals(on ? View.VISIBLE : View.GONE, shown(R.id.rl_service_start));
        assertEquals(on ? "关闭" : "开启自动抢红包", ((TextView) start.findViewById(R.id.btn_switch)).getText());
    }

    @Test
    public void switchAsksForSettingsOrTurnsOffAndOn() {
        launch();
        // With RedService not yet enabled, the switch sends the user to the accessibility settings
        // instead of turning anything on.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, click(R.id.btn_switch));
        // Writing RedService's component into the enabled-services secure setting and then
        // notifying its URI is what the activity reacts to. Idling the main looper delivers that
        // change, and the activity then starts StartActivity again.
        Settings.Secure.putString(start.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.evralix.qianghongbao/com.evralix.qianghongbao.service.RedService");
        Uri services = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        start.getContentResolver().notifyChange(services, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".activity.StartActivity", next());
        shadowOf(start).clearNextStartedActivities();
        // After destroy the same change starts nothing, so the activity stops reacting to the
        // setting once destroyed.
        controller.destroy();
        start.getContentResolver().notifyChange(services, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start).getNextStartedActivity());
        launch();
        // With the service enabled, a fresh screen comes up in the on state before the switch is
        // touched.
        assertShows(true);
        assertSwitched(false, "自动抢红包已关闭", "");
        launch();
        assertShows(false);
        // The success count of 3 written here is what appears in the body of the turn-on
        // notification.
        prefs.edit().putInt("lucky_money_open_succeed", 3).commit();
        assertSwitched(true, "自动抢红包已开启", "已累计抢红包3个，平均用时0.2秒");
    }

    @Test
    public void tipsStepThroughAndHide() {
        launch();
        for (int tip : new int[] {R.string.start_tips_1, R.string.start_tips_2, R.string.start_tips_3}) {
            assertEquals(start.getString(tip), ((TextView) start.findViewById(R.id.label_start_tips)).getText());
            start.findViewById(R.id.btn_start_know).performClick();
        }
        assertEquals(View.INVISIBLE, shown(R.id.label_tips_automatic));
    }

    @Test
    public void titleBarShowsTitleAndProfileDot() {
        launch();
        // The question button's parent is the title bar. Its first child (the title) must have a
        // width, and the profile dot must lie wholly inside the bar horizontally.
        ViewGroup bar = (ViewGroup) start.findViewById(R.id.btn_start_question).getParent();
        View dot = start.findViewById(R.id.img_profile_dot);
        int[] at = new int[2];
        dot.getLocationInWindow(at);
        assertTrue(bar.getChildAt(0).getWidth() > 0);
        assertTrue(dot.getWidth() > 0 && at[0] >= 0 && at[0] + dot.getWidth() <= bar.getWidth());
    }

    @Test
    public void navigationDotsChapingAndBack() {
        launch();
        // Both the VIP-off panel and the VIP button lead to VIPHomeActivity.
        int[] ids = {R.id.btn_start_account, R.id.btn_start_ms, R.id.btn_goto_yysc, R.id.rl_start_vip_off,
                R.id.btn_start_vip, R.id.btn_start_question, R.id.btn_start_lmgroup, R.id.btn_start_profile};
        String[] to = {"NiuNiuAccount", "MiaoshaMain", "YyscMain", "VIPHome", "VIPHome", "Question", "LMGroupHome",
                "Profile"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(".activity." + to[i] + "Activity", click(ids[i]));
        }
        // Opening the group and profile screens stores today's day of month in two digits (for
        // example "07"). A new launch on the same day then hides both red dots.
        String today = new SimpleDateFormat("dd").format(new Date());
        assertEquals(today, prefs.getString("lucky_money_group_last_day", ""));
        assertEquals(today, prefs.getString("lucky_money_start_profile_last_day", ""));
        launch();
        assertEquals(View.INVISIBLE, shown(R.id.img_lmgroup_dot));
        assertEquals(View.INVISIBLE, shown(R.id.img_profile_dot));

        // The click URL is set after launch, which is enough because the ad image reads it when
        // clicked. Either a click on the image or the close button hides the ad layout.
        Config.getInstance().chaping_url_click = "http://ad.example/x";
        View ad = start.findViewById(R.id.layout_chaping);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(Intent.ACTION_VIEW, click(R.id.img_chaping));
        assertEquals(View.GONE, ad.getVisibility());
        ad.setVisibility(View.VISIBLE);
        start.findViewById(R.id.chaping_close).performClick();
        assertEquals(View.GONE, ad.getVisibility());

        // Registers a home screen in package "home" with class "home.Launcher". Its name relative
        // to the package is ".Launcher", which is what Back must start.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "home";
        home.activityInfo.name = "home.Launcher";
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(".Launcher", next());
    }

    @Test
    public void shareOpensShareToDialog() {
        launch();
        start.findViewById(R.id.btn_start_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareToDialog);
    }
}
