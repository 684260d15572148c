/*
 * Robolectric tests for three screens: FangTiActivity's delay choice and reply list,
 * HelpActivity's page selection, and OneKeySwitchActivity closing itself. State passes through the
 * app's shared preferences: tests seed keys before opening a screen and read them back after
 * clicks, so open() has to come after any seeding. row() idles the main looper first, because the
 * ListView lays out its children only after posted work runs.
 */
package com.evralix.qianghongbao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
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
public class FangTiHelpOneKeySwitchTest {
    /**
     * These are the app singleton's preferences, so the test and the activity read and write the
     * same file.
     */
    private final SharedPreferences prefs = QianghongbaoApp.getInstance().getSharedPreferences();
    private FangTiActivity page;

    private View open(int id) {
        page = Robolectric.buildActivity(FangTiActivity.class).setup().get();
        return page.findViewById(id);
    }

    private View row(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads only the first child, which holds the newest reply, as the assertions below show.
        return ((ListView) page.findViewById(R.id.list_reply)).getChildAt(0).findViewById(id);
    }

    private void addReply(View add, String text) {
        add.performClick();
        ((EditText) row(R.id.item_text)).setText(text);
        ((EditText) row(R.id.item_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private String reply(int i) {
        return prefs.getString("lucky_money_reply_" + i, "");
    }

    @Test
    public void delayIsCheckedAndStored() {
        // Stored value 2 checks the third button, and clicking the fourth stores 3, so the key
        // holds a zero-based button index.
        prefs.edit().putInt("lucky_money_delay_interval", 2).commit();
        RadioButton third = (RadioButton) open(R.id.btn_delay_interval_3);
        assertTrue(third.isChecked());

        page.findViewById(R.id.btn_delay_interval_4).performClick();
        assertFalse(third.isChecked());
        assertEquals(3, prefs.getInt("lucky_money_delay_interval", -1));
    }

    @Test
    public void addEditAndDeleteReplies() {
        View add = open(R.id.btn_add_reply);
        addReply(add, "谢谢老板");
        addReply(add, "手慢了");
        // Each new reply is stored at index 0 and pushes older ones down, so the second text ends
        // up in reply 0.
        assertEquals("手慢了谢谢老板", reply(0) + reply(1));
        // Deleting the top row removes the newest reply, and the older one moves up to index 0.
        row(R.id.btn_del_item).performClick();
        assertEquals("谢谢老板", reply(0) + reply(1));
    }

    @Test
    public void tenRepliesRefuseAnother() {
        // Nine seeded replies plus one added make ten. The second click is refused with a toast,
        // and the list stays at ten rows.
        for (int i = 0; i < 9; i++) {
            prefs.edit().putString("lucky_money_reply_" + i, "r" + i).commit();
        }
        View add = open(R.id.btn_add_reply);
        add.performClick();
        add.performClick();
        assertEquals("已经达到十条", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((ListView) page.findViewById(R.id.list_reply)).getAdapter().getCount());
        // With ten replies stored before the screen opens, the add button starts out disabled.
        prefs.edit().putString("lucky_money_reply_9", "r9").commit();
        assertFalse(open(R.id.btn_add_reply).isEnabled());
    }

    private static HelpActivity help(String helpTo, int page) {
        Intent intent = new Intent().putExtra("help_to", helpTo);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The background's source resource shows which help page was chosen from the help_to
        // extra.
        assertEquals(page, shadowOf(help.findViewById(R.id.ll_help).getBackground()).getCreatedFromResId());
        return help;
    }

    @Test
    public void helpShowsItsPageAndBackCloses() {
        help("wechat", R.drawable.help_wechat_bg);
        HelpActivity help = help("access", R.drawable.help_access);
        help.findViewById(R.id.btn_help_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void oneKeySwitchClosesAfterTheRadar() {
        long before = SystemClock.uptimeMillis();
        // Robolectric's choreographer runs the frames of the 5 s radar turn while the looper idles.
        assertTrue(Robolectric.buildActivity(OneKeySwitchActivity.class).setup().get().isFinishing());
        // At least 5000 ms of elapsed uptime shows that the activity finished only after the radar
        // turn, not at once.
        assertTrue(SystemClock.uptimeMillis() - before >= 5000);
    }
}
