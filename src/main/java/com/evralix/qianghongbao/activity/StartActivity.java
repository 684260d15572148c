/*
 * Main screen for switching automatic red-packet grabbing on and off and for opening the app's
 * other screens. onCreate binds the views. When the stored version differs from the installed one,
 * it opens the guide and derives and stores a hashed device user id. It then registers the device
 * with the server and starts watching the system's enabled-accessibility-services setting.
 * onResume reads the stored on/off flag, redraws the status panel, tips and red dots, starts
 * RedService and registers the device again; the server reply fills Config, which updateUIElements
 * reads to show VIP status. Shared preferences carry the on/off flag, success count, tip index,
 * user id and last-visit days between these methods.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.service.RedService;
import com.evralix.qianghongbao.util.AndroidUtil;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NetUtil;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.util.StringUtil;
import com.evralix.qianghongbao.util.TheContants;
import com.evralix.qianghongbao.util.Utils;
import com.evralix.qianghongbao.widget.AdjustableImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "[LM-StartActivity]";
    /**
     * Whether auto-grabbing is switched on in the UI. The switch button flips it, and onResume
     * takes the stored "lucky_money_on_off" (missing = on) whenever RedService is enabled.
     */
    private boolean onOff = false;

    private Button btnSwitchService;
    private ImageButton btnKnow;
    private AdjustableImageView btnMyAccount, btnMiaoSha,btnGotoYysc, btnLMGroups, btnVIP, btnShare;
    private LinearLayout rlServiceStatus;
    private RelativeLayout rlServiceStop, rlServiceStart;
    private LinearLayout llStartTips;
    private TextView labelStartTips;
    private ImageView imgProfileDot, imgLMGroupsDot;
    /**
     * Indexed directly by Config user_vip_type, so type 2 selects the third drawable;
     * updateUIElements reads it only when the type is above 0.
     */
    private int[] IMG_VIP_TYPE = {R.drawable.img_btn_vip_off, R.drawable.img_btn_vip1_on, R.drawable.img_btn_vip2_on, R.drawable.img_btn_vip3_on};

    private ViewGroup btnJoinVip, rlVipStatus;
    private TextView tvVipDays;
    private TextView imgChaping;
    private View layoutChaping;
    private ImageView imgRadoFg;

    private String strImei, strImsi, strUserId;
    private ArrayList<String> startTips = new ArrayList<String>();

    SharedPreferences lmPreference;
    SharedPreferences.Editor lmEditor;

    private RotateAnimation radoRotateAnim;

    private Handler handler;
    private ContentObserver observer;
    /**
     * Formats only the two-digit day of month, for example "07"; drawStartDots compares it against
     * the day strings stored by goToProfile and the group button.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_start);

        rlServiceStatus = (LinearLayout) findViewById(R.id.rl_service_status);
        rlServiceStop = (RelativeLayout) findViewById(R.id.rl_service_stop);
        rlServiceStart = (RelativeLayout) findViewById(R.id.rl_service_start);

        llStartTips = (LinearLayout) findViewById(R.id.label_tips_automatic);
        startTips.add(getResources().getString(R.string.start_tips_1));
        startTips.add(getResources().getString(R.string.start_tips_2));
        startTips.add(getResources().getString(R.string.start_tips_3));

        imgRadoFg = (ImageView) findViewById(R.id.img_rado_fg);
        imgChaping = (TextView) findViewById(R.id.img_chaping);
        layoutChaping = findViewById(R.id.layout_chaping);

        btnJoinVip = (ViewGroup) findViewById(R.id.rl_start_vip_off);
        btnJoinVip.setOnClickListener(this);
        rlVipStatus = (ViewGroup) findViewById(R.id.rl_start_vip_on);
        tvVipDays = (TextView) findViewById(R.id.tv_start_vip_days);
        btnSwitchService = (Button) findViewById(R.id.btn_switch);
        btnMyAccount = (AdjustableImageView) findViewById(R.id.btn_start_account);
        btnMiaoSha = (AdjustableImageView) findViewById(R.id.btn_start_ms);
        btnGotoYysc = (AdjustableImageView) findViewById(R.id.btn_goto_yysc);
        btnLMGroups = (AdjustableImageView) findViewById(R.id.btn_start_lmgroup);
        btnVIP = (AdjustableImageView) findViewById(R.id.btn_start_vip);
        btnShare = (AdjustableImageView) findViewById(R.id.btn_start_share);

        btnMyAccount.setOnClickListener(this);
        btnMiaoSha.setOnClickListener(this);
        btnGotoYysc.setOnClickListener(this);
        btnLMGroups.setOnClickListener(this);
        btnVIP.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        btnKnow = (ImageButton) findViewById(R.id.btn_start_know);
        btnKnow.setOnClickListener(this);

        labelStartTips = (TextView) findViewById(R.id.label_start_tips);
        imgProfileDot = (ImageView) findViewById(R.id.img_profile_dot);
        imgLMGroupsDot = (ImageView) findViewById(R.id.img_lmgroup_dot);

        UmengUpdateAgent.setUpdateCheckConfig(true);
        UmengUpdateAgent.update(this);

        lmPreference = QianghongbaoApp.getInstance().getSharedPreferences();

        lmEditor = lmPreference.edit();

        // A missing stored version defaults to "", so a fresh install also takes this first-launch
        // branch.
        boolean isSameVersion  = lmPreference.getString(TheContants.LUCKY_MONEY_CURRENT_VERSION, "").equals(AndroidUtil.getVersionName(this)) ;
        if (!isSameVersion) {
            Intent intent = new Intent(this, GuideActivity.class);

            startActivity(intent);
            StringBuilder sb = new StringBuilder();

            strImei = AndroidUtil.getImei(StartActivity.this);

            strImsi = AndroidUtil.getImsi(StartActivity.this);

            // Stays "" when there is no WifiManager or no connection info, and the hash input then
            // has an empty middle part.
            String strMacAddress = "";
            WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (null != info) {
                strMacAddress = info.getMacAddress();
            }

            String strModel = android.os.Build.MODEL;
            // The user id is the MD5 of "imei#mac#model"; for example imei "123", no MAC and model
            // "X" hash the string "123##X".
            strUserId = StringUtil.getMd5Value(sb.append(strImei).append("#").append(strMacAddress).append("#").append(strModel).toString());
            L.i(TAG, "User id:" + strUserId);

            lmEditor.putString(TheContants.LUCKY_MONEY_USER_ID, strUserId).commit();

            lmEditor.putBoolean(TheContants.LUCKY_MONEY_FIRST_TIME, false).commit();
            lmEditor.putString(TheContants.LUCKY_MONEY_CURRENT_VERSION, AndroidUtil.getVersionName(this)).commit();
            L.i(TAG, "JPUSH jason id:" + JPushInterface.getRegistrationID(this));
        } else {
            // Reads the id stored by the first-launch branch; it is "" if that branch never stored
            // one.
            strUserId = lmPreference.getString(TheContants.LUCKY_MONEY_USER_ID, "");
            strImei = AndroidUtil.getImei(StartActivity.this);
            strImsi = AndroidUtil.getImsi(StartActivity.this);
        }
        handler = new Handler();

        // Registers here only while the stored "lm_login_wx_open_id" is empty; onResume calls
        // registerUserDevice again in every case.
        if (lmPreference.getString("lm_login_wx_open_id", "").equals("")) {
            registerUserDevice();
        }

        btnSwitchService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only read here, never changed in this class; a count of 0 makes the notification
                // text empty.
                int numOfSuccess = lmPreference.getInt(TheContants.LUCKY_MONEY_OPEN_SUCCEED, 0);
                StringBuilder sb = new StringBuilder("已累计抢红包" + numOfSuccess);
                // The average time in the message is a fixed figure chosen by VIP type, appended
                // after the count, for example "已累计抢红包5个，平均用时0.2秒".
                if (Config.getInstance().user_vip_type > 0) {
                    sb.append("个，平均用时0.1秒");
                } else {
                    sb.append("个，平均用时0.2秒");
                }

                // With the service enabled, the tap flips onOff, persists the new value, redraws
                // the panel and posts a notification whose title says on or off.
                if (Utils.isAccessibilityServiceEnabled(getApplicationContext(), RedService.class)) {
                    if (onOff) {
                        onOff = !onOff;
                        MobclickAgent.onEvent(StartActivity.this, "d17_5");
                        lmEditor.putBoolean(TheContants.LUCKY_MONEY_ON_OFF, false).commit();
                        udpateUIByServiceStatus(false);
                        if (numOfSuccess == 0) {
                            showNotification(getResources().getString(R.string.app_notification_off), "");
                        } else {
                            showNotification(getResources().getString(R.string.app_notification_off), sb.toString());
                        }
                    } else {
                        onOff = !onOff;
                        MobclickAgent.onEvent(StartActivity.this, "d17_4");
                        lmEditor.putBoolean(TheContants.LUCKY_MONEY_ON_OFF, true).commit();
                        udpateUIByServiceStatus(true);
                        if (numOfSuccess == 0) {
                            showNotification(getResources().getString(R.string.app_notification_on), "");
                        } else {
                            showNotification(getResources().getString(R.string.app_notification_on), sb.toString());
                        }
                    }
                } else {
                    // Without the service enabled, the button takes the gray look and the user is
                    // sent to accessibility settings; a short Toast is shown if that screen cannot
                    // be started.
                    btnSwitchService.setText("关闭");
                    btnSwitchService.setBackgroundResource(R.drawable.btn_selector_bg_gray);
                    try {
                        Intent enableAccessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivity(enableAccessibleIntent);
                    } catch (Exception e) {
                        Toast.makeText(StartActivity.this, "请到设置页面中打开辅助功能", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Spins a full turn around the view's own centre every 1000 ms, at constant speed,
        // forever; udpateUIByServiceStatus starts and cancels it.
        radoRotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        radoRotateAnim.setInterpolator(new LinearInterpolator());
        radoRotateAnim.setDuration(1000);
        radoRotateAnim.setRepeatMode(Animation.RESTART);
        radoRotateAnim.setRepeatCount(Animation.INFINITE);
        radoRotateAnim.setFillAfter(true);
        radoRotateAnim.setFillBefore(true);


        // Paired with the unregister call in onDestroy, so the observer lives exactly as long as
        // this activity.
        registerObserver();
    }

    private void registerUserDevice() {

        // Sends the user id, push registration id, IMEI, IMSI, MAC, model, stored open id and app
        // version as POST parameters.
        Map<String, String> reqParams = NiuniuRequestUtils.getRegisterUserParams(strUserId, JPushInterface.getRegistrationID(this),
                strImei, strImsi, AndroidUtil.getMac(this),
                android.os.Build.MODEL, lmPreference.getString("lm_login_wx_open_id", ""), AndroidUtil.getVersion(this));
        NiuniuJSONObjectRequest objRequest = new NiuniuJSONObjectRequest(Request.Method.POST,
                "http://api.example/user_info.jsp", reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.i(TAG, "onResponse" + jsonObject.toString());

                // parseConfig must run first, because updateUIElements reads the Config fields it
                // fills.
                NetUtil.parseConfig(jsonObject);
                updateUIElements();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "onErrorResponse" + volleyError.toString());
                // Timeouts get their own message; every other Volley error shows the generic
                // server-error text.
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(StartActivity.this, getString(R.string.error_network_timeout), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StartActivity.this, getString(R.string.error_network_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        QianghongbaoApp.getInstance().addToRequestQueue(objRequest, TheContants.HTTP_REQUEST_TAG_REGISTER_USER);
    }

    /**
     * Switches the status panel between its started and stopped views. Starting attaches and runs
     * the radar animation; stopping clears and cancels it, so the image does not keep spinning.
     */
    private void udpateUIByServiceStatus(boolean start) {

        if (start) {
            rlServiceStatus.setBackgroundResource(R.drawable.start_bg_start);
            btnSwitchService.setText("关闭");
            btnSwitchService.setBackgroundResource(R.drawable.btn_selector_bg_gray);

            rlServiceStop.setVisibility(View.GONE);
            rlServiceStart.setVisibility(View.VISIBLE);
            imgRadoFg.setAnimation(radoRotateAnim);
            radoRotateAnim.start();
        } else {
            rlServiceStatus.setBackgroundResource(R.drawable.start_bg_stop);
            btnSwitchService.setText("开启自动抢红包");
            btnSwitchService.setBackgroundResource(R.drawable.btn_selector_bg_red);

            rlServiceStop.setVisibility(View.VISIBLE);
            rlServiceStart.setVisibility(View.GONE);
            imgRadoFg.clearAnimation();
            radoRotateAnim.cancel();
        }

    }

    /**
     * Hides each red dot when its stored day equals today's day of month. A mismatch leaves the
     * dot's current visibility as it is, so this method never shows a dot again.
     */
    private void drawStartDots() {
        String groupLastDay = lmPreference.getString(TheContants.LUCKY_MONEY_GROUP_LAST_DAY, "");
        String nowDay = sdf.format(new Date(System.currentTimeMillis()));
        if (nowDay.equals(groupLastDay)) {
            imgLMGroupsDot.setVisibility(View.INVISIBLE);
        }

        String profileLastDay = lmPreference.getString(TheContants.LUCKY_MONEY_START_PROFILE_LAST_DAY, "");
        nowDay = sdf.format(new Date(System.currentTimeMillis()));
        if (nowDay.equals(profileLastDay)) {
            imgProfileDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only for VIP types above 0. The remaining days are truncated by integer division: an
     * end date 2.5 days ahead shows "2".
     */
    private void updateUIElements() {
        if (Config.getInstance().user_vip_type > 0) {
            btnJoinVip.setVisibility(View.GONE);
            rlVipStatus.setVisibility(View.VISIBLE);
            rlVipStatus.setBackgroundResource(IMG_VIP_TYPE[Config.getInstance().user_vip_type]);

            long numOfDays = (Config.getInstance().user_vip_end_date - System.currentTimeMillis()) / (24 * 60 * 60 * 1000L);
            tvVipDays.setText(Integer.toString((int) numOfDays));
        }
    }

    public void goToProfile(View view) {
        MobclickAgent.onEvent(this, "d17_6");


        // Stamps today's day so that drawStartDots hides the profile dot on the next resume.
        lmEditor.putString(TheContants.LUCKY_MONEY_START_PROFILE_LAST_DAY, sdf.format(new Date(System.currentTimeMillis()))).commit();

        Intent intent = new Intent(StartActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    public void goToAccount(View view) {
        MobclickAgent.onEvent(this, "d17_8");
        Intent intent = new Intent(StartActivity.this, NiuNiuAccountActivity.class);
        startActivity(intent);
    }

    public void goQuestionActivity(View view) {
        MobclickAgent.onEvent(this, "d17_7");
        Intent intent = new Intent(StartActivity.this, QuestionActivity.class);
        startActivity(intent);
    }

    /**
     * Launches the resolved home-screen activity in a new task, which hides the app without
     * finishing this activity; if no home activity resolves, nothing happens.
     */
    public void toBackground() {
        final PackageManager pm = getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;

            final Intent launchPreviousIntent = new Intent(Intent.ACTION_MAIN);
            launchPreviousIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchPreviousIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            launchPreviousIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(launchPreviousIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
                L.e(TAG, "Launcher does not have the permission to launch " + launchPreviousIntent
                        + ". Make sure to create a MAIN intent-filter for the corresponding activity "
                        + "or use the exported attribute for this activity.", e);
            }
        }


    }

    public void closeChaping(View view) {
        layoutChaping.setVisibility(View.GONE);
    }

    /**
     * Hides the layer in every case, then opens the browser only when Config holds a non-empty
     * click URL.
     */
    public void openChaping(View view) {
        layoutChaping.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(Config.getInstance().chaping_url_click)) {
            AndroidUtil.openBrowser(view.getContext(), Config.getInstance().chaping_url_click);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed and returns true, so it moves the app to the background instead
        // of closing this screen; other keys fall through to the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                toBackground();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this);
        // While the service is enabled, the stored flag wins, and a missing value counts as on.
        // Otherwise the panel follows the in-memory onOff, which starts out false.
        if (Utils.isAccessibilityServiceEnabled(getApplicationContext(), RedService.class)) {
            onOff = lmPreference.getBoolean(TheContants.LUCKY_MONEY_ON_OFF, true);
            udpateUIByServiceStatus(onOff);
        } else {
            udpateUIByServiceStatus(onOff);
        }

        updateTips();
        drawStartDots();

        // Started on every resume, whether or not grabbing is switched on.
        startService(new Intent(getApplicationContext(), RedService.class));

        // Sends a registration request on each resume. The call below redraws at once from the
        // current Config, and the response redraws again after parsing.
        registerUserDevice();
        updateUIElements();
    }

    private void updateTips() {
        // Holds the index of the last tip the user acknowledged; -1 means none. With three tips,
        // -1 shows tip 0, 1 shows tip 2, and 2 gives 3, which is not below 3, so the row is
        // hidden.
        final int tipsCurrentShow = lmPreference.getInt(TheContants.LUCKY_MONEY_TIPS_AWARE_INDEX, -1);
        if (tipsCurrentShow+1 < startTips.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    labelStartTips.setText(startTips.get(tipsCurrentShow+1));
                }
            });
        } else {
            llStartTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this); 
    }

    @Override
    protected void onDestroy() {
        // Removes the observer that registerObserver added in onCreate.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    public  void showNotification(String title, String text) {

        // Uses notification id 200, the same id the settings observer cancels; tapping it opens
        // ProfileActivity.
        Notification notice = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
        notice.setLatestEventInfo(this, title, text, PendingIntent.getActivity(this, 0,
                new Intent(this, ProfileActivity.class),
                0));
        notice.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notice.icon = R.drawable.ic_launcher;

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(200, notice);
    }

    private void registerObserver() {
        // The Handler is created on the thread running onCreate, so onChange is delivered there.
        // When the setting changes and RedService is now enabled, it removes notification 200 and
        // brings StartActivity forward again.
        observer = new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                L.i(TAG, "Delete onChange notification....");
                if (Utils.isAccessibilityServiceEnabled(StartActivity.this, RedService.class)) {
                    NotificationManager notificationManager =
                            (NotificationManager) StartActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(200);
                    L.i(TAG, "Delete notification....");
                    Intent intent = new Intent(StartActivity.this, StartActivity.class);
                    startActivity(intent);
                }

            }
        };
        Uri uri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        getContentResolver().registerContentObserver(uri, false, observer);
    }

    /**
     * Scans the providers of all installed packages and returns the authority of the first one
     * whose read or write permission equals the given string; it returns null for a null
     * permission or when nothing matches.
     */
    private static String getAuthorityFromPermission(Context context, String permission) {
        String authority = null;
        if (permission != null) {
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_PROVIDERS);
            if (packs != null) {
                for (PackageInfo pack : packs) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (permission.equals(provider.readPermission)) {
                                return provider.authority;
                            }
                            if (permission.equals(provider.writePermission)) {
                                return provider.authority;
                            }
                        }
                    }
                }
            }
        }
        return authority;
    }


    @Override
    public void onClick(View view) {
        // Routes clicks by view id; the account button goes through goToAccount, so its analytics
        // event is also recorded.
        if (view.getId() == R.id.btn_start_account) {
            goToAccount(btnMyAccount);
        } else if (view.getId() == R.id.btn_start_ms) {
            Intent intent = new Intent(StartActivity.this, MiaoshaMainActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_goto_yysc) {
            Intent intent = new Intent(StartActivity.this, YyscMainActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_start_lmgroup) {
            MobclickAgent.onEvent(StartActivity.this, "d22_1");
            // Stamps today's day before opening the group screen, so drawStartDots hides the group
            // dot on the next resume.
            lmEditor.putString(TheContants.LUCKY_MONEY_GROUP_LAST_DAY, sdf.format(new Date(System.currentTimeMillis()))).commit();
            Intent intent = new Intent(StartActivity.this, LMGroupHomeActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.rl_start_vip_off || view.getId() == R.id.btn_start_vip) {
            MobclickAgent.onEvent(StartActivity.this, "d17_12");
            Intent intent = new Intent(StartActivity.this, VIPHomeActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_start_share) {
            ShareToDialog shareToDialog = new ShareToDialog(this);
            shareToDialog.show();
        } else if (view.getId() == R.id.btn_start_know) {
            // Advances the acknowledged-tip index by one, from the -1 default, and redraws the
            // tips. Once the index reaches the last tip, updateTips hides the row.
            int currentIndex = lmPreference.getInt(TheContants.LUCKY_MONEY_TIPS_AWARE_INDEX, -1);
            lmEditor.putInt(TheContants.LUCKY_MONEY_TIPS_AWARE_INDEX, currentIndex + 1).commit();
            updateTips();
        }
    }

}
