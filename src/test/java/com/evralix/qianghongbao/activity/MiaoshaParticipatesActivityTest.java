package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** Seckill participants: first page on open, next page on pull-up, reload on pull-down. */
@RunWith(RobolectricTestRunner.class)
public class MiaoshaParticipatesActivityTest {
    private static final String S = "seckill.example";
    private BackendStandIn b;
    private ListView list;

    @Before
    public void setUp() {
        b = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    private String rows() {
        ListAdapter ad = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < ad.getCount() - list.getFooterViewsCount(); i++) {
            View row = ad.getView(i, null, list);
            s.append(((TextView) row.findViewById(R.id.tv_ms_participate_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_ms_participate_ip)).getText()).append(';');
        }
        return s.toString();
    }

    private void answerThenWait(String callback, String data, String rows, Runnable action) {
        b.answer(S, "/seckill.jsp", "{\"result\":0,\"callback\":\"" + callback + "\",\"data\":[" + data + "]}");
        action.run();
        idleUntil(() -> rows.equals(rows()));
    }

    @Test
    public void loadsPagesAndReloads() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MiaoshaParticipatesActivity.class)
                .putExtra("seckill_round_id", 9);
        String ann = "{\"user_name\":\"Ann\",\"area\":\"北京\",\"ip\":\"1.2.3.4\"}";
        String bob = "{\"user_name\":\"Bob\",\"area\":\"\",\"ip\":\"5.6.7.8\"}";
        MiaoshaParticipatesActivity[] a = new MiaoshaParticipatesActivity[1];
        answerThenWait("c1", ann + "," + bob, "Ann 北京1.2.3.4;Bob 5.6.7.8;", () -> {
            a[0] = Robolectric.buildActivity(MiaoshaParticipatesActivity.class, i).setup().get();
            list = ((PullToRefreshListView) a[0].findViewById(R.id.ptr_ms_participates)).getRefreshableView();
        });
        PullToRefreshListView ptr = a[0].findViewById(R.id.ptr_ms_participates);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);

        answerThenWait("c2", bob, "Ann 北京1.2.3.4;Bob 5.6.7.8;Bob 5.6.7.8;", () -> pull.onPullUpToRefresh(ptr));
        answerThenWait("c3", ann, "Ann 北京1.2.3.4;", () -> pull.onPullDownToRefresh(ptr));
        StringBuilder asked = new StringBuilder();
        for (java.util.Map<String, String> r : b.requests(S, "/seckill.jsp")) {
            asked.append(r.get("round_id")).append(':').append(r.get("callback")).append(';');
        }
        assertEquals("9:;9:c1;9:;", asked.toString());
    }
}
