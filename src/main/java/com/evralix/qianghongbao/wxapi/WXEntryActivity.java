/*
 * Handles WeChat SDK callbacks for login and sharing, then closes itself. A successful login
 * yields a one-time code. A background thread trades that code for an access token, then uses the
 * token to fetch the user's profile. It stores the open id in shared preferences and posts a bind
 * request to the app server. The login outcome reaches the rest of the app through
 * NotificationCenter as "success", "failure" or "cancel". A successful share instead sends message
 * 1000 to the static parentHandler, which is cleared after one use.
 */
package com.evralix.qianghongbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.util.AndroidUtil;
import com.evralix.qianghongbao.util.JSONUtil;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NetUtil;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.util.NotificationCenter;
import com.evralix.qianghongbao.util.TheContants;
import com.evralix.qianghongbao.util.UTF8StringRequest;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private final static String TAG = "[LM-WXEntry]";
	private IWXAPI api;
	/**
	 * Set from outside this class before a share starts. onResp reads it once and then nulls it.
	 */
	public static Handler parentHandler = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object must exist before handleIntent, which hands the launching intent back to
		// onReq or onResp on this instance.
		api = WXAPIFactory.createWXAPI( this, "YOUR_WX_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}

	protected  void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	// weixin callback
	@Override
	public void onReq(BaseReq baseReq) {  
		L.i("WX", baseReq.toString());
		// Incoming requests from WeChat are only logged, never acted on.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {

		if( baseResp instanceof SendAuth.Resp) {
			SendAuth.Resp sendAuthResp = (SendAuth.Resp)baseResp;
			// An errCode of -2 is reported as "cancel" and 0 starts the token exchange. Any other
			// value is reported as "failure".
			if( -2 == sendAuthResp.errCode ) {
				NotificationCenter.fireMessage( NotificationCenter.MSG_WX_AUTHENTICATION, "cancel");
			} else if( 0 == sendAuthResp.errCode ) {
				String code = sendAuthResp.code;
				L.i( "WX", "weixin code received");
				
				final String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
					+ "appid=YOUR_WX_APP_ID"
					+ "&secret=YOUR_WX_APP_SECRET"
					+ "&code=" + code
					+ "&grant_type=authorization_code";

				// get access_token etc.
				new Thread( new Runnable() {
					@Override
					public void run() {
						try {
							// Starts true and becomes false if either blocking fetch is
							// interrupted or fails. Parsing still goes on after a failed fetch.
							boolean wxAuthenticateSuccess = true;
							String result = "";
							RequestFuture<String> future = RequestFuture.newFuture();
							StringRequest strReq = new StringRequest( accessTokenUrl, future, future );
							QianghongbaoApp.getInstance().addToRequestQueue( strReq);
							try {
								result = future.get();
							} catch ( InterruptedException e) {
								wxAuthenticateSuccess = false;
							} catch ( ExecutionException e) {
								wxAuthenticateSuccess = false;
							}

							// org.json getString throws when a key is missing, for example on an
							// error reply. The outer catch turns that into a "failure"
							// notification.
							JSONObject json = JSONUtil.getJSON( result);
							String access_token = json.getString("access_token");
							String open_id = json.getString("openid");

							// fetch the wechat user info
							final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?"
								+ "access_token=" + access_token 
								+ "&openid=" + open_id;
							
							// Cleared so that a failed second fetch leaves an empty string rather
							// than the token reply.
							result = "";
							RequestFuture<String> future2 = RequestFuture.newFuture();
							UTF8StringRequest  strRq2 = new UTF8StringRequest( userInfoUrl, future2, future2);
							QianghongbaoApp.getInstance().addToRequestQueue( strRq2);
							try {
								result = future2.get();
							} catch ( InterruptedException e) {
								wxAuthenticateSuccess = false;
							} catch ( ExecutionException e) {
								wxAuthenticateSuccess = false;
							}
							L.i( "WX", result);
							json = JSONUtil.getJSON( result);
							String city = JSONUtil.getString( json, "city");
							String province = JSONUtil.getString( json, "province");
							String country = JSONUtil.getString( json, "country");
							String lang = JSONUtil.getString( json, "language");
							String nickName = JSONUtil.getString( json, "nickname");
							String unionId = JSONUtil.getString( json, "unionid");
							String headImg = JSONUtil.getString( json, "headimgurl");
							int sex = JSONUtil.getInt( json, "sex");
							String openId = JSONUtil.getString( json, "openid");
							// The open id is stored only when it is non-empty, so a blank reply
							// keeps any earlier stored value.
							if (openId != null && !openId.equals("")) {
								SharedPreferences.Editor lmEditor = QianghongbaoApp.getInstance().getSharedPreferencesEditor();
								lmEditor.putString("lm_login_wx_open_id", openId).commit();
							}

							SharedPreferences lmPref = QianghongbaoApp.getInstance().getSharedPreferences();

							// Falls back to "" when no user id has been saved yet.
							String userId = lmPref.getString( TheContants.LUCKY_MONEY_USER_ID, "");

							// bind the wechat account to the local user
							Map<String, String> params = NiuniuRequestUtils.getBindWechatParams(userId, openId, unionId, access_token,
                                    city, province, country, lang, nickName, sex, headImg, WXEntryActivity.this.getPackageName(), "" + AndroidUtil.getVersion(WXEntryActivity.this));

							// The bind request is queued without waiting for it. Its reply goes to
							// NetUtil.parseConfig, and errors are only logged.
							NiuniuJSONObjectRequest objectRequest = new NiuniuJSONObjectRequest(Request.Method.POST, "https://bind.example/user_info.jsp", params,
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject jsonObject) {
											L.i(TAG, "onResponse" + jsonObject.toString());
											NetUtil.parseConfig(jsonObject);
										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									L.e(TAG, "onErrorResponse" + volleyError.toString());
								}
							});
							QianghongbaoApp.getInstance().addToRequestQueue(objectRequest, TheContants.HTTP_REQUEST_TAG_BIND_WECHAT);

							L.i( "WX", nickName +"|" + headImg +"|" +unionId);
							// The notification fires before the bind request completes. It
							// reflects only the two WeChat fetches.
							if (wxAuthenticateSuccess) {
								NotificationCenter.fireMessage( NotificationCenter.MSG_WX_AUTHENTICATION, "success");
							} else {
								NotificationCenter.fireMessage( NotificationCenter.MSG_WX_AUTHENTICATION, "failure");
							}
							WXEntryActivity.this.finish();
						} catch( Exception e) {
							// Any exception in the chain, including JSON parsing, is reported as
							// "failure".
							L.e(TAG, e.getMessage());
							NotificationCenter.fireMessage( NotificationCenter.MSG_WX_AUTHENTICATION, "failure");
						}
					}
				}).start();
			} else {
				// login failure
				NotificationCenter.fireMessage( NotificationCenter.MSG_WX_AUTHENTICATION, "failure");
			}
		} else if (baseResp instanceof SendMessageToWX.Resp) {
			SendMessageToWX.Resp sendMsgRes = (SendMessageToWX.Resp)baseResp;

			L.i(TAG, "SendMessageToWX errCode:" + sendMsgRes.errCode + "-" + sendMsgRes.errStr);

			// Only a share with errCode 0 notifies the handler.
			if (sendMsgRes.errCode == 0 && parentHandler != null) {
				Message msg = parentHandler.obtainMessage(1000);
				msg.sendToTarget();
				// Nulling the handler means each registration receives at most one message.
				parentHandler = null;
			}
		}

		// Runs for every response type, even while the login thread is still working. That thread
		// calls finish again when it completes.
		finish();
	}
	
}
