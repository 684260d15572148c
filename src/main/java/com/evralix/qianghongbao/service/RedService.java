package com.evralix.qianghongbao.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.TheContants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Grabs WeChat red packets while "lucky_money_on_off" is true (missing counts as true): opens the
 * notifications that announce one, clicks the newest "领取红包" in the chat that such a notice
 * opened (once a notice), clicks the open button after the delay
 * chosen in FangTiActivity, counts the success and then sends one of the stored replies.
 */
public class RedService extends AccessibilityService {
    private static final String TAG = "[LM-RedService]";
    // Milliseconds for the delay index that FangTiActivity stores (0 to 3).
    private static final long[] DELAY_MILLIS = {0, 1000, 2000, 3000};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean openScheduled = false;
    private boolean replyPending = false;
    private boolean packetNoticed = false;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!prefs().getBoolean(TheContants.LUCKY_MONEY_ON_OFF, true)) {
            return;
        }
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            openNotification(event);
        } else if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            handleWindow();
        }
    }

    @Override
    public void onInterrupt() {
    }

    private void openNotification(AccessibilityEvent event) {
        if (!event.getText().toString().contains("[微信红包]")
                || !(event.getParcelableData() instanceof Notification)) {
            return;
        }
        packetNoticed = true;
        PendingIntent contentIntent = ((Notification) event.getParcelableData()).contentIntent;
        try {
            if (contentIntent != null) {
                contentIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            L.e(TAG, "notification intent canceled", e);
        }
    }

    private void handleWindow() {
        List<AccessibilityNodeInfo> nodes = currentNodes();
        AccessibilityNodeInfo openButton = null;
        AccessibilityNodeInfo lastPacket = null;
        for (AccessibilityNodeInfo node : nodes) {
            String text = textOf(node);
            if (text.equals("開") || text.equals("开")) {
                openButton = node;
            } else if (text.contains("领取红包")) {
                lastPacket = node;
            }
        }
        if (openButton != null) {
            if (!openScheduled) {
                openScheduled = true;
                final AccessibilityNodeInfo button = openButton;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openScheduled = false;
                        click(button);
                        int succeed = prefs().getInt(TheContants.LUCKY_MONEY_OPEN_SUCCEED, 0);
                        prefs().edit().putInt(TheContants.LUCKY_MONEY_OPEN_SUCCEED, succeed + 1).commit();
                        replyPending = true;
                        sendReply(currentNodes());
                    }
                }, delayMillis());
            }
        } else if (!(replyPending && sendReply(nodes)) && lastPacket != null && packetNoticed) {
            packetNoticed = false;
            click(lastPacket);
        }
    }

    /**
     * Puts one stored reply into the chat's EditText and clicks "发送". The reply stays pending
     * until a window holds both; with no reply stored nothing is pending. True when sent.
     */
    private boolean sendReply(List<AccessibilityNodeInfo> nodes) {
        List<String> replies = new ArrayList<String>();
        for (int i = 0; i < TheContants.LUCKY_MONEY_REPLY_MAX; i++) {
            String reply = prefs().getString(TheContants.LUCKY_MONEY_REPLY_ITEM_PREFIX + i, "");
            if (!reply.equals("")) {
                replies.add(reply);
            }
        }
        AccessibilityNodeInfo editText = null;
        AccessibilityNodeInfo sendButton = null;
        for (AccessibilityNodeInfo node : nodes) {
            if ("android.widget.EditText".equals(String.valueOf(node.getClassName()))) {
                editText = node;
            } else if (textOf(node).equals("发送")) {
                sendButton = node;
            }
        }
        replyPending = !replies.isEmpty() && (editText == null || sendButton == null);
        if (replies.isEmpty() || replyPending) {
            return false;
        }
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                replies.get(random.nextInt(replies.size())));
        editText.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        click(sendButton);
        return true;
    }

    private SharedPreferences prefs() {
        return QianghongbaoApp.getInstance().getSharedPreferences();
    }

    private long delayMillis() {
        int index = prefs().getInt(TheContants.LUCKY_MONEY_DELAY_INTERVAL, -1);
        return (index < 0 || index >= DELAY_MILLIS.length) ? 0 : DELAY_MILLIS[index];
    }

    private static String textOf(AccessibilityNodeInfo node) {
        return node.getText() == null ? "" : node.getText().toString();
    }

    private List<AccessibilityNodeInfo> currentNodes() {
        List<AccessibilityNodeInfo> nodes = new ArrayList<AccessibilityNodeInfo>();
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null) {
            collect(root, nodes);
        }
        return nodes;
    }

    private static void collect(AccessibilityNodeInfo node, List<AccessibilityNodeInfo> nodes) {
        nodes.add(node);
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                collect(child, nodes);
            }
        }
    }

    // Clicks the node, or its nearest clickable parent when it is not clickable itself.
    private static void click(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo target = node;
        while (target != null && !target.isClickable()) {
            target = target.getParent();
        }
        (target != null ? target : node).performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }
}
