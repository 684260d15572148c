/*
 * Receives WeChat's callbacks through the IWXAPI created for the pay app id, both on first launch
 * and when a new intent reaches an instance that is already running. Pay results go to the static
 * orderingHandler, which has to be set before payment starts, or the result is only logged. The
 * activity finishes after any request or response, so it never stays on screen.
 */
package com.evralix.qianghongbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evralix.qianghongbao.activity.LMGroupHomeActivity;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.TheContants;

/**
 * WeChat pay callback. Tells orderingHandler the result: MSG_VERIFY_ORDER when the pay response
 * has errCode 0, else MSG_ERR_CALL_WX_PAY.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "[LM-WXPayEntry]";
	public static Handler orderingHandler = null;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, TheContants.WE_CHAT_PAY_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current after the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof PayResp) {
			L.i(TAG, "pay errCode:" + resp.errCode);
			if (orderingHandler != null) {
				// errCode 0 means success. Cancellation and every error code map alike to
				// MSG_ERR_CALL_WX_PAY.
				orderingHandler.sendEmptyMessage(resp.errCode == 0 ? LMGroupHomeActivity.MSG_VERIFY_ORDER : LMGroupHomeActivity.MSG_ERR_CALL_WX_PAY);
			}
		}
		finish();
	}
}
