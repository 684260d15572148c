package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** The account page (NiuNiuAccountActivity) and the dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class NiuNiuAccountActivityTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
        WXAPIStandIn.SENT.clear();
        Config.getInstance().update("{}", false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static NiuNiuAccountActivity open(boolean loggedIn) {
        if (loggedIn) {
            Config.getInstance().user_wx_openid = "oid";
            QianghongbaoApp.getInstance().getSharedPreferencesEditor().putString("lm_login_wx_open_id", "oid").commit();
        }
        return Robolectric.buildActivity(NiuNiuAccountActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInShowsAccount() {
        Config.getInstance().update("{\"user\":{\"wx_nickname\":\"Tom\",\"balance\":1234,\"balance_nb\":56,\"vip\":2,"
                + "\"status\":1,\"vip_end_time\":" + (System.currentTimeMillis() + 60L * 3600 * 1000) + "},"
                + "\"message\":{\"msg_content\":\"news\",\"msg_url\":\"http://news.example/a\"}}", true);
        NiuNiuAccountActivity a = open(true);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Tom", text(a, R.id.tv_account_name));
        assertEquals("12.34", text(a, R.id.tv_account_balance));
        assertEquals("56", text(a, R.id.tv_account_nb));
        assertEquals("2", text(a, R.id.tv_vip_days));
        assertEquals(R.drawable.icon_vip_type_2, shadowOf(a.<android.widget.ImageView>findViewById(R.id.img_vip_status).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_vip_days).getVisibility());
        View invalid = a.findViewById(a.getResources().getIdentifier("tv_account_invalid", "id", a.getPackageName()));
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_information).getVisibility());
        assertEquals("news", text(a, R.id.tv_account_infor));
        a.findViewById(R.id.tv_info_to_detail).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/a", view.getDataString());

        Config.getInstance().notification_msg = "";
        NiuNiuAccountActivity b = open(true);
        assertEquals(View.GONE, b.findViewById(R.id.account_information).getVisibility());
    }

    @Test
    public void notLoggedInAsksToBind() {
        NiuNiuAccountActivity a = open(false);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindWeixinDialog);

        bind.findViewById(R.id.btn_dialog_bind_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIStandIn.SENT.get(0)).scope);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在登录微信…", ((TextView) progress.findViewById(R.id.tv_progress_info)).getText().toString());

        bind.findViewById(R.id.tv_dialog_bind_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreens() {
        NiuNiuAccountActivity a = open(true);
        int[] rows = {R.id.ll_account_info, R.id.ll_account_cash, R.id.ll_account_withdraw, R.id.ll_account_news, R.id.btn_page_option};
        Class<?>[] screens = {VIPHomeActivity.class, NiuNiuAccountRecordsActivity.class, ShoppingCenterActivity.class,
                NbBonusWallActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.ll_account_wall).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        int[] dialogRows = {R.id.ll_account_secret, R.id.ll_account_fresher, R.id.ll_account_invite};
        Class<?>[] dialogs = {SecretGiftDialog.class, InviteInputDialog.class, ShareToDialog.class};
        for (int i = 0; i < dialogRows.length; i++) {
            a.findViewById(dialogRows[i]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(dialogs[i], d.getClass());
            assertTrue(d.isShowing());
        }
    }

    private static void submitCode(NiuNiuAccountActivity a, String code) {
        a.findViewById(R.id.ll_account_fresher).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_invite_code)).setText(code);
        ShadowToast.reset();
        d.findViewById(R.id.btn_fresher_open).performClick();
    }

    @Test
    public void inviteCodeAnswers() {
        NiuNiuAccountActivity a = open(true);
        submitCode(a, "BAD");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器错误，请稍后再试", ShadowToast.getTextOfLatestToast());

        backend.answer("api.example", "/user_info.jsp", "{\"result\":3,\"error_info\":\"邀请码无效\"}");
        submitCode(a, "BAD");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());

        backend.answer("api.example", "/user_info.jsp", "{\"result\":0,\"money\":150}");
        submitCode(a, "ABC");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteOkDialog);
        assertEquals("1.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_money)).getText().toString());
        assertEquals("ABC", backend.requests("api.example", "/user_info.jsp").get(2).get("invite_code"));
    }
}
