package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.util.TheContants;

import java.util.Map;

import org.json.JSONObject;

/**
 * Takes an invite code. Submit sends 28673 and posts the code; the reply's JSON text then comes
 * as obj of 28674, a network error as 28675.
 */
public class InviteInputDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "[LM-InviteInput]";
    private Handler parentHandler;
    private EditText etInviteCode;

    public InviteInputDialog(Context context, Handler callback) {
        super(context, R.style.style_dialog_general);
        this.parentHandler = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog_invite);
        etInviteCode = (EditText) findViewById(R.id.et_invite_code);
        findViewById(R.id.btn_fresher_open).setOnClickListener(this);
        findViewById(R.id.tv_no_invite_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fresher_open) {
            parentHandler.obtainMessage(28673).sendToTarget();
            submitInviteCode(etInviteCode.getText().toString().trim());
        } else if (v.getId() == R.id.tv_no_invite_code) {
            dismiss();
        }
    }

    private void submitInviteCode(String inviteCode) {
        String userId = QianghongbaoApp.getInstance().getSharedPreferences()
                .getString(TheContants.LUCKY_MONEY_USER_ID, "");
        Map<String, String> params = NiuniuRequestUtils.getInviteCodeParams(userId, inviteCode);
        NiuniuJSONObjectRequest request = new NiuniuJSONObjectRequest(Request.Method.POST,
                "http://api.example/user_info.jsp", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parentHandler.obtainMessage(28674, response.toString()).sendToTarget();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(TAG, "invite code request failed:" + error);
                        parentHandler.obtainMessage(28675).sendToTarget();
                    }
                });
        QianghongbaoApp.getInstance().addToRequestQueue(request, TheContants.HTTP_REQUEST_TAG_BY_INVITE);
    }
}
