package com.evralix.qianghongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FangTiActivityTest {
    private final SharedPreferences prefs = QianghongbaoApp.getInstance().getSharedPreferences();

    private FangTiActivity open() {
        return Robolectric.buildActivity(FangTiActivity.class).setup().get();
    }

    private static View row(FangTiActivity page, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) page.findViewById(R.id.list_reply)).getChildAt(position);
    }

    private static void type(FangTiActivity page, int position, String text) {
        EditText edit = row(page, position).findViewById(R.id.item_text);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void storedDelayIsCheckedAndANewChoiceIsStored() {
        prefs.edit().putInt("lucky_money_delay_interval", 2).commit();
        FangTiActivity page = open();
        RadioButton third = page.findViewById(R.id.btn_delay_interval_3);
        assertTrue(third.isChecked());
        assertEquals(Color.WHITE, third.getCurrentTextColor());

        RadioButton fourth = page.findViewById(R.id.btn_delay_interval_4);
        fourth.performClick();
        assertTrue(fourth.isChecked());
        assertFalse(third.isChecked());
        assertEquals(page.getResources().getColor(R.color.ltblue), third.getCurrentTextColor());
        assertEquals(3, prefs.getInt("lucky_money_delay_interval", -1));
    }

    @Test
    public void addEditAndDeleteReplies() {
        FangTiActivity page = open();
        View add = page.findViewById(R.id.btn_add_reply);
        add.performClick();
        type(page, 0, "谢谢老板");
        add.performClick();
        type(page, 0, "手慢了");
        assertEquals("手慢了", prefs.getString("lucky_money_reply_0", ""));
        assertEquals("谢谢老板", prefs.getString("lucky_money_reply_1", ""));

        row(page, 0).findViewById(R.id.btn_del_item).performClick();
        assertEquals("谢谢老板", prefs.getString("lucky_money_reply_0", ""));
        assertEquals("", prefs.getString("lucky_money_reply_1", ""));
        assertEquals(1, ((ListView) page.findViewById(R.id.list_reply)).getAdapter().getCount());
    }

    @Test
    public void tenRepliesRefuseAnother() {
        for (int i = 0; i < 9; i++) {
            prefs.edit().putString("lucky_money_reply_" + i, "r" + i).commit();
        }
        FangTiActivity page = open();
        View add = page.findViewById(R.id.btn_add_reply);
        add.performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        add.performClick();
        assertEquals("已经达到十条", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((ListView) page.findViewById(R.id.list_reply)).getAdapter().getCount());

        prefs.edit().putString("lucky_money_reply_9", "r9").commit();
        assertFalse(open().findViewById(R.id.btn_add_reply).isEnabled());
    }
}
