/*
 * Keeps a static list of WeChat sign-in listeners and relays results to them. subscribe and
 * unSubscribe guard the list with the class lock. fireMessage logs the message and then posts a
 * task to the main looper, which copies the list and calls each listener's matching method.
 */
package com.evralix.qianghongbao.util;

import android.os.Handler;
import android.os.Looper;

import com.evralix.qianghongbao.interf.IWXAuthentication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the subscribers how a WeChat sign-in ended. Messages may be fired from any thread; they
 * are delivered on the main thread.
 */
public class NotificationCenter {

    private static final String TAG = "[LM-NotificationCenter]";

    public static final int MSG_WX_AUTHENTICATION = 1;

    /**
     * Listeners stay referenced by this static list until they are removed, so each subscriber has
     * to unsubscribe itself.
     */
    private static final List<IWXAuthentication> wxSubscribers = new ArrayList<IWXAuthentication>();

    public static synchronized void subscribeWXAuthentication(IWXAuthentication subscriber) {
        // The contains check keeps a listener from being registered twice, so each one gets a
        // single callback per message.
        if (!wxSubscribers.contains(subscriber)) {
            wxSubscribers.add(subscriber);
        }
    }

    public static synchronized void unSubscribeWXAuthentication(IWXAuthentication subscriber) {
        wxSubscribers.remove(subscriber);
    }

    /**
     * type MSG_WX_AUTHENTICATION: WeChat sign-in, message "success", "failure" or "cancel".
     */
    public static void fireMessage(final int type, final String message) {
        L.i(TAG, "fireMessage " + type + " " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Messages of any other type are dropped after being logged.
                if (type != MSG_WX_AUTHENTICATION) {
                    return;
                }
                List<IWXAuthentication> subscribers;
                synchronized (NotificationCenter.class) {
                    // The listeners are called on a copy taken under the lock, so one may
                    // subscribe or unsubscribe from inside its callback without a
                    // ConcurrentModificationException.
                    subscribers = new ArrayList<IWXAuthentication>(wxSubscribers);
                }
                for (IWXAuthentication subscriber : subscribers) {
                    // A message that is none of the three known words reaches no listener.
                    if ("success".equals(message)) {
                        subscriber.onSuccess();
                    } else if ("failure".equals(message)) {
                        subscriber.onFailure();
                    } else if ("cancel".equals(message)) {
                        subscriber.onCancel();
                    }
                }
            }
        });
    }
}
