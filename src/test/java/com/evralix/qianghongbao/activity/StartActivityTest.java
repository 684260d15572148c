/*
 * Tests the first launch of StartActivity against BackendStandIn. In the first test the user-info
 * answer drives the VIP days and panels, and the launch also stores a user id and version and
 * starts the guide. In the second test no answer is registered, so the backend returns HTTP 500
 * and the screen shows its server-error toast.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** The start: StartActivity, the manifest's launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startsRegistersAndShowsVipDays() {
        // 84 hours from now is 3.5 days, and the screen shows "3", so the part day is dropped.
        long end = System.currentTimeMillis() + 84L * 60 * 60 * 1000;
        backend.answer("api.example", "/user_info.jsp",
                "{\"user\":{\"vip\":2,\"vip_end_time\":" + end + ",\"balance\":100}}");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView days = start.findViewById(R.id.tv_start_vip_days);
        // The user-info answer arrives off the main thread, so the test idles until the days text
        // is filled.
        idleUntil(() -> days.getText().length() > 0);

        assertEquals("3", days.getText().toString());
        assertEquals(View.VISIBLE, start.findViewById(R.id.rl_start_vip_on).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.rl_start_vip_off).getVisibility());
        assertFalse(backend.requests("api.example", "/user_info.jsp").isEmpty());

        SharedPreferences prefs = QianghongbaoApp.getInstance().getSharedPreferences();
        assertEquals(32, prefs.getString("lucky_money_user_id", "").length());
        assertFalse(prefs.getString("lucky_money_current_version", "").isEmpty());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // A second launch starts no guide, because the first launch has already stored its values
        // in the preferences.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void serverErrorShowsToast() {
        Robolectric.buildActivity(StartActivity.class).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器错误，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
