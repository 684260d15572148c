/*
 * Shares one BonusNewsBean's detail link and title through WeiXinUtils, with a thumbnail loaded by
 * Volley. setNewsBean stores the bean and queues an image request. onCreate reads mBean to queue
 * the same request again, so setNewsBean must be called before the dialog is first shown. Both
 * requests write bmThumb. It stays null until an image arrives or after a failure, and a share
 * sends whatever bmThumb holds at click time.
 */
package com.evralix.qianghongbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.BonusNewsBean;
import com.evralix.qianghongbao.util.wxapi.WeiXinUtils;

public class ShareToTimelineDialog extends Dialog implements android.view.View.OnClickListener{
	private static final String TAG="[LM-ShareToTimeline]";
	
	private ImageButton btnShareTo;
	private TextView btnCancel;
	private BonusNewsBean mBean;
	/**
	 * Written by Volley callbacks and read by the share thread. May be null when the user shares
	 * before any image has loaded.
	 */
	private Bitmap bmThumb;

	public ShareToTimelineDialog(Context context,int theme) {
		super(context,theme);
	}
	
	public ShareToTimelineDialog(Context context) {
		super(context,R.style.share_to_dialog_new);
	}
		
	public void setNewsBean(BonusNewsBean bean){
		mBean=bean;
		// A max width and height of 0 asks Volley for the image at full size. RGB_565 uses 2 bytes
		// per pixel with no alpha, so a 200x200 image takes 80,000 bytes.
		ImageRequest imgRequest = new ImageRequest(mBean.getmImage(), 
				new Response.Listener<Bitmap>(){
					@Override
					public void onResponse(Bitmap bitmap) {
						bmThumb=bitmap;					
					}
				}, 
				0, 
				0, 
				Bitmap.Config.RGB_565, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// After a failed load the share goes out with a null thumbnail.
						bmThumb=null;
					}
				});
		QianghongbaoApp.getInstance().addToRequestQueue(imgRequest);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_share_to_timeline);
		
		btnShareTo=(ImageButton)findViewById(R.id.btn_share_timeline);
		btnCancel=(TextView)findViewById(R.id.btn_share_cancel);
		btnShareTo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// Same full-width, bottom gravity layout as ShareToDialog.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(this.getWindow().getAttributes());
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);
		
		// A second request for the same URL. Whichever response arrives last sets bmThumb.
		ImageRequest imgRequest = new ImageRequest(mBean.getmImage(), 
				new Response.Listener<Bitmap>(){
					@Override
					public void onResponse(Bitmap bitmap) {
						bmThumb=bitmap;					
					}
				}, 
				0, 
				0, 
				Bitmap.Config.RGB_565, 
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						bmThumb=null;
					}
				});
		QianghongbaoApp.getInstance().addToRequestQueue(imgRequest);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_share_timeline){			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on a new thread. The true argument matches the one ShareToDialog passes
					// for its moments button.
					WeiXinUtils.getInstence(getContext()).sendUrlMsg(getContext(), mBean.getmDetail(), bmThumb, mBean.getmTitle(), "", true);
					dismiss();
				}
			}).start();
		}else if(v.getId() == R.id.btn_share_cancel){
			this.dismiss();
		}	
	}
}
