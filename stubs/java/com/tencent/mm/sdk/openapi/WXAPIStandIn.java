// Stand-in for the WeChat SDK's implementation. WeChat is not on this machine, so nothing is sent:
// sendReq keeps each request in SENT (so a test sees what was asked of WeChat) and returns false.
// WeChat's answer is played through the extras of the intent that starts the callback activity,
// which handleIntent turns into a response for handler.onResp:
//   EXTRA_RESP_TYPE ("wx_resp_type"): TYPE_AUTH ("auth") -> SendAuth.Resp,
//     TYPE_MESSAGE ("message") -> SendMessageToWX.Resp, TYPE_PAY ("pay") -> PayResp;
//     missing or unknown: handleIntent returns false and calls nothing;
//   EXTRA_ERR_CODE ("wx_err_code", int): errCode; when missing it is ERR_MISSING (-1), a failure,
//     so no payment or sign-in is ever reported as done unless the intent says errCode 0;
//   EXTRA_ERR_STR ("wx_err_str"): errStr, when given;
//   EXTRA_CODE ("wx_code"): the sign-in code of SendAuth.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIStandIn implements IWXAPI {

    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";
    public static final String EXTRA_CODE = "wx_code";
    public static final String TYPE_AUTH = "auth";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_PAY = "pay";
    public static final int ERR_MISSING = -1;

    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    @Override
    public boolean registerApp(String appId) {
        // Always false, whereas the SDK returns true once registration with an installed WeChat
        // succeeds.
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        SENT.add(req);
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_RESP_TYPE);
        BaseResp resp;
        if (TYPE_AUTH.equals(type)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            resp = auth;
        } else if (TYPE_MESSAGE.equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else if (TYPE_PAY.equals(type)) {
            resp = new PayResp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_MISSING);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        // Requests from WeChat never reach handler.onReq here, unlike in the SDK.
        handler.onResp(resp);
        return true;
    }
}
