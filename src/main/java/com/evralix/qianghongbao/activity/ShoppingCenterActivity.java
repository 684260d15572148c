/*
 * Shop hub screen that shows the balance from Config, as cash in hundredths with two decimals and
 * as a whole "nb" count, and routes clicks. The nb item opens OrderingActivity with item index 7,
 * and the other two items open YyscMainActivity and MiaoshaMainActivity. The "not enough" label
 * shows a CashNotEnoughDialog built with mHandler. Messages 32769 and 32770 on that handler open
 * the Baidu offers wall or NbBonusWallActivity. BACK finishes the activity.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.umeng.analytics.MobclickAgent;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.widget.AdjustableImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingCenterActivity extends Activity implements View.OnClickListener{
	private static final String TAG="[LM-Shopping]";
	
	private CashNotEnoughDialog cashNotEnoughDialog;
	private ShareToDialog shareToDialog;
	
	private TextView tvPageTitle,tvShoppingCash,tvShoppingNB,tvShoppingNotEnough;
	private AdjustableImageView btnShopItemNb,btnShopItemYysc,btnShopItemMS;

	private ArrayList<ImageButton> listShopItems = new ArrayList<ImageButton>();

	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	private DecimalFormat integerFormat = new DecimalFormat("##0");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopping_center);
		
		tvPageTitle=(TextView)findViewById(R.id.tv_page_title);
		tvPageTitle.setText(getResources().getString(R.string.title_shop_center));
		tvShoppingCash=(TextView)findViewById(R.id.tv_shopping_cash);
		// Casting to float before dividing keeps the cents. 1505 gives 15.05, where integer
		// division would give 15.
		tvShoppingCash.setText(decimalFormat.format((float)Config.getInstance().user_balance/100));
		tvShoppingNB=(TextView)findViewById(R.id.tv_shopping_nb);
		// The "##0" pattern prints no decimals, so any fraction is rounded away.
		tvShoppingNB.setText(integerFormat.format(Config.getInstance().user_balance_nb));
		
		btnShopItemNb=(AdjustableImageView)findViewById(R.id.btn_shopping_nb);
		btnShopItemYysc=(AdjustableImageView)findViewById(R.id.btn_shopping_yysc);
		btnShopItemMS=(AdjustableImageView)findViewById(R.id.btn_shopping_seckill);
		tvShoppingNotEnough=(TextView)findViewById(R.id.tv_shopping_not_enough);
		
		tvShoppingNotEnough.setOnClickListener(this);
		btnShopItemNb.setOnClickListener(this);
		btnShopItemYysc.setOnClickListener(this);
		btnShopItemMS.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_shopping_not_enough){
			// The dialog is built once on first click and then reused, so every later click shows
			// the same instance.
			if(cashNotEnoughDialog==null){
				cashNotEnoughDialog = new CashNotEnoughDialog(this,mHandler);
				cashNotEnoughDialog.show();
			}else{
				cashNotEnoughDialog.show();
			}
		}else if(v.getId() == R.id.btn_shopping_nb){
			//Purchase NB
			MobclickAgent.onEvent(ShoppingCenterActivity.this, "d17_21");
			purchaseItem(7);
		}else if(v.getId() == R.id.btn_shopping_yysc){
			//Go To Mall
			MobclickAgent.onEvent(ShoppingCenterActivity.this, "d17_22");
			Intent intentMall = new Intent(this, YyscMainActivity.class);
	    	startActivity(intentMall);
		}else if(v.getId() == R.id.btn_shopping_seckill){
			//Go to Miaosha
			Intent intentMS = new Intent(this, MiaoshaMainActivity.class);
	    	startActivity(intentMS);
		}
    }
	
	/**
	 * The index reaches OrderingActivity as the int extra "SHOP_ITEM_INDEX". The nb button passes
	 * 7.
	 */
	public void purchaseItem(int itemIndex){		
		Intent intentOrdering = new Intent(this, OrderingActivity.class);
        intentOrdering.putExtra("SHOP_ITEM_INDEX", itemIndex);
        startActivity(intentOrdering);
	}
	
	/**
	 * Built with the no-argument constructor on the main thread, so handleMessage runs on the UI
	 * thread and can start activities directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 32769:
				// The user name is set to the app name and the points listener is cleared before
				// the offers wall opens for this place id.
				OffersManager.setUserName(ShoppingCenterActivity.this, getResources().getString(R.string.app_name));
				OffersManager.setPointsUpdateListener(ShoppingCenterActivity.this,null);
				OffersManager.showOffersWithPlaceId(ShoppingCenterActivity.this, "2069197");
				break;
			case 32770:
				Intent newsIntent = new Intent(ShoppingCenterActivity.this,NbBonusWallActivity.class);
				startActivity(newsIntent);
				break;
			}
		}
	};
	
	public void goBack(View view) {
		this.finish();
	}
	
	//Respond to the BACK key
	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event){
      	boolean supRetVal=false;
      	// BACK is consumed by finishing through goBack and returning true. All other keys fall
      	// through to the default handling.
      	if(keyCode == KeyEvent.KEYCODE_BACK){
      		View view = findViewById(R.id.btn_setting_back);
          	goBack(view);
          	supRetVal=true;
      	}else{
      		supRetVal = super.onKeyDown(keyCode, event);
      	} 
      	return supRetVal;
  	}

}
