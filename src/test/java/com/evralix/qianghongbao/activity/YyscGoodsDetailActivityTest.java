/*
 * Tests YyscGoodsDetailActivity, opened with a YyscProductBean extra. Every test goes through
 * open(), which sets the history answer and an NB balance of 500 before launching. Network results
 * arrive asynchronously, so see() runs an action and idles until the expected toast appears.
 * weChatPays() plays WeChat's payment callback by creating WXPayEntryActivity with the response
 * extras. WXAPIStandIn.SENT collects what the app hands to WeChat and is cleared before each test.
 */
package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.*;
import com.evralix.qianghongbao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class YyscGoodsDetailActivityTest {
    private static final String M = "mall.example", BUY = "/buy_lucky_code.jsp";
    private BackendStandIn b;
    private YyscGoodsDetailActivity a;

    @Before
    public void setUp() {
        b = BackendStandIn.start();
        WXAPIStandIn.SENT.clear();
    }

    @After
    public void tearDown() {
        b.stop();
    }

    private void open(String records) {
        b.answer(M, "/yiyuan.jsp", "{'result':0,'data':[" + records + "]}");
        // With a balance of 500 a buy of the default count goes through NB; the second test drops
        // it to 499 to force the WeChat path.
        Config.getInstance().user_balance_nb = 500;
        a = Robolectric.buildActivity(YyscGoodsDetailActivity.class, new Intent().putExtra("yysc_product",
                new YyscProductBean(11, 22, 3, 100, 40, 5, 2, 5, "P", "", "d7"))).setup().get();
    }

    /**
     * Joins the texts of the given TextViews, each followed by "|", so several views can be
     * checked in one assertEquals.
     */
    private String text(int... ids) {
        String s = "";
        for (int id : ids) {
            s += ((TextView) a.findViewById(id)).getText() + "|";
        }
        return s;
    }

    /**
     * An id of 0 skips the click and only checks the next started activity, which is used after a
     * purchase.
     */
    private Intent click(int id, Class<?> screen) {
        if (id != 0) {
            a.findViewById(id).performClick();
        }
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private void see(String toast, Runnable action) {
        action.run();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void weChatPays(int err, String toast) {
        see(toast, () -> Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra(WXAPIStandIn.EXTRA_RESP_TYPE, "pay").putExtra(WXAPIStandIn.EXTRA_ERR_CODE, err)).create());
    }

    @Test
    public void showsRoundWinnerPickerAndLinks() {
        open("{'goods_round':2,'lucky_code':'107','lucky_wx_nickname':'A','lucky_total_bought':9}");
        // The 60 left is the total of 100 minus the 40 sold, and the progress bar shows the 40.
        assertEquals("[3期]P|40|100|60|", text(R.id.tv_yysc_goods_name, R.id.tv_yysc_goods_sold,
                R.id.tv_yysc_goods_total, R.id.tv_yysc_goods_left));
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.progress_yysc_goods)).getProgress());
        // The winner block appears only after the history answer is parsed, so the test waits for
        // it to become visible.
        idleUntil(() -> a.findViewById(R.id.ll_yysc_history).getVisibility() == View.VISIBLE);
        assertEquals("[2期]得主:A|9|107|", text(R.id.tv_yysc_winner_goods, R.id.tv_yysc_winner_portion,
                R.id.tv_yysc_lucky_number));

        String picked = text(R.id.snp_number_value);
        // The picker starts at 5. One decrease gives 2, and increases then step by 5 (7, 12, ...).
        // After 13 increases the value would be 67, but it stops at the 60 left.
        for (int n = 0; n < 14; n++) {
            a.findViewById(n == 0 ? R.id.snp_btn_decrease : R.id.snp_btn_increase).performClick();
            picked += n < 2 || n == 13 ? text(R.id.snp_number_value) : "";
        }
        assertEquals("5|2|7|60|", picked);

        String url = "url_to_load";
        assertEquals("http://data.example/file/niuniu/help-shop.html",
                click(R.id.btn_yysc_page_option, GeneralWebviewActivity.class).getStringExtra(url));
        assertEquals("d7", click(R.id.img_yysc_goods_big, GeneralWebviewActivity.class).getStringExtra(url));
        Intent i = click(R.id.rl_yysc_current_round, YyscGoodsParticipatesActivity.class);
        assertEquals("22 3", i.getIntExtra("goods_round_id", 0) + " " + i.getIntExtra("goods_round", 0));
        assertEquals(11, click(R.id.rl_yysc_history_rounds, YyscWinnerHistoryActivity.class)
                .getIntExtra("goods_id", 0));
    }

    @Test
    public void buysWithNbOrThroughWeChat() {
        // Two empty records leave the history block hidden, as checked after the first purchase.
        open("{},{}");
        Runnable buy = () -> a.findViewById(R.id.btn_yysc_buy).performClick();
        // With no answer registered for the buy request, the backend returns HTTP 500 and the
        // server-error toast shows. A result of 1 asks the user to buy again, and 0 is a success.
        see("服务器错误", buy);
        b.answer(M, BUY, "{'result':1}");
        see("请重新购买", buy);
        b.answer(M, BUY, "{'result':0}");
        see("恭喜,购买成功", buy);
        click(0, YyscMainActivity.class);
        Map<String, String> order = b.requests(M, BUY).get(0);
        // The order carries round id 22 and the picker's starting count of 5.
        assertEquals("22 5", order.get("goods_round_id") + " " + order.get("count"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_yysc_history).getVisibility());

        // A result of 3 with order ids sends the buy through WeChat. With 499 NB the buy opens the
        // payment dialog, and its WeChat button sends a PayReq.
        b.answer(M, BUY, "{'result':3,'out_trade_no':'otn','prepare_order_id':'pre',"
                + "'app_id':'app','mch_id':'mch'}");
        b.answer(M, "/pay_order_verify.jsp", "{'result':0}");
        Config.getInstance().user_balance_nb = 499;
        buy.run();
        assertTrue(ShadowDialog.getLatestDialog() instanceof YyscPaymentDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yysc_payment_wx).performClick();
        idleUntil(() -> !WXAPIStandIn.SENT.isEmpty());
        PayReq r = (PayReq) WXAPIStandIn.SENT.get(0);
        // The request joins the app, merchant and prepare ids from the answer, followed by a
        // 32-character uppercase hex sign.
        assertTrue((r.appId + r.partnerId + r.prepayId + r.sign).matches("appmchpre[0-9A-F]{32}"));

        // A cancelled payment (-2) shows the retry toast and sends no verify request. A paid one
        // (0) verifies the order by its out_trade_no and then goes back to YyscMainActivity.
        weChatPays(-2, "请重新购买");
        assertTrue(b.requests(M, "/pay_order_verify.jsp").isEmpty());
        weChatPays(0, "恭喜,购买成功");
        assertEquals("otn", b.requests(M, "/pay_order_verify.jsp").get(0).get("out_trade_no"));
        click(0, YyscMainActivity.class);
    }
}
