/*
 * Shows an amount received, passed in the "MONEY" extra in hundredths and printed with two
 * decimals, and offers to start WeChat login when no openid is stored in Config. onCreate builds
 * the view and hides the bind button and bottom label once an openid exists. onNewIntent only
 * refreshes the amount text, so the button's visibility stays as decided at creation. The bind
 * button sends a SendAuth request when still unbound, or opens NiuNiuAccountActivity when bound.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;

import java.text.DecimalFormat;

public class PushNotifyActivity extends Activity implements View.OnClickListener{
	private static final String TAG="[LM-Notify]";
	/**
	 * Pattern keeps at least one integer digit and exactly two decimals, e.g. 5 becomes "0.05".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	private TextView labelMoneyGet,labelPageBottom;
	private Button btnBindWechat;
	private ImageButton btnCloseActivity;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_notify_invitee);
		labelMoneyGet = (TextView) findViewById(R.id.txt_money_get);
		labelPageBottom=(TextView)findViewById(R.id.label_page_bottom);
		
		btnCloseActivity=(ImageButton)findViewById(R.id.btn_push_close);
		btnCloseActivity.setOnClickListener(this);
		
		btnBindWechat=(Button)findViewById(R.id.btn_bind_wechat);
		btnBindWechat.setOnClickListener(this);
		
		// getExtras() is used directly, so the launching intent must carry extras. Example:
		// MONEY=1234 gives 1234/100f=12.34, shown as "12.34".
		int money = getIntent().getExtras().getInt("MONEY");
		String strMoney = decimalFormat.format(money / 100f);
		labelMoneyGet.setText(strMoney);
		
		// An empty openid means the account is not bound yet. The field must not be null here or
		// equals throws.
		if(!Config.getInstance().user_wx_openid.equals("")){
			btnBindWechat.setVisibility(View.INVISIBLE);
			labelPageBottom.setVisibility(View.INVISIBLE);
		}		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same hundredths-to-text conversion as onCreate, applied when the activity is reused for
		// a new push.
		int money = intent.getExtras().getInt("MONEY");
        int inviteCount=intent.getExtras().getInt("INVITE_COUNT");
        String strMoney = decimalFormat.format(money / 100f);
		labelMoneyGet.setText(strMoney);			
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_push_close){
			finish();		
		}else if(v.getId() == R.id.btn_bind_wechat){
			// The openid is checked again at click time because it may have been set since
			// onCreate ran.
			if(Config.getInstance().user_wx_openid.equals("")){
				//未绑定，跳转至绑定页面
				api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
				api.registerApp("YOUR_WX_APP_ID");
				// A scope of snsapi_userinfo asks for permission to read the user's profile. The
				// state string travels with the request.
				final SendAuth.Req req = new SendAuth.Req();
	            req.scope = "snsapi_userinfo"; 
	            req.state = "evralix_haha";
	            api.sendReq(req);
			}else{
				//直接跳转到个人账户页面
				Intent intentAccount = new Intent(this, NiuNiuAccountActivity.class);
		        startActivity(intentAccount);
			}
		}
	}

}
