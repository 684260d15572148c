/*
 * Static logging facade with Android-style levels v, d, i, w and e. Each level takes a tag and a
 * message, with an overload that also takes a Throwable, and toSD forwards to the info level.
 */
package com.evralix.qianghongbao.util;

import java.text.SimpleDateFormat;

public class L {
	
	private final static String TAG = "[LM-L]";
	private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
	
	public static void v(final String tag, final String msg) {
	}
	
	public static void v(final String tag, final String msg,
            final Throwable tr) {
	}
	
	public static void d(final String tag, final String msg) {
	}
	
	public static void d(final String tag, final String msg,
            final Throwable tr) {
	}
	
	public static void i(final String tag, final String msg) {
	}
	
	public static void i(final String tag, final String msg,
            final Throwable tr) {
	}
	
	public static void w(final String tag, final String msg) {
	}

	public static void w(final String tag, final String msg,
            final Throwable tr) {
	}
	
	public static void e(final String tag, final String msg) {
	}
	
	public static void e(final String tag, final String msg,
            final Throwable tr) {
	}
	
	/**
	 * Routes through i, so it behaves exactly like an info-level call with the same tag and
	 * message.
	 */
	public static void toSD(String tag, String msg) {
		i(tag, msg);
	}
	
}
