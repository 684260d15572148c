/*
 * Shows one product round taken from the launching Intent, loads that product's latest winner from
 * the server, and lets the user buy portions of the round. onCreate fills the page from the
 * YyscProductBean and calls queryGoodsDetail, whose reply builds productLastOwnerBean for
 * displayHistory. A buy click either opens YyscPaymentDialog when the balance is short or calls
 * buyLuckyNumbers. Each later step reports back through payHandler messages: a server result of 3
 * leads to a signed WeChat PayReq, MSG_VERIFY_ORDER leads to verifyPaymentStatus, and success,
 * failure or network errors close the progress dialog with a toast. paymentBean and tvProgressInfo
 * are shared between these steps.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.AndroidUtil;
import com.evralix.qianghongbao.util.Config;
import com.evralix.qianghongbao.util.JSONUtil;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.MD5;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.util.OrderPaymentStatusBean;
import com.evralix.qianghongbao.util.YyscProductBean;
import com.evralix.qianghongbao.util.YyscUserOrderBean;
import com.evralix.qianghongbao.widget.SimpleNumberPicker;
import com.evralix.qianghongbao.wxapi.WXPayEntryActivity;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles its own clicks, dispatching on view id in onClick.
 */
public class YyscGoodsDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG="[YYSC-Detail]";
	/**
	 * The most recent history request and its parameters, both reassigned on every
	 * queryGoodsDetail call.
	 */
	private NiuniuJSONObjectRequest objRequest;
	private Map<String,String> reqParams;
	private String callbackReturn="";
	/**
	 * Read from the Intent extra "yysc_product" in onCreate; every later method reads it without a
	 * null check.
	 */
	private YyscProductBean productBean;
	/**
	 * Latest winner built from the history reply; it stays null until a reply with result 0 and
	 * exactly one record arrives, and displayHistory shows nothing while it is null.
	 */
	private YyscUserOrderBean productLastOwnerBean;
	private ViewGroup vgHistory;
	/**
	 * Prints numbers with no fraction digits, so a round value of 12 prints as "12".
	 */
	private DecimalFormat df=new DecimalFormat("##0");
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	private SimpleNumberPicker snp;
	/**
	 * Order returned by buyLuckyNumbers when the server replies with result 3; genPayReq reads its
	 * ids and verifyPaymentStatus its out trade number, so it must be set before either runs.
	 */
	private OrderPaymentStatusBean paymentBean;
	/**
	 * Created in a field initializer with this activity as context; sendPayReq registers the app
	 * id on it before each send.
	 */
	final IWXAPI msgApi=WXAPIFactory.createWXAPI(this, null);
	/**
	 * A single request object reused for every payment; genPayReq overwrites every signed field
	 * before sendPayReq sends it.
	 */
	private PayReq req = new PayReq();
	/**
	 * Created on the first short-balance purchase and reused afterwards; it holds payHandler, so
	 * its messages arrive here.
	 */
	private YyscPaymentDialog paymentDialog;
	private AlertDialog progressDialog;
	/**
	 * Text view inside the latest progress dialog. showProgressBar sets it and the WeChat steps
	 * update it, so those steps need showProgressBar to have run first.
	 */
	private TextView tvProgressInfo;
	
	/**
	 * History type passed to getYyscProductHistoryParams; the reply handler accepts exactly one
	 * record back.
	 */
	private static final int HISTORY_TYPE_LAST=0;
	/**
	 * Fills the labels, the picker and the listeners from the Intent's product before any network
	 * call, then starts the history request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yysc_goods_detail);
		
		productBean=getIntent().getParcelableExtra("yysc_product");
		
		
		TextView tvPageTitle=(TextView) findViewById(R.id.tv_yysc_page_title);
		tvPageTitle.setText(R.string.yysc_title_goods_detail);
		ImageButton btnPageBack=(ImageButton) findViewById(R.id.btn_yysc_page_back);
		btnPageBack.setOnClickListener(this);
		ImageButton btnPageOption=(ImageButton) findViewById(R.id.btn_yysc_page_option);
		btnPageOption.setOnClickListener(this);
		
		NetworkImageView imgGoodBig=(NetworkImageView) findViewById(R.id.img_yysc_goods_big);
		imgGoodBig.setDefaultImageResId(R.drawable.yysc_img_shopping_default);
		imgGoodBig.setImageUrl(productBean.getmUrlImg(), QianghongbaoApp.getInstance().getVolleyImageLoader());
		imgGoodBig.setOnClickListener(this);
		TextView tvGoodsName=(TextView) findViewById(R.id.tv_yysc_goods_name);
		TextView tvGoodsSold=(TextView) findViewById(R.id.tv_yysc_goods_sold);
		TextView tvGoodsTotal=(TextView) findViewById(R.id.tv_yysc_goods_total);
		TextView tvGoodsLeft=(TextView) findViewById(R.id.tv_yysc_goods_left);
		ProgressBar progressBar=(ProgressBar) findViewById(R.id.progress_yysc_goods);
		//fill data here.
		tvGoodsName.setText("["+df.format(productBean.getmRound())+"期]"+productBean.getmGoodsName());
		tvGoodsSold.setText(Integer.toString(productBean.getmPortionSold()));
		tvGoodsTotal.setText(Integer.toString(productBean.getmPortionTotal()));
		tvGoodsLeft.setText(Integer.toString(productBean.getmPortionTotal()-productBean.getmPortionSold()));
		// The float cast keeps the division from truncating: with 30 sold of 120, integer division
		// would give 0, while this gives 0.25 * 100 = 25.
		int percent=(int) ((float)productBean.getmPortionSold()/productBean.getmPortionTotal()*100);
		progressBar.setProgress(percent);
		
		vgHistory=(ViewGroup) findViewById(R.id.ll_yysc_history);
		ViewGroup vgCurrentRound=(ViewGroup) findViewById(R.id.rl_yysc_current_round);
		ViewGroup vgHistroyRounds=(ViewGroup) findViewById(R.id.rl_yysc_history_rounds);
		vgCurrentRound.setOnClickListener(this);
		vgHistroyRounds.setOnClickListener(this);
		
		snp=(SimpleNumberPicker) findViewById(R.id.snp_yysc_portion);
		// The picker's rules are the product's default, minimal portion, the portions still left
		// (120 - 30 = 90 in the example above) and its step.
		snp.setSNPRules(productBean.getmPortionDefault(), productBean.getmPortionMinimal(),
				productBean.getmPortionTotal()-productBean.getmPortionSold(), productBean.getmPortionStep());

		
		Button btnBuy=(Button) findViewById(R.id.btn_yysc_buy);
		btnBuy.setOnClickListener(this);
		
		
		queryGoodsDetail();
	}
	
	private void prepareTestData(){
	}

	/**
	 * Writes the winner panel only when productLastOwnerBean is set; otherwise the views and
	 * vgHistory's visibility stay as they were. The open time goes to java.sql.Date as a
	 * millisecond value and is printed through sdf. The owner arrow is hidden on this page.
	 */
	private void displayHistory(){
		TextView tvLastWinnerGoods=(TextView) findViewById(R.id.tv_yysc_winner_goods);
		NetworkImageView imgWinnerHead=(NetworkImageView) findViewById(R.id.img_yysc_winner_head);
		TextView tvLastWinnerPortion=(TextView) findViewById(R.id.tv_yysc_winner_portion);
		TextView tvLastLuckyNumber=(TextView) findViewById(R.id.tv_yysc_lucky_number);
		TextView tvLastOpenTime=(TextView) findViewById(R.id.tv_yysc_goods_time);
		ImageButton btnOwnerArrow=(ImageButton) findViewById(R.id.yysc_item_owner_arrow);
		if(productLastOwnerBean!=null){
			imgWinnerHead.setImageUrl(productLastOwnerBean.getmOwnerHead(), QianghongbaoApp.getInstance().getVolleyImageLoader());
			tvLastWinnerGoods.setText("["+df.format(productLastOwnerBean.getmRound())+"期]得主:"+productLastOwnerBean.getmOwnerName());
			tvLastWinnerPortion.setText(Integer.toString(productLastOwnerBean.getmOwnerPortion()));
			tvLastLuckyNumber.setText(productLastOwnerBean.getmLuckyCode());
			tvLastOpenTime.setText(sdf.format(new Date(productLastOwnerBean.getmOpenTime())));
			btnOwnerArrow.setVisibility(View.GONE);
			vgHistory.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clears the previous winner first, so a failed or malformed reply leaves nothing stale to
	 * display. It sends the stored WeChat open id and queues a POST on the app-wide Volley queue.
	 * Volley delivers listener callbacks on the main thread, so the listener can touch views
	 * directly.
	 */
	private void queryGoodsDetail(){
		productLastOwnerBean=null;
		String strOpenId = QianghongbaoApp.getInstance().getSharedPreferences().getString("lm_login_wx_open_id", "");
		reqParams = NiuniuRequestUtils.getYyscProductHistoryParams(strOpenId,productBean.getmGoodsId(),HISTORY_TYPE_LAST,callbackReturn,Integer.toString(AndroidUtil.getVersion(this)));
		objRequest = new NiuniuJSONObjectRequest(
				Request.Method.POST, "http://mall.example/yiyuan.jsp", reqParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// for testing
						L.i(TAG, "onResponse"+ jsonObject.toString());
						// invoked when success
						int result = JSONUtil.getInt(jsonObject, "result");
						// Only result 0 builds the winner bean; any other result still reaches
						// displayHistory, which then shows nothing because the bean is null.
						if (result == 0) {
							JSONObject[] dataArray=JSONUtil.getJSONArray(jsonObject, "data");
							// Exactly one record is accepted; zero or several records return
							// before displayHistory is called.
							if(dataArray.length!=1){
								return;
							}
							JSONObject data=dataArray[0];

							int goodsId=JSONUtil.getInt(data, "goods_id");
							String goodsName=JSONUtil.getString(data, "goods_name");
							int goodsRoundId=JSONUtil.getInt(data, "goods_round_id");
							int goodsRound=JSONUtil.getInt(data, "goods_round");
							String luckyNumber=JSONUtil.getString(data, "lucky_code");
							long openTime=JSONUtil.getLong(data, "open_time");
							String winnerHead=JSONUtil.getString(data, "lucky_wx_headimg");
							String winnerName=JSONUtil.getString(data, "lucky_wx_nickname");
							int winnerPortion=JSONUtil.getInt(data, "lucky_total_bought");								

							// The image and detail URLs come from the current product rather than
							// from the reply.
							productLastOwnerBean=new YyscUserOrderBean(goodsId,goodsName,productBean.getmUrlImg(),productBean.getmUrlDetail(),
									goodsRoundId,goodsRound,1);
							productLastOwnerBean.setOpenInfor(luckyNumber, openTime);
							productLastOwnerBean.setOwnerInfor("", winnerName, winnerHead, "", winnerPortion);
							
							
							
						}
						displayHistory();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Errors are only logged, and the history panel keeps its current state.
						L.w(TAG, "onErrorResponse" + volleyError.toString());
					}
				});
		QianghongbaoApp.getInstance().addToRequestQueue(objRequest,
				"http_tag_13_yysc_product_history");
	}
	
	@Override
	protected void onDestroy() {
		// The static handler is cleared only if it still points at this activity's handler. A
		// handler installed by another screen is left alone, and the static field stops
		// referencing this destroyed activity.
		if(WXPayEntryActivity.orderingHandler==payHandler){
			WXPayEntryActivity.orderingHandler=null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_yysc_page_back){
			finish();
		}else if(v.getId()==R.id.btn_yysc_page_option){
			MobclickAgent.onEvent(this, "d17_36");
			Intent wvIntent=new Intent(this,GeneralWebviewActivity.class);
			wvIntent.putExtra("url_to_load", "http://data.example/file/niuniu/help-shop.html");
			startActivity(wvIntent);
		}else if(v.getId()==R.id.img_yysc_goods_big){
			MobclickAgent.onEvent(this, "d17_40");
			Intent wvIntent=new Intent(this,GeneralWebviewActivity.class);
			wvIntent.putExtra("url_to_load", productBean.getmUrlDetail());
			wvIntent.putExtra("title", 17);
			startActivity(wvIntent);
		}else if(v.getId()==R.id.rl_yysc_current_round){
			MobclickAgent.onEvent(this, "d17_41");
			Intent intentParti=new Intent(this,YyscGoodsParticipatesActivity.class);
			intentParti.putExtra("goods_round_id", productBean.getmGoodsRoundId());
			intentParti.putExtra("goods_round", productBean.getmRound());
			startActivity(intentParti);
		}else if(v.getId()==R.id.rl_yysc_history_rounds){
			MobclickAgent.onEvent(this, "d17_43");
			Intent intentHistory=new Intent(this,YyscWinnerHistoryActivity.class);
			intentHistory.putExtra("goods_id", productBean.getmGoodsId());
			startActivity(intentHistory);
		}else if(v.getId()==R.id.btn_yysc_buy){
			// The balance is compared with count times 100, so buying 3 portions needs
			// user_balance_nb of at least 300. Otherwise the payment dialog opens with payHandler,
			// and the handler's 24576 case reads the picker again instead of reusing this count.
			MobclickAgent.onEvent(this, "d17_41");
			int count=snp.getNumber();
			if(Config.getInstance().user_balance_nb<(count*100)){
				if(paymentDialog==null){
					paymentDialog=new YyscPaymentDialog(this, payHandler);
				}
				paymentDialog.show();
			}else{
				// The progress dialog must exist before buyLuckyNumbers runs, because later
				// handler steps write into tvProgressInfo.
				showProgressBar();
				buyLuckyNumbers(count);
			}
		}
	}
	
	/**
	 * Posts the open id, round id, portion count, package name and app version. It then turns the
	 * server's result into a payHandler message: 0 is success, 1 and 2 are failure, 3 carries
	 * WeChat order fields, and a network error becomes MSG_ERR_SERVER. Any other result posts no
	 * message.
	 */
	private void buyLuckyNumbers(int count){
		String strOpenId = QianghongbaoApp.getInstance().getSharedPreferences().getString("lm_login_wx_open_id", "");
		final Map<String, String> reqParams = NiuniuRequestUtils
				.getBuyLuckyNoParams(strOpenId, productBean.getmGoodsRoundId(), count,
						getPackageName(), Integer.toString(AndroidUtil.getVersion(this)));
		NiuniuJSONObjectRequest luckyNoRequest = new NiuniuJSONObjectRequest(
				Request.Method.POST, "https://mall.example/buy_lucky_code.jsp", reqParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// for testing
						L.i(TAG, "onResponse" + jsonObject.toString());
						// invoked when success
						int result = JSONUtil.getInt(jsonObject,
								"result");
						switch (result) {
						case 0:
							L.w(TAG,"rarely come here");
							Message msgOk=payHandler.obtainMessage(LMGroupHomeActivity.MSG_INFO_ORDER_SUCCESS);
							msgOk.sendToTarget();
							break;
						case 1:
						case 2:
						
							L.w(TAG,"payment failed.");
							Message msgFail=payHandler.obtainMessage(LMGroupHomeActivity.MSG_INFO_ORDER_FAIL);
							msgFail.sendToTarget();
							break;
						// Stores the six order fields in paymentBean before posting
						// MSG_CALL_WX_PAY, so the handler and the later verify step both read the
						// same order.
						case 3:
							// 微信
							String strProductOrderId = JSONUtil.getString(
									jsonObject,
									"product_order_id");
							String strTradeOrderId = JSONUtil.getString(
									jsonObject,
									"trade_order_id");
							String strPrepareOrderId = JSONUtil.getString(
									jsonObject,
									"prepare_order_id");
							String strOutTradeNo = JSONUtil.getString(
									jsonObject,
									"out_trade_no");
							String strAppId = JSONUtil.getString(jsonObject,
									"app_id");
							String strMchId = JSONUtil.getString(jsonObject,
									"mch_id");
							paymentBean = new OrderPaymentStatusBean(strProductOrderId,strTradeOrderId,
									strOutTradeNo, strPrepareOrderId, strAppId,
									strMchId);
							Message msg=payHandler.obtainMessage(LMGroupHomeActivity.MSG_CALL_WX_PAY);
							msg.obj=paymentBean;
							msg.sendToTarget();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						L.w(TAG, "onErrorResponse" + volleyError.toString());
						Message msg=payHandler.obtainMessage(LMGroupHomeActivity.MSG_ERR_SERVER);
						msg.sendToTarget();
					}
				});
		QianghongbaoApp.getInstance().addToRequestQueue(luckyNoRequest,
				"http_tag_buy_lucky_no");
	}
	
	/**
	 * Asks the server about the order by the out trade number in paymentBean, so it needs an
	 * earlier result-3 reply. Result 0 becomes success, 1 becomes failure, and a network error
	 * becomes MSG_ERR_SERVER. Other results post nothing, and the progress dialog stays up.
	 */
	private void verifyPaymentStatus(){
		final Map<String, String> reqParams = NiuniuRequestUtils
				.getPaymentVerifyParams(getPackageName(), paymentBean.getmOutTradeNo(), Integer.toString(AndroidUtil.getVersion(this)));
		NiuniuJSONObjectRequest placeOrderRequest = new NiuniuJSONObjectRequest(
				Request.Method.POST, "https://mall.example/pay_order_verify.jsp", reqParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// for testing
						L.i(TAG, "onResponse" + jsonObject.toString());
						// invoked when success
						int result = JSONUtil.getInt(jsonObject,
								"result");
						switch (result) {
						case 0:
							L.w(TAG,"should not come here");
							Message msgOk=payHandler.obtainMessage(LMGroupHomeActivity.MSG_INFO_ORDER_SUCCESS);
							msgOk.sendToTarget();
							break;
						case 1:
							// 如果超时或者未成功，都不应该发生.
							L.w(TAG,"payment failed.");							
							Message msgFail=payHandler.obtainMessage(LMGroupHomeActivity.MSG_INFO_ORDER_FAIL);
							msgFail.sendToTarget();
							break;

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						L.w(TAG, "onErrorResponse" + volleyError.toString());
						Message msgFailNet=payHandler.obtainMessage(LMGroupHomeActivity.MSG_ERR_SERVER);
						msgFailNet.sendToTarget();
					}
				});
		QianghongbaoApp.getInstance().addToRequestQueue(placeOrderRequest,
				"http_tag_verify_payment");
	}
	
	/**
	 * Built with the default constructor on the main thread, so it is bound to the main looper,
	 * and all purchase steps run there in message order. Every terminal case hides the progress
	 * dialog before its toast; the two WeChat steps only update the dialog's text.
	 */
	private Handler payHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LMGroupHomeActivity.MSG_INFO_ORDER_SUCCESS:	//支付ok
				hideProgressBar();
				Toast.makeText(YyscGoodsDetailActivity.this, "恭喜,购买成功", Toast.LENGTH_SHORT).show();
				Intent intentAccount=new Intent(YyscGoodsDetailActivity.this,YyscMainActivity.class);
				startActivity(intentAccount);
				break;
			case LMGroupHomeActivity.MSG_INFO_ORDER_FAIL:	//支付失败
				hideProgressBar();
				Toast.makeText(YyscGoodsDetailActivity.this, "请重新购买", Toast.LENGTH_SHORT).show();
				break;
			case LMGroupHomeActivity.MSG_ERR_SERVER:	//网路出问題
				hideProgressBar();
				Toast.makeText(YyscGoodsDetailActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
				break;
			case LMGroupHomeActivity.MSG_CALL_WX_PAY:	//发起微信请求
				tvProgressInfo.setText(getString(R.string.payment_call_wxpay));
				// The handler is published through the static field before the request leaves.
				// genPayReq must run before sendPayReq because it fills and signs req.
				WXPayEntryActivity.orderingHandler=payHandler;
				genPayReq(paymentBean);
				sendPayReq();				
				break;
			case LMGroupHomeActivity.MSG_VERIFY_ORDER:	//微信支付结束，开始notify server以及确认信息.
				tvProgressInfo.setText(getString(R.string.payment_verify_order));
				verifyPaymentStatus();
				break;
			// Restarts the purchase with the picker's current value and a new progress dialog,
			// taking the same buyLuckyNumbers path as a funded click.
			case 24576:	//余额不足时的支付
				showProgressBar();
				int count=snp.getNumber();
				buyLuckyNumbers(count);
				break;
			case LMGroupHomeActivity.MSG_ERR_CALL_WX_PAY:
				// Routed back through the queue as MSG_INFO_ORDER_FAIL, so the failure toast and
				// the dialog dismissal stay in one place.
				sendMessage(obtainMessage(LMGroupHomeActivity.MSG_INFO_ORDER_FAIL));
				break;
			}
		}
	};
	
	/**
	 * Builds a new dialog on each call and replaces progressDialog and tvProgressInfo with it. The
	 * custom view is set on the window after show(), because AlertDialog installs its own layout
	 * when first shown and would otherwise replace it. The width is 260 density-independent
	 * pixels, so at density 2.0 it is 520 pixels, centred on screen.
	 */
	private void showProgressBar(){
		L.i(TAG, "showProgressBar called in onCreate");
		View progressView=LayoutInflater.from(this).inflate(R.layout.layout_dialog_progressbar, null);
		tvProgressInfo=(TextView) progressView.findViewById(R.id.tv_progress_info);
		tvProgressInfo.setText(getString(R.string.payment_place_order));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		progressDialog=builder.create();
		progressDialog.show();
		progressDialog.getWindow().setContentView(progressView);
		WindowManager.LayoutParams lp=progressDialog.getWindow().getAttributes();
		DisplayMetrics dm=getResources().getDisplayMetrics();
		lp.gravity=Gravity.CENTER;
		lp.width=(int) (dm.density*260);
		progressDialog.getWindow().setAttributes(lp);
	}
	
	private void hideProgressBar(){
		// Does nothing if no dialog has been shown yet.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * use MD5 algorithm to generate a nonce string
	 * @return
	 */
	private String genNonceStr(){
		// The nonce is the MD5 digest of a random integer from 0 to 9999 written in decimal, such
		// as the text "42"; a new Random is made on each call.
		Random random=new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}
	
	/**
	 * generate the time stamp in seconds.
	 * @return
	 */
	private long genTimeStamp(){
		// Integer division drops the milliseconds, so 1,700,000,000,999 ms gives 1,700,000,000 s.
		return System.currentTimeMillis()/1000;
	}
	
	/**
	 * Joins each pair as name=value& in list order, appends key= and the key constant, and returns
	 * the digest from MD5.getMessageDigest in upper case. For pairs a=1 and b=2, the hashed text
	 * is a=1&b=2&key= followed by the key. Reordering params therefore changes the signature.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_PAY_API_KEY");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		L.w(TAG, "wpay app sign:" + appSign);
		return appSign;
	}
	
	/**
	 * Fills req from the server's order, using the merchant id as partner id, then adds a fresh
	 * nonce and a seconds timestamp. The six signed names are added in ascending order because
	 * genAppSign hashes them in list order. The same nonce and timestamp go into both req and the
	 * signature, so the two match.
	 */
	private void genPayReq(OrderPaymentStatusBean bean) {
		req.appId = bean.getmAppId();
		req.partnerId = bean.getmMchId();
		req.prepayId = bean.getmPrepareOrderId();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
		L.w(TAG, signParams.toString());
	}
	
	private void sendPayReq() {
		// Registers the app id on the WeChat API object before sending the req that genPayReq
		// signed; the payment outcome is not returned here.
		msgApi.registerApp("YOUR_WX_APP_ID");
		L.w(TAG,req.sign+"-"+req.openId);
		msgApi.sendReq(req);
	}
}
