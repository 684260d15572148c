/*
 * Bottom-anchored, screen-wide dialog that shows the user's invite code from Config and shares a
 * fixed link with the launcher icon as thumbnail through WeiXinUtils. The two share buttons each
 * send on a new thread and then dismiss. They differ only in the final boolean passed to
 * sendUrlMsg: false for the chat button, true for the moments button. Cancel just dismisses.
 */
package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.util.wxapi.WeiXinUtils;

public class ShareToDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView labelNumberToGet,textInviteCode,btnShareCancel;
	private ImageButton btnShareToChat,btnShareToMoments;

	public ShareToDialog(Context context,int theme) {
		super(context,theme);
	}
	
	/**
	 * Uses the share_to_dialog_new style as the default theme.
	 */
	public ShareToDialog(Context context) {
		super(context,R.style.share_to_dialog_new);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_share_to);
		
		labelNumberToGet=(TextView)findViewById(R.id.number_still_need);
		textInviteCode=(TextView)findViewById(R.id.my_invite_code);
		btnShareToChat=(ImageButton)findViewById(R.id.btn_share_to_chat);
		btnShareToMoments=(ImageButton)findViewById(R.id.btn_share_to_moments);
		btnShareCancel=(TextView)findViewById(R.id.btn_share_cancel);
		// The invite code is read once when the dialog is created and is not refreshed on later
		// shows.
		textInviteCode.setText(Config.getInstance().user_invite_code);
		
		btnShareToChat.setOnClickListener(this);
		btnShareToMoments.setOnClickListener(this);
		btnShareCancel.setOnClickListener(this);
		
		// Copying the current attributes first means only width and gravity change. Example: on a
		// 1080-pixel-wide screen the dialog becomes 1080 pixels wide and sits at the bottom.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(this.getWindow().getAttributes());
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_share_cancel){
			this.dismiss();
		}else if(v.getId() == R.id.btn_share_to_chat){			
			// Decoding the icon and sending both run off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WeiXinUtils.getInstence(getContext()).sendUrlMsg(getContext(), "http://invite.example/index.html", BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher), "\u81ea\u52a8\u62a2\u7ea2\u5305\u795e\u5668-\u8f7b\u677e\u79d2\u62a2\u5fae\u4fe1\u7fa4\u7ea2\u5305", "", false);
					dismiss();
				}
			}).start();
		}else if(v.getId() == R.id.btn_share_to_moments){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Passes true as the last argument, where the chat button passes false.
					// Everything else matches.
					WeiXinUtils.getInstence(getContext()).sendUrlMsg(getContext(), "http://invite.example/index.html", BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher), "\u81ea\u52a8\u62a2\u7ea2\u5305\u795e\u5668-\u8f7b\u677e\u79d2\u62a2\u5fae\u4fe1\u7fa4\u7ea2\u5305", "", true);
					dismiss();
				}
			}).start();
		}
	}
}
