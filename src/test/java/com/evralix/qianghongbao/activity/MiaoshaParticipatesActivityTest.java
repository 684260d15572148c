/*
 * Tests MiaoshaParticipatesActivity's participant list for round 9: the first load, paging on pull
 * up, and reloading on pull down, each answered by BackendStandIn on the seckill path. rowsAfter
 * registers the reply and runs the step. It then waits until the data rows rendered between the
 * list's header and footer match the expected text.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.evralix.qianghongbao.R;
import com.handmark.pulltorefresh.library.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MiaoshaParticipatesActivityTest {
    private BackendStandIn b;
    private PullToRefreshListView ptr;

    @Before
    public void setUp() {
        b = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    /**
     * Each row renders as the name, a space, then the area and ip joined. So an empty area gives
     * "B 2.2".
     */
    private void rowsAfter(String callback, String data, String rows, Runnable action) {
        b.answer("seckill.example", "/seckill.jsp", "{'result':0,'callback':'" + callback + "','data':[" + data + "]}");
        action.run();
        idleUntil(() -> {
            ListView list = ptr.getRefreshableView();
            String s = "";
            // Skips header and footer views so only data rows are compared.
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                s += ((TextView) row.findViewById(R.id.tv_ms_participate_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_ms_participate_ip)).getText() + ";";
            }
            return rows.equals(s);
        });
    }

    @Test
    public void loadsPagesAndReloads() throws Exception {
        String ann = "{'user_name':'A','area':'京','ip':'1.1'}";
        String bob = "{'user_name':'B','area':'','ip':'2.2'}";
        rowsAfter("c1", ann + "," + bob, "A 京1.1;B 2.2;", () -> ptr = Robolectric.buildActivity(
                MiaoshaParticipatesActivity.class, new Intent().putExtra("seckill_round_id", 9)).setup().get()
                .findViewById(R.id.ptr_ms_participates));
        // The two-way refresh listener is private, so reflection fetches it in order to call pull
        // up and pull down directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2) f.get(ptr);
        rowsAfter("c2", bob, "A 京1.1;B 2.2;B 2.2;", () -> pull.onPullUpToRefresh(ptr));
        rowsAfter("c3", ann, "A 京1.1;", () -> pull.onPullDownToRefresh(ptr));
        String asked = "";
        for (Map<String, String> r : b.requests("seckill.example", "/seckill.jsp")) {
            asked += r.get("round_id") + ":" + r.get("callback") + ";";
        }
        // Pull up sends the callback from the previous reply, c1, and appends rows. The first load
        // and pull down send an empty callback and replace the list.
        assertEquals("9:;9:c1;9:;", asked);

        b.answer("seckill.example", "/seckill.jsp", "not json");
        // Starting the refresh first lets the wait confirm that an unparsable reply still ends the
        // refreshing state, along with the error toast.
        ptr.setRefreshing();
        pull.onPullDownToRefresh(ptr);
        idleUntil(() -> !ptr.isRefreshing() && "服务器错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
