package com.evralix.qianghongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shop centre: balances, its three items, the not-enough dialog and back. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCenterActivityTest {

    @Test
    public void showsBalancesAndOpensEachItem() {
        Config.getInstance().user_balance = 1234;
        Config.getInstance().user_balance_nb = 567;
        ShoppingCenterActivity shop = Robolectric.buildActivity(ShoppingCenterActivity.class).setup().get();
        assertEquals("12.34", ((TextView) shop.findViewById(R.id.tv_shopping_cash)).getText().toString());
        assertEquals("567", ((TextView) shop.findViewById(R.id.tv_shopping_nb)).getText().toString());

        shop.findViewById(R.id.btn_shopping_nb).performClick();
        Intent nb = shadowOf(shop).getNextStartedActivity();
        assertEquals(OrderingActivity.class.getName(), nb.getComponent().getClassName());
        assertEquals(7, nb.getIntExtra("SHOP_ITEM_INDEX", 0));
        assertOpens(shop, R.id.btn_shopping_yysc, YyscMainActivity.class);
        assertOpens(shop, R.id.btn_shopping_seckill, MiaoshaMainActivity.class);

        Dialog dialog = notEnough(shop);
        dialog.findViewById(R.id.btn_not_enough_wall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(shop).getNextStartedActivity());
        notEnough(shop).findViewById(R.id.btn_not_enough_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NbBonusWallActivity.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        shop.findViewById(R.id.btn_page_back).performClick();
        assertTrue(shop.isFinishing());
    }

    private static Dialog notEnough(ShoppingCenterActivity shop) {
        shop.findViewById(R.id.tv_shopping_not_enough).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CashNotEnoughDialog && dialog.isShowing());
        return dialog;
    }

    private static void assertOpens(ShoppingCenterActivity shop, int id, Class<?> screen) {
        shop.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
