/*
 * Exercises LMGroupHomeActivity: the group list, which screen each row opens for a given VIP
 * level, the gift dialog that appears on alternate resumes below VIP 1, and the purchase it
 * starts. BackendStandIn answers the shop host's buy and verify paths with canned JSON and records
 * the request parameters. WXAPIStandIn.SENT collects requests handed to WeChat. WXPayEntryActivity
 * is then built with an intent carrying the payment result back. setUp clears SENT and the stored
 * VIP level, and tearDown stops the backend.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.math.BigInteger;
import java.security.MessageDigest;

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
public class LMGroupHomeActivityTest {
    /**
     * Buy reply with result 3, which the flow treats as a placed order. Its app, merchant and
     * prepay ids end up in the PayReq, and out_trade_no ends up in the verify request.
     */
    private static final String ORDER = "{\"result\":3,\"app_id\":\"wxapp\",\"mch_id\":\"mch1\","
            + "\"prepare_order_id\":\"prep1\",\"out_trade_no\":\"out1\"}";
    private static final String RETRY = "请重新购买", SHOP = "shop.example", BUY = "/buy_vip.jsp", VERIFY = "/pay_order_verify.jsp";
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
        WXAPIStandIn.SENT.clear();
        Config.getInstance().user_vip_type = 0;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Clicks a list row and returns the next started activity, or null when the click only shows a
     * dialog.
     */
    private static Intent open(LMGroupHomeActivity home, int position) {
        shadowOf((ListView) home.findViewById(R.id.list_lmgroups)).performItemClick(position);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void groupsShowAndOpenByVipLevel() {
        // VIP 3 unlocks every row, and, as the next assertion shows, no dialog appears on start at
        // this level.
        Config.getInstance().user_vip_type = 3;
        LMGroupHomeActivity home = Robolectric.buildActivity(LMGroupHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        ListView list = home.findViewById(R.id.list_lmgroups);
        String titles = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            titles += ((TextView) list.getChildAt(i).findViewById(R.id.title_lmgroup_item)).getText() + ";";
        }
        assertEquals("普通红包群;VIP2红包群;VIP3红包群;资讯红包群;", titles);
        assertEquals(0, open(home, 0).getIntExtra("lmgroup_type", -1));
        assertEquals(2, open(home, 1).getIntExtra("lmgroup_type", -1));
        assertEquals(3, open(home, 2).getIntExtra("lmgroup_type", -1));
        assertEquals(NbBonusWallActivity.class.getName(), open(home, 3).getComponent().getClassName());

        // Lowering the level after setup still changes what a click does, so the level is read at
        // click time. At VIP 1 the VIP2 row shows an info dialog, and the VIP3 row opens the VIP
        // home screen.
        Config.getInstance().user_vip_type = 1;
        assertNull(open(home, 1));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof LMGroupInfoDialog && info.isShowing());
        info.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(info.isShowing());
        assertEquals(VIPHomeActivity.class.getName(), open(home, 2).getComponent().getClassName());
        home.findViewById(R.id.btn_page_back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void giftMonkeyShowsEveryOtherResumeBelowVip1() {
        var c = Robolectric.buildActivity(LMGroupHomeActivity.class).setup();
        Dialog monkey = ShadowDialog.getLatestDialog();
        assertTrue(monkey instanceof BigGiftMonkeyDialog && monkey.isShowing());
        monkey.findViewById(R.id.btn_gift_close).performClick();
        // The gift dialog shown at create stays hidden on the first resume after closing and
        // reappears on the next one.
        c.pause().resume();
        assertFalse(monkey.isShowing());
        c.pause().resume();
        assertTrue(monkey.isShowing());
    }

    private LMGroupHomeActivity takeGift() {
        // Resets the stored show counter so the gift dialog appears on creation. Clears toasts so
        // later waits see only new ones.
        QianghongbaoApp.getInstance().getSharedPreferences().edit().putInt("lm_gift_monkey_show_times", 0).commit();
        ShadowToast.reset();
        LMGroupHomeActivity home = Robolectric.buildActivity(LMGroupHomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift_get).performClick();
        return home;
    }

    /**
     * Builds the pay entry activity with an intent whose extras carry a WeChat pay response type
     * and the given error code.
     */
    private static void weChatAnswers(int errCode) {
        ShadowToast.reset();
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIStandIn.EXTRA_RESP_TYPE, "pay")
                .putExtra(WXAPIStandIn.EXTRA_ERR_CODE, errCode)).setup();
    }

    private static void toastIs(String text) {
        // Waits through idleUntil until the newest toast has the given text, because the backend
        // replies do not arrive within the click itself.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void giftPaidByWeChatMakesVip() throws Exception {
        backend.answer(SHOP, BUY, ORDER);
        backend.answer(SHOP, VERIFY, "{\"result\":0,\"user\":{\"vip\":1}}");
        LMGroupHomeActivity home = takeGift();
        idleUntil(() -> !WXAPIStandIn.SENT.isEmpty());
        // The gift purchase asks the shop for vip_type 5.
        assertEquals("5", backend.requests(SHOP, BUY).get(0).get("vip_type"));
        PayReq req = (PayReq) WXAPIStandIn.SENT.get(0);
        assertEquals("wxapp|mch1|prep1", req.appId + "|" + req.partnerId + "|" + req.prepayId);
        // Rebuilds the signing string from the request's own nonce and timestamp, with keys in
        // sorted order and the fixed key appended. The expected sign is the uppercase, zero-padded
        // 32-digit hex MD5 of that string.
        String signed = "appid=wxapp&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=mch1&prepayid=prep1"
                + "&timestamp=" + req.timeStamp + "&key=abcdefghijklmnopqrstuvwxyz012345";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes());
        assertEquals(String.format("%032X", new BigInteger(1, md5)), req.sign);

        weChatAnswers(0);
        toastIs("恭喜您成为牛牛VIP");
        // Error code 0 triggers verification with the order's out_trade_no. The vip value in the
        // verify reply becomes the stored level, and the screen finishes.
        assertEquals("out1", backend.requests(SHOP, VERIFY).get(0).get("out_trade_no"));
        assertEquals(1, Config.getInstance().user_vip_type);
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedOrderOrPaymentAsksToBuyAgain() {
        // With no answer registered for the buy path, the server error toast appears. Buy results
        // 1 and 2 both give the retry toast, and none of these cases reaches WeChat.
        takeGift();
        toastIs("服务器错误");
        for (int result = 1; result <= 2; result++) {
            backend.answer(SHOP, BUY, "{\"result\":" + result + "}");
            takeGift();
            toastIs(RETRY);
        }
        assertTrue(WXAPIStandIn.SENT.isEmpty());

        backend.answer(SHOP, BUY, ORDER);
        LMGroupHomeActivity home = takeGift();
        idleUntil(() -> !WXAPIStandIn.SENT.isEmpty());
        // A nonzero WeChat code shows the retry toast and skips verification entirely.
        weChatAnswers(-2);
        toastIs(RETRY);
        assertTrue(backend.requests(SHOP, VERIFY).isEmpty());

        // Verify result 1 counts as a failure even though the reply names vip 1, so the level
        // stays 0 and the screen stays open.
        backend.answer(SHOP, VERIFY, "{\"result\":1,\"user\":{\"vip\":1}}");
        weChatAnswers(0);
        toastIs(RETRY);
        assertEquals(0, Config.getInstance().user_vip_type);
        assertFalse(home.isFinishing());
    }
}
