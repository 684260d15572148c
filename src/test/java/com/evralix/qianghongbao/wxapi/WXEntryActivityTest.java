/*
 * Tests WXEntryActivity with WeChat responses sent as intents that carry a response type, an error
 * code and a code. answer() creates the activity and idles the main looper so that posted work
 * runs. The listener records auth callbacks through NotificationCenter; it is subscribed in setUp
 * and removed in tearDown. The static parentHandler is set only by the share test and is cleared
 * after every test.
 */
package com.evralix.qianghongbao.wxapi;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.activity.NiuNiuAccountActivity;
import com.evralix.qianghongbao.interf.IWXAuthentication;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.util.NotificationCenter;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** WeChat's answers through WXEntryActivity, started as WeChat starts it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private BackendStandIn backend;
    private final List<String> heard = new ArrayList<>();
    private final IWXAuthentication listener = new IWXAuthentication() {
        public void onSuccess() { heard.add("success"); }
        public void onFailure() { heard.add("failure"); }
        public void onCancel() { heard.add("cancel"); }
    };

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
        Config.getInstance().update("{}", false);
        NotificationCenter.subscribeWXAuthentication(listener);
    }

    @After
    public void tearDown() {
        NotificationCenter.unSubscribeWXAuthentication(listener);
        // parentHandler is static, so a handler left from shareAnswer would otherwise still
        // receive messages in later tests.
        WXEntryActivity.parentHandler = null;
        backend.stop();
    }

    private static WXEntryActivity answer(String type, int errCode) {
        Intent intent = new Intent().putExtra(WXAPIStandIn.EXTRA_RESP_TYPE, type)
                .putExtra(WXAPIStandIn.EXTRA_ERR_CODE, errCode).putExtra(WXAPIStandIn.EXTRA_CODE, "CODE");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    @Test
    public void loginCancelOrError() {
        NiuNiuAccountActivity account = Robolectric.buildActivity(NiuNiuAccountActivity.class).setup().get();
        // A cancel (-2) reports cancel and finishes the account screen. An auth-denied code (-4)
        // reports failure.
        answer(WXAPIStandIn.TYPE_AUTH, -2);
        assertEquals(List.of("cancel"), heard);
        assertTrue(account.isFinishing());
        answer(WXAPIStandIn.TYPE_AUTH, -4);
        assertEquals(List.of("cancel", "failure"), heard);
        // A success code with no backend answers registered fails at the token request (HTTP 500),
        // and that failure arrives asynchronously.
        answer(WXAPIStandIn.TYPE_AUTH, 0);
        idleUntil(() -> heard.size() == 3);
        assertEquals(List.of("cancel", "failure", "failure"), heard);
    }

    @Test
    public void loginBindsTheUser() {
        backend.answer("api.weixin.qq.com", "/sns/oauth2/access_token", "{\"access_token\":\"TOK\",\"openid\":\"OID\"}");
        backend.answer("api.weixin.qq.com", "/sns/userinfo", "{\"openid\":\"OID\",\"nickname\":\"Tom\",\"city\":\"HZ\"}");
        backend.answer("bind.example", "/user_info.jsp", "{\"user\":{\"wx_open_id\":\"OID\",\"wx_nickname\":\"Tom\"}}");
        // The stored user id u1 is what the bind request sends as user_id.
        QianghongbaoApp.getInstance().getSharedPreferencesEditor().putString("lucky_money_user_id", "u1").commit();
        NiuNiuAccountActivity account = Robolectric.buildActivity(NiuNiuAccountActivity.class).setup().get();

        WXEntryActivity entry = answer(WXAPIStandIn.TYPE_AUTH, 0);
        idleUntil(() -> account.isFinishing() && "Tom".equals(Config.getInstance().user_name));

        assertEquals(List.of("success"), heard);
        assertTrue(entry.isFinishing());
        assertEquals("OID", QianghongbaoApp.getInstance().getSharedPreferences().getString("lm_login_wx_open_id", ""));
        // The code extra is exchanged for the token. The bind request then combines the token, the
        // openid and the profile fields from the userinfo answer.
        assertEquals("CODE", backend.requests("api.weixin.qq.com", "/sns/oauth2/access_token").get(0).get("code"));
        Map<String, String> bind = backend.requests("bind.example", "/user_info.jsp").get(0);
        assertEquals("u1 OID TOK Tom HZ", bind.get("user_id") + " " + bind.get("open_id") + " "
                + bind.get("access_token") + " " + bind.get("nick_name") + " " + bind.get("city"));
    }

    @Test
    public void shareAnswer() {
        List<Integer> got = new ArrayList<>();
        // Records the what of each message sent to parentHandler. A cancelled share and two
        // successful ones produce a single message, 1000.
        WXEntryActivity.parentHandler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        answer(WXAPIStandIn.TYPE_MESSAGE, -2);
        answer(WXAPIStandIn.TYPE_MESSAGE, 0);
        answer(WXAPIStandIn.TYPE_MESSAGE, 0);
        assertEquals(List.of(1000), got);
    }
}
