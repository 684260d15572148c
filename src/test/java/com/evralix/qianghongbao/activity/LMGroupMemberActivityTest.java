/*
 * Checks LMGroupMemberActivity opened with group type 2. Members load from the api host on create
 * and page in when the grid's refresh listener fires, the mute switch writes a preference, and the
 * plus button opens a share dialog. Failed requests show distinct toasts. BackendStandIn answers
 * by path and command and records each request's parameters, so paging is checked through the
 * callback value the activity sends back.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LMGroupMemberActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static LMGroupMemberActivity open() {
        Intent intent = new Intent().putExtra("lmgroup_type", 2);
        return Robolectric.buildActivity(LMGroupMemberActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshGridView ptr) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<GridView>) f.get(ptr)).onRefresh(ptr);
    }

    @Test
    public void membersLoadOnOpenAndPageOnPull() throws Exception {
        backend.answer("api.example", "/hongbao.jsp", "group_members",
                "{\"result\":0,\"callback\":7,\"data\":[{\"user_name\":\"A\"},{\"user_name\":\"B\"}]}");
        LMGroupMemberActivity a = open();
        PullToRefreshGridView ptr = a.findViewById(R.id.grid_members);
        GridView grid = ptr.getRefreshableView();
        // This first reply's callback 7 must come back in the next request.
        idleUntil(() -> grid.getAdapter().getCount() == 2);

        backend.answer("api.example", "/hongbao.jsp", "group_members",
                "{\"result\":0,\"callback\":8,\"data\":[{\"user_name\":\"C\"}]}");
        pullUp(ptr);
        // Pulling appends rather than replaces: 2 rows plus 1 gives 3.
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        // Idling lets the grid lay out its children, so child 2 exists before its name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_group_member_name)).getText().toString());
        var asked = backend.requests("api.example", "/hongbao.jsp");
        // The first request sends an empty callback and the group type from the intent. The second
        // sends the 7 taken from the first reply.
        assertEquals("", asked.get(0).get("callback"));
        assertEquals("2", asked.get(0).get("group_type"));
        assertEquals("7", asked.get(1).get("callback"));
    }

    @Test
    public void switchStoresNotificationSetting() {
        LMGroupMemberActivity a = open();
        Switch mute = a.findViewById(R.id.btn_group_member_mute);
        var prefs = QianghongbaoApp.getInstance().getSharedPreferences();
        // The switch starts off with nothing stored, and each click writes the new state. The
        // opposite defaults in the two reads prove a value was really written.
        assertFalse(mute.isChecked());
        mute.performClick();
        assertTrue(prefs.getBoolean("lucky_money_group_lm_notification", false));
        mute.performClick();
        assertFalse(prefs.getBoolean("lucky_money_group_lm_notification", true));
        a.findViewById(R.id.btn_group_member_plus).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareToDialog);
    }

    @Test
    public void serverErrorAndTimeoutShowTheirToasts() throws Exception {
        open();
        // With no answer registered, the reply produces the server error toast.
        idleUntil(() -> "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A loopback socket that nothing reads from is set as the HTTP proxy. The request
        // therefore hangs until the client times out, which shows the timeout toast.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            open();
            idleUntil(() -> "网络超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
