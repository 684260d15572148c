package com.evralix.qianghongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invitee reward page (PushNotifyActivity), opened with the reward in MONEY. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyActivityTest {

    @Before
    public void setUp() {
        WXAPIStandIn.SENT.clear();
        Config.getInstance().update("{}", false);
    }

    private static PushNotifyActivity open() {
        Intent intent = new Intent().putExtra("MONEY", 1234);
        return Robolectric.buildActivity(PushNotifyActivity.class, intent).setup().get();
    }

    @Test
    public void withoutOpenIdAsksWeChatToLogIn() {
        PushNotifyActivity a = open();
        assertEquals("12.34", ((TextView) a.findViewById(R.id.txt_money_get)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_bind_wechat).getVisibility());
        a.findViewById(R.id.btn_bind_wechat).performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIStandIn.SENT.get(0)).scope);

        a.findViewById(R.id.btn_push_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withOpenIdOpensAccount() {
        Config.getInstance().user_wx_openid = "oid";
        PushNotifyActivity a = open();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_bind_wechat).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.label_page_bottom).getVisibility());
        a.findViewById(R.id.btn_bind_wechat).performClick();
        assertTrue(WXAPIStandIn.SENT.isEmpty());
        assertEquals(NiuNiuAccountActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
