package com.evralix.qianghongbao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedServiceTest {
    private final SharedPreferences prefs = QianghongbaoApp.getInstance().getSharedPreferences();
    private RedService service;
    private AccessibilityNodeInfo chat, oldPacket, newPacket, input, send, openDialog, openButton;

    private static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String cls, String text, boolean clickable) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setClassName(cls);
        n.setText(text);
        n.setClickable(clickable);
        if (parent != null) {
            shadowOf(parent).addChild(n);
        }
        return n;
    }

    @Before
    public void setUp() {
        service = Robolectric.setupService(RedService.class);
        prefs.edit().putInt("lucky_money_delay_interval", 2).putString("lucky_money_reply_3", "谢谢老板").commit();
        chat = node(null, "android.widget.FrameLayout", null, false);
        oldPacket = node(chat, "android.widget.LinearLayout", null, true);
        node(oldPacket, "android.widget.TextView", "领取红包", false);
        newPacket = node(chat, "android.widget.LinearLayout", null, true);
        node(newPacket, "android.widget.TextView", "领取红包", false);
        input = node(chat, "android.widget.EditText", null, true);
        send = node(chat, "android.widget.Button", "发送", true);
        openDialog = node(null, "android.widget.FrameLayout", null, false);
        openButton = node(openDialog, "android.widget.Button", "開", true);
    }

    private void window(AccessibilityNodeInfo root, int type) {
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(type));
    }

    private Intent notifyPacket() {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification();
        notification.contentIntent = PendingIntent.getActivity(app, 0, new Intent("wechat.chat"), PendingIntent.FLAG_IMMUTABLE);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.getText().add("群聊: [微信红包]恭喜发财");
        event.setParcelableData(notification);
        service.onAccessibilityEvent(event);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void grabsThePacketAfterTheDelayAndReplies() {
        prefs.edit().putBoolean("lucky_money_on_off", true).commit();
        assertEquals("wechat.chat", notifyPacket().getAction());

        window(chat, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        assertEquals(Collections.emptyList(), shadowOf(oldPacket).getPerformedActions());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(newPacket).getPerformedActions());

        window(openDialog, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        idle(1999);
        assertTrue(shadowOf(openButton).getPerformedActions().isEmpty());
        idle(1);
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(openButton).getPerformedActions());
        assertEquals(1, prefs.getInt("lucky_money_open_succeed", 0));

        window(chat, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        assertEquals("谢谢老板", shadowOf(input).getPerformedActionsWithArgs().get(0).second
                .getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(send).getPerformedActions());
        assertEquals(1, shadowOf(newPacket).getPerformedActions().size());
    }

    @Test
    public void switchedOffTouchesNothing() {
        prefs.edit().putBoolean("lucky_money_on_off", false).commit();
        assertNull(notifyPacket());
        window(chat, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        window(openDialog, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        idle(5000);
        for (AccessibilityNodeInfo n : new AccessibilityNodeInfo[] {oldPacket, newPacket, input, send, openButton}) {
            assertTrue(shadowOf(n).getPerformedActions().isEmpty());
        }
        assertEquals(0, prefs.getInt("lucky_money_open_succeed", 0));
    }
}
