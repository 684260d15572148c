/*
 * Shows the signed-in user's account page and fills it from the Config singleton: notification
 * banner, VIP icon and days left, avatar, name, balance, NB count and an invalid-account marker.
 * Taps open other activities, dialogs or the Baidu offer wall. Dialogs that get accountHandler
 * post message codes back to it to close the page, show a progress dialog or report an invite-code
 * result. On each resume the page checks that a WeChat openid is present both in Config and in
 * shared preferences; if not, it asks the user to bind WeChat. The WeChat-auth subscription made
 * in onCreate is removed in onDestroy.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsUpdateListener;
import com.umeng.analytics.MobclickAgent;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.interf.IWXAuthentication;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.util.JSONUtil;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NotificationCenter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class NiuNiuAccountActivity extends Activity implements View.OnClickListener, IWXAuthentication {
	private static final String TAG = "[LM-AccountActivity]";

	private ImageButton btnPageOption;
	private TextView tvPageTitle;
	private NetworkImageView imgAccountHead;
	private TextView tvAccountName;
	private TextView tvAccountBalance;
	private TextView tvAccountNb;
	private TextView tvAccountInvalid;
	private ImageView imgVipStatus;
	private TextView tvVipDays;
	/**
	 * Indexed directly by Config user_vip_type, so that value must be 0 to 3; any other value
	 * throws ArrayIndexOutOfBoundsException in updateUserInformation.
	 */
	private int[] ICON_VIP_TYPE = { R.drawable.icon_vip_type_0,
			R.drawable.icon_vip_type_1, R.drawable.icon_vip_type_2,
			R.drawable.icon_vip_type_3, };

	private ViewGroup llAccountNotify;
	private TextView tvaccountNotify;
	private TextView tvaccountNotifyGoTo;
	private ViewGroup llAccountInformation;
	private ViewGroup vgAccountCash;
	private ViewGroup vgAccountNb;
	private ViewGroup vgAccountWithdraw;
	private ViewGroup vgAccountWall;
	private ViewGroup vgAccountNews;
	private ViewGroup vgAccountSecret;
	private ViewGroup vgAccountFresher;
	private ViewGroup vgAccountInvite;

	/**
	 * Formats the balance after it is divided by 100, e.g. 1234 becomes "12.34"; integerFormat
	 * prints the NB count with no decimals.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	private DecimalFormat integerFormat = new DecimalFormat("##0");

	private BindWeixinDialog bindWeixinDialog;
	private InviteInputDialog fresherDialog;
	private SecretGiftDialog secretGiftDialog;

	private AlertDialog progressDialog;
	private TextView tvProgressInfo;

	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

	/**
	 * Only logs the result of a Baidu points update. Being a static field, the anonymous listener
	 * holds no reference to any activity instance.
	 */
	private static PointsUpdateListener baiduListener = new PointsUpdateListener() {

		@Override
		public void onPointsUpdateSuccess(int points) {
			L.i(TAG, "Baidu Wall onPointsUpdateSuccess:" + points);
		}

		@Override
		public void onPointsUpdateFailed(String reason) {
			L.i(TAG, "Baidu Wall onPointsUpdateFailed:" + reason);
		}
	};

	/**
	 * Created on the main thread, so every message code is handled on the UI thread. It is passed
	 * to BindWeixinDialog, InviteInputDialog and InviteOkDialog, which post these codes: 4097
	 * closes the page, 4098 shows progress, 28673 to 28675 drive the invite-code request.
	 */
	private Handler accountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4097:
				finish();
				break;

			case 4098:

				showProgressBar();
				break;

			// Relies on fresherDialog having been set in onClick before that dialog could post
			// this code. The text replaces the WeChat-login text that showProgressBar puts in by
			// default.
			case 28673:
				fresherDialog.dismiss();

				showProgressBar();
				tvProgressInfo.setText(getResources().getString(
						R.string.loading));
				break;

			case 28674:
				// msg.obj carries the server's reply as a JSON string. A "result" of 0 means
				// success, and "money" is then shown in an InviteOkDialog; any other result shows
				// "error_info" in a toast.
				JSONObject dataJson = JSONUtil.getJSON((String) msg.obj);

				int resultCode = JSONUtil.getInt(dataJson, "result");
				int moneyGet = JSONUtil.getInt(dataJson, "money");
				String errInfo = JSONUtil.getString(dataJson, "error_info");

				// Dismissed directly rather than through hideProgressBar, so this assumes code
				// 28673 has already created the dialog.
				progressDialog.dismiss();

				if (resultCode != 0) {
					Toast.makeText(NiuNiuAccountActivity.this, errInfo,
							Toast.LENGTH_SHORT).show();
				} else {
					InviteOkDialog inviteOkDialog = new InviteOkDialog(
							NiuNiuAccountActivity.this, moneyGet, accountHandler);
					inviteOkDialog.show();
				}

				break;

			case 28675:

				Toast.makeText(NiuNiuAccountActivity.this,
						R.string.error_network_server_error, Toast.LENGTH_SHORT)
						.show();

				// No break here, so control falls into default, which only breaks.
				hideProgressBar();
			default:
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account);

		tvPageTitle = (TextView) findViewById(R.id.tv_page_title);
		tvPageTitle.setText(R.string.title_niuniu_account);

		btnPageOption = (ImageButton) findViewById(R.id.btn_page_option);
		btnPageOption.setVisibility(View.VISIBLE);
		btnPageOption.setOnClickListener(this);

		// The view is cast to LinearLayout but stored as a ViewGroup, so only ViewGroup methods
		// are used on it.
		llAccountNotify = (LinearLayout) findViewById(R.id.account_information);
		tvaccountNotify = (TextView) findViewById(R.id.tv_account_infor);
		tvaccountNotifyGoTo = (TextView) findViewById(R.id.tv_info_to_detail);
		tvaccountNotifyGoTo.setOnClickListener(this);
		llAccountInformation = (LinearLayout) findViewById(R.id.ll_account_info);
		llAccountInformation.setOnClickListener(this);

		imgVipStatus = (ImageView) findViewById(R.id.img_vip_status);
		tvVipDays = (TextView) findViewById(R.id.tv_vip_days);
		imgVipStatus.setOnClickListener(this);

		imgAccountHead = (NetworkImageView) findViewById(R.id.img_user_head);
		tvAccountName = (TextView) findViewById(R.id.tv_account_name);

		vgAccountCash = (ViewGroup) findViewById(R.id.ll_account_cash);
		vgAccountCash.setOnClickListener(this);
		vgAccountNb = (ViewGroup) findViewById(R.id.ll_account_nb);
		vgAccountNb.setOnClickListener(this);
		vgAccountWithdraw = (ViewGroup) findViewById(R.id.ll_account_withdraw);
		vgAccountWithdraw.setOnClickListener(this);
		tvAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
		tvAccountNb = (TextView) findViewById(R.id.tv_account_nb);
		// Looked up by resource name at runtime instead of through an R constant. getIdentifier
		// returns 0 when no such id exists.
		tvAccountInvalid = (TextView) findViewById(getResources().getIdentifier(
				"tv_account_invalid", "id", getPackageName()));

		vgAccountWall = (ViewGroup) findViewById(R.id.ll_account_wall);
		vgAccountNews = (ViewGroup) findViewById(R.id.ll_account_news);
		vgAccountWall.setOnClickListener(this);
		vgAccountNews.setOnClickListener(this);

		vgAccountSecret = (ViewGroup) findViewById(R.id.ll_account_secret);
		vgAccountFresher = (ViewGroup) findViewById(R.id.ll_account_fresher);
		vgAccountInvite = (ViewGroup) findViewById(R.id.ll_account_invite);

		vgAccountSecret.setOnClickListener(this);
		vgAccountFresher.setOnClickListener(this);
		vgAccountInvite.setOnClickListener(this);

		updateUserInformation();

		// Paired with the unsubscribe call in onDestroy. onSuccess, onFailure and onCancel receive
		// the result of a WeChat login.
		NotificationCenter.subscribeWXAuthentication(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		L.i(TAG, "onResume..." + Config.getInstance().user_wx_openid);

		SharedPreferences preferences = QianghongbaoApp.getInstance()
				.getSharedPreferences();
		String strOpenId = preferences.getString("lm_login_wx_open_id", "");
		// Both the in-memory openid and the stored one must be non-empty; if either is missing the
		// bind dialog is shown instead of a refresh. Each such resume builds a new dialog.
		if (Config.getInstance().user_wx_openid.equals("")
				|| strOpenId.equals("")) {
			bindWeixinDialog = new BindWeixinDialog(this, accountHandler);
			bindWeixinDialog.show();
		} else {
			updateUserInformation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		NotificationCenter.unSubscribeWXAuthentication(this);
	}

	@Override
	public void onSuccess() {
		// Success acts only if this activity has shown the bind dialog; otherwise the notification
		// is ignored.
		if (bindWeixinDialog != null) {
			bindWeixinDialog.dismiss();

			hideProgressBar();

			finish();
		}
	}

	@Override
	public void onFailure() {
		L.i(TAG, "WX login failed.");

		finish();
	}

	@Override
	public void onCancel() {
		L.i(TAG, "WX login failed.");

		finish();
	}

	private void updateUserInformation() {

		// An empty message hides the whole banner, so no empty bar is shown.
		if (Config.getInstance().notification_msg.equals("")) {
			llAccountNotify.setVisibility(View.GONE);
		} else {
			tvaccountNotify.setText(Config.getInstance().notification_msg);

			llAccountNotify.setVisibility(View.VISIBLE);
		}

		imgVipStatus.setImageResource(ICON_VIP_TYPE[Config.getInstance().user_vip_type]);
		if(Config.getInstance().user_vip_type > 0) {
			// Whole days left, using integer division that truncates. For example, an end date 2.5
			// days ahead gives 2; a past end date gives 0 or a negative count.
			long numOfDays = (Config.getInstance().user_vip_end_date-System.currentTimeMillis())/(24*3600*1000);
			tvVipDays.setText(Integer.toString((int)numOfDays));
			ImageView bgVipDays = ((ImageView)findViewById(R.id.bg_vip_days));
			bgVipDays.setVisibility(View.VISIBLE);
		} else {
			imgVipStatus.setOnClickListener(this);
		}
		if (!Config.getInstance().user_headimg.equals("")) {
			imgAccountHead.setImageUrl(Config.getInstance().user_headimg,
					QianghongbaoApp.getInstance().getVolleyImageLoader());
		}
		if (!Config.getInstance().user_name.equals("")) {
			tvAccountName.setText(Config.getInstance().user_name);
		}

		// The balance is treated as hundredths and divided as a float, e.g. 1234 shows "12.34".
		tvAccountBalance.setText(decimalFormat.format(Config.getInstance().user_balance / 100.0f));
		tvAccountNb.setText(integerFormat.format(Config.getInstance().user_balance_nb));

		// The marker is only ever made visible here; nothing in this class hides it again.
		if (Config.getInstance().user_state > 0) {
			tvAccountInvalid.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// The back key closes the page and returns true, so the event is not passed on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	/**
	 * Builds a new dialog on every call and replaces progressDialog, so hideProgressBar and
	 * onDestroy dismiss only the latest one.
	 */
	private void showProgressBar() {
		L.i(TAG, "showProgressBar called in onCreate");
		View progressView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_progressbar, null);

		tvProgressInfo = (TextView) progressView
				.findViewById(R.id.tv_progress_info);
		tvProgressInfo.setText(getString(R.string.login_wx));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		progressDialog = builder.create();
		progressDialog.show();
		// The custom layout is put on the dialog window after show(), once the dialog has been
		// created.
		progressDialog.getWindow().setContentView(progressView);

		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		lp.gravity = Gravity.CENTER;
		// density is cast to int before the multiply. At 1.5 this gives 1 × 260 = 260 px, and at
		// 3.0 it gives 780 px.
		lp.width = (int) dm.density * 260;
		progressDialog.getWindow().setAttributes(lp);
	}

	private void hideProgressBar() {
		// Null when no progress dialog has been shown yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * @param view
	 *            Finish the page
	 */
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_info_to_detail) {
			// Opens the notification URL from Config in whatever app handles ACTION_VIEW. A toast
			// is shown if no such app is installed.
			Uri uri = Uri.parse(Config.getInstance().notification_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "打开系统浏览器应用失败！", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (view.getId() == R.id.ll_account_info
				|| view.getId() == R.id.img_vip_status) {
			MobclickAgent.onEvent(this, "d17_13");
			Intent intentVip = new Intent(NiuNiuAccountActivity.this,
					VIPHomeActivity.class);
			startActivity(intentVip);
		} else if (view.getId() == R.id.ll_account_cash
				|| view.getId() == R.id.ll_account_nb) {
			MobclickAgent.onEvent(this, "d17_18");
			Intent intentRecords = new Intent(NiuNiuAccountActivity.this,
					NiuNiuAccountRecordsActivity.class);
			startActivity(intentRecords);
		} else if (view.getId() == R.id.ll_account_withdraw) {
			MobclickAgent.onEvent(this, "d17_14");
			Intent intent = new Intent(this, ShoppingCenterActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.ll_account_wall) {
			// The user name and points listener are set before the offer wall is shown.
			OffersManager.setUserName(this, getResources().getString(R.string.app_name));
			OffersManager.setPointsUpdateListener(this, baiduListener);
			OffersManager.showOffersWithPlaceId(this, "YOUR_BAIDU_PLACE_ID");
		} else if (view.getId() == R.id.ll_account_news) {
			Intent newsIntent = new Intent(this, NbBonusWallActivity.class);
			startActivity(newsIntent);
		} else if (view.getId() == R.id.ll_account_nb) {
			Intent newsIntent = new Intent(this, NbBonusWallActivity.class);
			startActivity(newsIntent);
		} else if (view.getId() == R.id.ll_account_secret) {
			// Built the first time it is needed and reused after that. The invite-input dialog
			// below is built fresh on every tap, so fresherDialog always refers to the latest one
			// for code 28673.
			if (secretGiftDialog == null) {
				secretGiftDialog = new SecretGiftDialog(this);
			}

			secretGiftDialog.show();
		} else if (view.getId() == R.id.ll_account_fresher) {
			fresherDialog = new InviteInputDialog(this, accountHandler);
			fresherDialog.show();
		} else if (view.getId() == R.id.ll_account_invite) {
			ShareToDialog shareToDialog = new ShareToDialog(this);
			shareToDialog.show();
		} else if (view.getId() == R.id.btn_page_option) {
			// The options button in the title bar opens the settings page.
			MobclickAgent.onEvent(this, "d17_19");
			Intent intentSetting = new Intent(NiuNiuAccountActivity.this,
					SettingActivity.class);
			startActivity(intentSetting);
		}
	}

}
