package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evralix.qianghongbao.R;

/**
 * Asks the user to bind WeChat. Bind asks WeChat for login and sends 4098; cancel sends 4097.
 */
public class BindWeixinDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-BindWeixin]";
    private Handler parentHandler;
    private IWXAPI api;

    public BindWeixinDialog(Context context, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_bind_weixin);
        findViewById(R.id.btn_dialog_bind_weixin).setOnClickListener(this);
        findViewById(R.id.tv_dialog_bind_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_bind_weixin) {
            api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "evralix_haha";
            api.sendReq(req);
            parentHandler.obtainMessage(4098).sendToTarget();
        } else if (v.getId() == R.id.tv_dialog_bind_cancel) {
            parentHandler.obtainMessage(4097).sendToTarget();
            dismiss();
        }
    }
}
