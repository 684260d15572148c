/*
 * Full-screen help page whose background image depends on the "help_to" string extra; the back
 * image closes it.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evralix.qianghongbao.R;

public class HelpActivity extends Activity {
	
	private ImageView ibBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.ll_help);
		// The caller must always supply the "help_to" extra. The value "wechat" picks the WeChat
		// help background, and any other value picks the accessibility help background.
		if (this.getIntent().getStringExtra("help_to").equals("wechat")) {
			rl.setBackgroundResource(R.drawable.help_wechat_bg);
		}else {
			rl.setBackgroundResource(R.drawable.help_access);
		}
		
		ibBack = (ImageView) findViewById(R.id.btn_help_back);
		
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
