/*
 * Drives LMResultDialog and NbNotEnoughDialog under Robolectric. Before each dialog is shown, the
 * test sets the VIP level in the shared Config singleton, then checks the rendered texts, the
 * banner slot, and what a button click or the back key does. Button clicks are recorded through a
 * main-looper Handler whose callback appends each message's what code to a list, so the order of
 * the clicks fixes the expected sequence.
 */
package com.evralix.qianghongbao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LMGroupDialogsTest {
    /**
     * Filled by the handler's callback. JUnit makes a new instance per test, so the list starts
     * empty in each test method.
     */
    private final List<Integer> sent = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> sent.add(m.what));

    /**
     * Sets the VIP level before show() because the assertions that follow depend on it. For
     * example, level 0 gets a banner child and level 1 gets none.
     */
    private static <D extends Dialog> D show(int vip, D dialog) {
        Config.getInstance().user_vip_type = vip;
        dialog.show();
        return dialog;
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The message's arg1 selects the dialog kind and obj carries the amount in cents, so 1234 is
     * shown as 12.34. obj is null for kinds that are checked against a fixed text.
     */
    private static LMResultDialog result(int vip, int kind, Object money) {
        Message msg = Message.obtain();
        msg.arg1 = kind;
        msg.obj = money;
        return show(vip, new LMResultDialog(activity(), msg));
    }

    private NbNotEnoughDialog nbNeeded(int vip) {
        return show(vip, new NbNotEnoughDialog(activity(), 30, handler));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper so any message posted by the click reaches the handler before the
     * dialog is checked as dismissed.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resultShowsAmountsAndBannerBelowVip1() {
        LMResultDialog group = result(0, LMResultDialog.DIALOG_TYPE_GROUP_LM, 1234);
        assertEquals("12.34", text(group, R.id.tv_lm_result_money));
        ViewGroup banner = group.findViewById(R.id.layout_banner);
        // The banner only gets its size after the looper idles, so the height check must come
        // after this. The expected height is 50 dp times the screen density, rounded to pixels.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        assertEquals(Math.round(50 * banner.getResources().getDisplayMetrics().density), banner.getHeight());
        click(group, R.id.btn_result_dialog_close);

        // A null amount for the recommend kind still shows 1.00, and VIP 1 leaves the banner slot
        // empty.
        LMResultDialog reward = result(1, LMResultDialog.DIALOG_TYPE_RECOMMAND, null);
        assertEquals("1.00", text(reward, R.id.tv_lm_result_money));
        assertEquals(0, ((ViewGroup) reward.findViewById(R.id.layout_banner)).getChildCount());
        assertEquals("来晚啦", text(result(2, LMResultDialog.DIALOG_TYPE_LATER, null), R.id.tv_lm_result_money));
    }

    @Test
    public void nbNotEnoughButtonsSendTheirRequestsAndBackDismisses() {
        NbNotEnoughDialog vip2 = nbNeeded(2);
        assertEquals("30", text(vip2, R.id.tv_lmneed_nb));
        assertEquals("去充值牛币", text(vip2, R.id.btn_nne_big));
        click(vip2, R.id.btn_nne_big);
        NbNotEnoughDialog vip1 = nbNeeded(1);
        assertEquals("开通VIP", text(vip1, R.id.btn_nne_big));
        click(vip1, R.id.btn_nne_big);
        click(nbNeeded(0), R.id.btn_nne_news);
        // The order follows the clicks: the big button at VIP 2, the big button at VIP 1, then the
        // news button at VIP 0.
        assertEquals(List.of(4001, 4000, 4002), sent);

        NbNotEnoughDialog back = nbNeeded(0);
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(back.isShowing());
        // The back key dismisses without sending any message, so the count stays at three.
        assertEquals(3, sent.size());
    }
}
