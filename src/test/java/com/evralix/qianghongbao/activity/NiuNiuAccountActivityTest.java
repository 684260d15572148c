/*
 * Covers the account screen for logged-in and logged-out users, the rows that open other screens
 * or dialogs, invite sharing, the invite code dialog, and the push notification page. State flows
 * through the Config singleton and the stored WeChat open id in shared preferences. setUp resets
 * Config from an empty JSON object, and each test then fills it, either by update with a user JSON
 * or by setting fields directly. Network replies come from BackendStandIn, and WeChat requests are
 * captured in WXAPIStandIn.SENT, which setUp clears.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** NiuNiuAccountActivity, its dialogs (ShareToDialog too) and PushNotifyActivity. */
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

    /**
     * Prepares a logged-in user by setting the open id both in Config and in stored preferences
     * before the activity is built. When false, nothing is set, so the screen starts without an
     * open id.
     */
    private static NiuNiuAccountActivity open(boolean loggedIn) {
        if (loggedIn) {
            Config.getInstance().user_wx_openid = "oid";
            QianghongbaoApp.getInstance().getSharedPreferencesEditor().putString("lm_login_wx_open_id", "oid").commit();
        }
        return Robolectric.buildActivity(NiuNiuAccountActivity.class).setup().get();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Dialog click(Activity a, int row) {
        a.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loggedInShowsAccount() {
        // Balance 1234 is in cents and shows as 12.34. vip_end_time lies 60 hours ahead, which is
        // 2.5 days, and the remaining days read 2.
        Config.getInstance().update("{\"user\":{\"wx_nickname\":\"Tom\",\"balance\":1234,\"balance_nb\":56,\"vip\":2,"
                + "\"status\":1,\"vip_end_time\":" + (System.currentTimeMillis() + 60L * 3600 * 1000) + "},"
                + "\"message\":{\"msg_content\":\"news\",\"msg_url\":\"http://news.example/a\"}}", true);
        NiuNiuAccountActivity a = open(true);

        assertNull(ShadowDialog.getLatestDialog());
        String shown = "";
        for (int id : new int[] {R.id.tv_account_name, R.id.tv_account_balance, R.id.tv_account_nb, R.id.tv_vip_days, R.id.tv_account_infor}) {
            shown += text(a.findViewById(id)) + " ";
        }
        assertEquals("Tom 12.34 56 2 news ", shown);
        ImageView vip = a.findViewById(R.id.img_vip_status);
        // The VIP icon follows the vip level, here the level-2 drawable.
        assertEquals(R.drawable.icon_vip_type_2, shadowOf(vip.getDrawable()).getCreatedFromResId());
        // Looked up by name at runtime instead of through R.
        int invalid = a.getResources().getIdentifier("tv_account_invalid", "id", a.getPackageName());
        for (int id : new int[] {R.id.bg_vip_days, invalid, R.id.account_information}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        View daysBg = a.findViewById(R.id.bg_vip_days);
        // A nonzero size shows the days background was laid out by the end of setup.
        assertTrue(daysBg.getWidth() > 0 && daysBg.getHeight() > 0);
        a.findViewById(R.id.tv_info_to_detail).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        // The info link opens as a VIEW intent on the message's msg_url.
        assertEquals(Intent.ACTION_VIEW + " http://news.example/a", view.getAction() + " " + view.getDataString());

        // An empty notification message hides the info block the next time the screen opens.
        Config.getInstance().notification_msg = "";
        assertEquals(View.GONE, open(true).findViewById(R.id.account_information).getVisibility());
    }

    @Test
    public void notLoggedInAsksToBind() {
        NiuNiuAccountActivity a = open(false);
        // Without an open id, the bind dialog appears as soon as the screen starts.
        BindWeixinDialog bind = (BindWeixinDialog) ShadowDialog.getLatestDialog();

        // Binding sends a SendAuth request with the user info scope and shows a progress dialog.
        // Cancelling the bind dialog finishes the account screen.
        bind.findViewById(R.id.btn_dialog_bind_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIStandIn.SENT.get(0)).scope);
        assertEquals("正在登录微信…", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress_info)));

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
            assertEquals(screens[i].getName(), started(a));
        }
        // The wall row starts no activity.
        a.findViewById(R.id.ll_account_wall).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(SecretGiftDialog.class, click(a, R.id.ll_account_secret).getClass());
        assertEquals(InviteInputDialog.class, click(a, R.id.ll_account_fresher).getClass());
    }

    @Test
    public void inviteRowShares() {
        Config.getInstance().user_invite_code = "INV42";
        NiuNiuAccountActivity a = open(true);
        // The invite dialog is reopened for each button. Chat and moments each send one request,
        // cancel sends none, and every button dismisses the dialog.
        for (int button : new int[] {R.id.btn_share_to_chat, R.id.btn_share_to_moments, R.id.btn_share_cancel}) {
            Dialog d = click(a, R.id.ll_account_invite);
            assertEquals("INV42", text(d.findViewById(R.id.my_invite_code)));
            d.findViewById(button).performClick();
            idleUntil(() -> !d.isShowing());
        }
        assertEquals(2, WXAPIStandIn.SENT.size());
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.SENT.get(scene);
            // The scene order follows the button order: session first, then timeline.
            assertEquals(scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals("http://invite.example/index.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    /**
     * Types the code, clears old toasts, then submits. A null toast skips the toast check, leaving
     * success to be checked by the caller.
     */
    private static void submitCode(NiuNiuAccountActivity a, String code, String toast) {
        Dialog d = click(a, R.id.ll_account_fresher);
        ((EditText) d.findViewById(R.id.et_invite_code)).setText(code);
        ShadowToast.reset();
        d.findViewById(R.id.btn_fresher_open).performClick();
        if (toast != null) {
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void inviteCodeAnswers() {
        NiuNiuAccountActivity a = open(true);
        // The first submission has no registered answer and gets the generic server error toast. A
        // result 3 reply shows its own error_info text instead.
        submitCode(a, "BAD", "服务器错误，请稍后再试");
        backend.answer("api.example", "/user_info.jsp", "{\"result\":3,\"error_info\":\"邀请码无效\"}");
        submitCode(a, "BAD", "邀请码无效");
        backend.answer("api.example", "/user_info.jsp", "{\"result\":0,\"money\":150}");
        submitCode(a, "ABC", null);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteOkDialog);
        // money 150 is in cents and shows as 1.50. The third recorded request carries the
        // submitted code ABC.
        assertEquals("1.50", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_money)));
        assertEquals("ABC", backend.requests("api.example", "/user_info.jsp").get(2).get("invite_code"));
    }

    @Test
    public void pushNotifyPage() {
        // MONEY is in cents: 1234 shows as 12.34, and a new intent with 500 updates the same
        // activity to 5.00.
        Intent in = new Intent().putExtra("MONEY", 1234);
        ActivityController<PushNotifyActivity> c = Robolectric.buildActivity(PushNotifyActivity.class, in).setup();
        PushNotifyActivity p = c.get();
        assertEquals("12.34", text(p.findViewById(R.id.txt_money_get)));
        c.newIntent(new Intent().putExtra("MONEY", 500));
        assertEquals("5.00", text(p.findViewById(R.id.txt_money_get)));
        p.findViewById(R.id.btn_bind_wechat).performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIStandIn.SENT.get(0)).scope);
        p.findViewById(R.id.btn_push_close).performClick();
        assertTrue(p.isFinishing());

        // With an open id set, the bottom label is invisible. The bind button then sends nothing
        // to WeChat and opens the account screen instead.
        Config.getInstance().user_wx_openid = "oid";
        p = Robolectric.buildActivity(PushNotifyActivity.class, in).setup().get();
        assertEquals(View.INVISIBLE, p.findViewById(R.id.label_page_bottom).getVisibility());
        p.findViewById(R.id.btn_bind_wechat).performClick();
        // Still one request, the SendAuth from the earlier page, so this click sent nothing new.
        assertEquals(1, WXAPIStandIn.SENT.size());
        assertEquals(NiuNiuAccountActivity.class.getName(), started(p));
    }
}
