/*
 * Tests RedService on a hand-built node tree. A chat root holds two packets, an input and a send
 * button, and a dialog root holds the open button. run() saves a 2-second delay and a reply, puts
 * a non-clickable label under each packet, and posts a red-packet notification. It then shows the
 * chat and dialog windows and idles 1999 ms, one millisecond short of the delay. The shadow of
 * each node records the actions the service performed on it.
 */
package com.evralix.qianghongbao.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evralix.qianghongbao.QianghongbaoApp;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedServiceTest {
    private static final List<Integer> CLICK = List.of(AccessibilityNodeInfo.ACTION_CLICK);
    private final SharedPreferences prefs = QianghongbaoApp.getInstance().getSharedPreferences();
    private final RedService service = Robolectric.setupService(RedService.class);
    private final AccessibilityNodeInfo chat = node(null, null), dialog = node(null, null);
    private final AccessibilityNodeInfo oldPacket = node(chat, null), newPacket = node(chat, null);
    private final AccessibilityNodeInfo input = node(chat, null), send = node(chat, "发送"), open = node(dialog, "開");

    private static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String text) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setText(text);
        // Only nodes with a parent are clickable, so the two roots never take a click.
        n.setClickable(parent != null);
        if (parent != null) {
            shadowOf(parent).addChild(n);
        }
        return n;
    }

    private static List<Integer> actions(AccessibilityNodeInfo n) {
        return shadowOf(n).getPerformedActions();
    }

    private void run(boolean on) {
        SharedPreferences.Editor edit = on ? prefs.edit() : prefs.edit().putBoolean("lucky_money_on_off", false);
        edit.putInt("lucky_money_delay_interval", 2).putString("lucky_money_reply_3", "谢谢老板").commit();
        // The labels are made non-clickable after node() marked them clickable, so a click has to
        // go to the packet that holds them.
        node(oldPacket, "领取红包").setClickable(false);
        node(newPacket, "领取红包").setClickable(false);
        input.setClassName("android.widget.EditText");
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification();
        notification.contentIntent = PendingIntent.getActivity(app, 0, new Intent("chat"), PendingIntent.FLAG_IMMUTABLE);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.getText().add("群: [微信红包]恭喜发财");
        event.setParcelableData(notification);
        service.onAccessibilityEvent(event);
        // The service starts the notification's content intent only when the switch flag is on.
        assertEquals(on, shadowOf(app).getNextStartedActivity() != null);
        window(chat);
        window(dialog);
        idle(1999);
    }

    private void window(AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void grabsOncePerNoticeAfterTheDelayAndReplies() {
        run(true);
        // Of the two packets only the later one, newPacket, is clicked. The open button waits for
        // the delay: nothing after 1999 ms, a click once 1 more ms passes, and the success count
        // goes to 1.
        assertTrue(actions(oldPacket).isEmpty());
        assertEquals(CLICK, actions(newPacket));
        assertTrue(actions(open).isEmpty());
        idle(1);
        assertEquals(CLICK, actions(open));
        assertEquals(1, prefs.getInt("lucky_money_open_succeed", 0));

        // Back in the chat, the saved reply is typed into the EditText and sent.
        window(chat);
        assertEquals("谢谢老板", shadowOf(input).getPerformedActionsWithArgs().get(0).second
                .getString(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        assertEquals(CLICK, actions(send));
        // Showing the chat again does not click the packet a second time, because one notice gives
        // one grab.
        window(chat);
        assertEquals(1, actions(newPacket).size());
    }

    @Test
    public void switchedOffTouchesNothing() {
        run(false);
        // 5000 ms is well past the 2-second delay, so nothing is waiting to fire.
        idle(5000);
        for (AccessibilityNodeInfo n : new AccessibilityNodeInfo[] {oldPacket, newPacket, input, send, open}) {
            assertTrue(actions(n).isEmpty());
        }
        assertEquals(0, prefs.getInt("lucky_money_open_succeed", 0));
    }
}
