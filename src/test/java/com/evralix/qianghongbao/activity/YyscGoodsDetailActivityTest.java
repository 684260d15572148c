package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.util.YyscProductBean;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** A mall goods round: details, last winner, portion picker, links and buying lucky codes. */
@RunWith(RobolectricTestRunner.class)
public class YyscGoodsDetailActivityTest {
    private static final String M = "mall.example";
    private BackendStandIn b;
    private YyscGoodsDetailActivity a;

    @Before
    public void setUp() {
        b = BackendStandIn.start();
        WXAPIStandIn.SENT.clear();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    private void open(int nb) {
        Config.getInstance().user_balance_nb = nb;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YyscGoodsDetailActivity.class).putExtra(
                "yysc_product", new YyscProductBean(11, 22, 3, 100, 40, 5, 2, 5, "Phone", "", "http://mall.example/d"));
        a = Robolectric.buildActivity(YyscGoodsDetailActivity.class, i).setup().get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String started() {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void buyAndSee(String toast) {
        ShadowToast.reset();
        a.findViewById(R.id.btn_yysc_buy).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsRoundWinnerPickerAndLinks() {
        b.answer(M, "/yiyuan.jsp", "{\"result\":0,\"data\":[{\"goods_round\":2,\"lucky_code\":\"10000007\","
                + "\"open_time\":1,\"lucky_wx_nickname\":\"Ann\",\"lucky_total_bought\":9}]}");
        open(0);
        assertEquals("[3期]Phone|40|100|60", text(R.id.tv_yysc_goods_name) + "|" + text(R.id.tv_yysc_goods_sold)
                + "|" + text(R.id.tv_yysc_goods_total) + "|" + text(R.id.tv_yysc_goods_left));
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.progress_yysc_goods)).getProgress());
        idleUntil(() -> a.findViewById(R.id.ll_yysc_history).getVisibility() == View.VISIBLE);
        assertEquals("[2期]得主:Ann|9|10000007", text(R.id.tv_yysc_winner_goods) + "|"
                + text(R.id.tv_yysc_winner_portion) + "|" + text(R.id.tv_yysc_lucky_number));
        assertEquals("11", b.requests(M, "/yiyuan.jsp").get(0).get("goods_id"));

        assertEquals("5", text(R.id.snp_number_value));
        a.findViewById(R.id.snp_btn_decrease).performClick();
        assertEquals("2", text(R.id.snp_number_value));
        for (int n = 0; n < 20; n++) {
            a.findViewById(R.id.snp_btn_increase).performClick();
        }
        assertEquals("60", text(R.id.snp_number_value));

        a.findViewById(R.id.btn_yysc_page_option).performClick();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://data.example/file/niuniu/help-shop.html", help.getStringExtra("url_to_load"));
        a.findViewById(R.id.img_yysc_goods_big).performClick();
        assertEquals("http://mall.example/d", shadowOf(a).getNextStartedActivity().getStringExtra("url_to_load"));
        a.findViewById(R.id.rl_yysc_current_round).performClick();
        Intent round = shadowOf(a).getNextStartedActivity();
        assertEquals(YyscGoodsParticipatesActivity.class.getName(), round.getComponent().getClassName());
        assertEquals(22, round.getIntExtra("goods_round_id", 0));
        assertEquals(3, round.getIntExtra("goods_round", 0));
        a.findViewById(R.id.rl_yysc_history_rounds).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(YyscWinnerHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(11, history.getIntExtra("goods_id", 0));
    }

    @Test
    public void winnerHiddenUnlessOneRecord() throws Exception {
        b.answer(M, "/yiyuan.jsp", "{\"result\":0,\"data\":[{\"goods_round\":2},{\"goods_round\":1}]}");
        open(0);
        idleUntil(() -> !b.requests(M, "/yiyuan.jsp").isEmpty());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.ll_yysc_history).getVisibility());
    }

    @Test
    public void buyWithNbShowsEachResult() {
        open(500);
        buyAndSee("服务器错误");
        b.answer(M, "/buy_lucky_code.jsp", "{\"result\":1}");
        buyAndSee("请重新购买");
        b.answer(M, "/buy_lucky_code.jsp", "{\"result\":0}");
        buyAndSee("恭喜,购买成功");
        assertEquals(YyscMainActivity.class.getName(), started());
        assertEquals("22|5", b.requests(M, "/buy_lucky_code.jsp").get(0).get("goods_round_id") + "|"
                + b.requests(M, "/buy_lucky_code.jsp").get(0).get("count"));
        assertTrue(WXAPIStandIn.SENT.isEmpty());
    }

    @Test
    public void shortOfNbPaysThroughWeChat() throws Exception {
        b.answer(M, "/buy_lucky_code.jsp", "{\"result\":3,\"out_trade_no\":\"otn\",\"prepare_order_id\":\"pre\","
                + "\"app_id\":\"app\",\"mch_id\":\"mch\"}");
        b.answer(M, "/pay_order_verify.jsp", "{\"result\":0}");
        open(499);
        a.findViewById(R.id.btn_yysc_buy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof YyscPaymentDialog && pay.isShowing());
        pay.findViewById(R.id.btn_yysc_payment_wx).performClick();
        idleUntil(() -> !WXAPIStandIn.SENT.isEmpty());
        PayReq r = (PayReq) WXAPIStandIn.SENT.get(0);
        assertEquals("app|mch|pre|Sign=WXPay", r.appId + "|" + r.partnerId + "|" + r.prepayId + "|" + r.packageValue);
        String signed = "appid=app&noncestr=" + r.nonceStr + "&package=Sign=WXPay&partnerid=mch&prepayid=pre"
                + "&timestamp=" + r.timeStamp + "&key=YOUR_WX_PAY_API_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes());
        assertEquals(String.format("%032X", new BigInteger(1, md5)), r.sign);

        weChatAnswers(-2);
        idleUntil(() -> "请重新购买".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(b.requests(M, "/pay_order_verify.jsp").isEmpty());
        weChatAnswers(0);
        idleUntil(() -> "恭喜,购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("otn", b.requests(M, "/pay_order_verify.jsp").get(0).get("out_trade_no"));
        assertEquals(YyscMainActivity.class.getName(), started());
    }

    private static void weChatAnswers(int errCode) {
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WXPayEntryActivity.class).putExtra(WXAPIStandIn.EXTRA_RESP_TYPE, "pay")
                .putExtra(WXAPIStandIn.EXTRA_ERR_CODE, errCode)).create();
    }
}
