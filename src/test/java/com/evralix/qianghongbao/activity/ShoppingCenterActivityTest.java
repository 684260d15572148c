/*
 * Checks ShoppingCenterActivity's balance labels and where each button leads, and that
 * GeneralWebviewActivity loads the URL passed in its intent. Balances are set on the Config
 * singleton before the activity is built. The opens and notEnough helpers share the activity
 * through a field and read the next started intent or the latest dialog after each click.
 */
package com.evralix.qianghongbao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCenterActivityTest {
    private ShoppingCenterActivity a;

    @Test
    public void showsBalancesAndOpensEachItem() {
        // Cash is in cents, so 1234 shows as 12.34, while the nb balance is shown as is.
        Config.getInstance().user_balance = 1234;
        Config.getInstance().user_balance_nb = 567;
        a = Robolectric.buildActivity(ShoppingCenterActivity.class).setup().get();
        assertEquals("12.34 567", ((TextView) a.findViewById(R.id.tv_shopping_cash)).getText() + " "
                + ((TextView) a.findViewById(R.id.tv_shopping_nb)).getText());
        // The nb button opens ordering at item index 7. The default of 0 in the read would make a
        // missing extra fail the check.
        assertEquals(7, opens(R.id.btn_shopping_nb, OrderingActivity.class).getIntExtra("SHOP_ITEM_INDEX", 0));
        opens(R.id.btn_shopping_yysc, YyscMainActivity.class);
        opens(R.id.btn_shopping_seckill, MiaoshaMainActivity.class);
        notEnough(R.id.btn_not_enough_wall);
        notEnough(R.id.btn_not_enough_news);
        // Id 0 skips the click and only reads the next started intent, which comes from a
        // not-enough dialog button clicked above.
        opens(0, NbBonusWallActivity.class);
        a.findViewById(R.id.btn_page_back).performClick();
        assertTrue(a.isFinishing());
    }

    private void notEnough(int button) {
        a.findViewById(R.id.tv_shopping_not_enough).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CashNotEnoughDialog && d.isShowing());
        d.findViewById(button).performClick();
        // Idles so work posted by the dialog button's click finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opens(int id, Class<?> screen) {
        if (id != 0) {
            a.findViewById(id).performClick();
        }
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void webPageLoadsTheGivenUrl() {
        WebView web = Robolectric.buildActivity(GeneralWebviewActivity.class, new Intent().putExtra("url_to_load",
                "http://x.example/")).setup().get().findViewById(R.id.webview_general);
        assertEquals("http://x.example/", shadowOf(web).getLastLoadedUrl());
    }
}
