package com.evralix.qianghongbao.activity;

import android.app.Activity;

/**
 * A screen the app only navigates to; nothing in the first commit says what it shows.
 */
public class GuideActivity extends Activity {
}
