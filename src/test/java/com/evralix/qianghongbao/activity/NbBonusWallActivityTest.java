/*
 * Walks NbBonusWallActivity through one flow. The bonus list loads from the share path, a row
 * opens its detail page, and sharing goes to the WeChat timeline. A successful WeChat reply then
 * commits the bonus and reloads the list, and a pull refresh replaces the rows. BackendStandIn
 * answers by command and records requests, WXAPIStandIn collects what is sent, and
 * WXEntryActivity, built with a message response intent, delivers the share result back.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NbBonusWallActivityTest {
    private BackendStandIn b;

    @Before
    public void setUp() {
        b = BackendStandIn.start();
        WXAPIStandIn.SENT.clear();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    @Test
    public void listsReadsSharesAndCommits() throws Exception {
        // A row with nb -1 shows a plain share label in its bonus field, while the row with nb 5
        // shows a plus-sign amount with its unit.
        b.answer("shop.example", "/share.jsp", "bonus_wall", "{'result':0,'data':[{'id':7,'title':'T1',"
                + "'nb':-1,'url_detail':'n7'},{'nb':5}]}");
        NbBonusWallActivity a = Robolectric.buildActivity(NbBonusWallActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptr_bonus_wall)).getRefreshableView();
        int top = list.getHeaderViewsCount();
        // Waits until exactly two data rows sit between the header and footer views.
        idleUntil(() -> list.getCount() == top + 2 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(top, null, list);
        assertEquals("T1 分享 +5牛币", text(row, R.id.tv_news_title) + " " + text(row, R.id.tv_news_bonus) + " "
                + text(list.getAdapter().getView(top + 1, null, list), R.id.tv_news_bonus));

        // Clicking the row opens the web view with the item's url_detail as the URL to load.
        row.performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebviewActivity.class.getName() + " n7",
                read.getComponent().getClassName() + " " + read.getStringExtra("url_to_load"));

        row.findViewById(R.id.btn_news_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareToTimelineDialog);
        // The timeline share sends a webpage message whose title and link come from the row's
        // item.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_timeline).performClick();
        idleUntil(() -> !WXAPIStandIn.SENT.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline + " T1 n7", req.scene + " " + req.message.title + " "
                + ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        b.answer("shop.example", "/share.jsp", "commit_bonus", "{'result':0}");
        b.answer("shop.example", "/share.jsp", "bonus_wall", "{'result':0,'data':[{'id':8,'title':'T2'}]}");
        // Creating the entry activity with error code 0 for a message response makes the wall
        // commit the bonus for the shared item, id 7. The wall then reloads the list, here to the
        // single T2 row.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIStandIn.EXTRA_RESP_TYPE,
                "message").putExtra(WXAPIStandIn.EXTRA_ERR_CODE, 0)).create();
        idleUntil(() -> list.getCount() == top + 1 + list.getFooterViewsCount());
        assertEquals("T2", text(list.getAdapter().getView(top, null, list), R.id.tv_news_title));
        // Request 0 is the first list load, so index 1 is the commit.
        Map<String, String> commit = b.requests("shop.example", "/share.jsp").get(1);
        assertEquals("commit_bonus 7", commit.get("cmd") + " " + commit.get("share_id"));

        b.answer("shop.example", "/share.jsp", "bonus_wall", "{'result':0,'data':[{'title':'T3'},{}]}");
        PullToRefreshListView ptr = a.findViewById(R.id.ptr_bonus_wall);
        ptr.setRefreshing();
        // The plain refresh listener is read by reflection. Calling setRefreshing first lets the
        // wait see refreshing end once the two new rows arrive, one of them an empty item.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(ptr)).onRefresh(ptr);
        idleUntil(() -> !ptr.isRefreshing() && list.getCount() == top + 2 + list.getFooterViewsCount());
        assertEquals("T3", text(list.getAdapter().getView(top, null, list), R.id.tv_news_title));
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
