/*
 * Shows four group entries and routes taps to the group, VIP or bonus-wall screens, gated by the
 * stored VIP level, and also runs a VIP purchase through WeChat Pay. onResume shows a gift dialog
 * to non-VIP users on every other visit; when mHandler receives MSG_GET_GIFT_MONKEY, the activity
 * shows a progress dialog and posts an order request. Server replies, request errors and anything
 * posted to the static WXPayEntryActivity.orderingHandler all arrive as messages on mHandler,
 * which updates the progress text, builds and sends the PayReq, asks for verification or shows a
 * toast. paymentBean, req and tvProgressInfo are shared between these steps, so an order must be
 * placed before MSG_CALL_WX_PAY or MSG_VERIFY_ORDER is handled.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.evralix.qianghongbao.util.NetUtil;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.util.OrderPaymentStatusBean;
import com.evralix.qianghongbao.util.TheContants;
import com.evralix.qianghongbao.wxapi.WXPayEntryActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LMGroupHomeActivity extends Activity implements View.OnClickListener {
    private static final String TAG="[LM-Group]";

    // list view
    private ListView lvLMGroups;
    /**
     * Reads dataLMGroups directly from the outer class, so the adapter must be created after
     * prepareLmgroupsData has filled that list.
     */
    private LMGroupsAdapter adapterLMGroups;
    /**
     * Row order in the list equals row order on screen, because both getView and the item click
     * handler index this list by position.
     */
    private List<LMGroupBean> dataLMGroups;
    // progress dialog & place order
    private AlertDialog progressDialog;
    /**
     * Assigned only in showProgressBar, so the MSG_CALL_WX_PAY and MSG_VERIFY_ORDER handlers
     * depend on the progress dialog having been shown first.
     */
    private TextView tvProgressInfo;
    // wx pay
    private OrderPaymentStatusBean paymentBean;
    /**
     * Created with no app id; the app id sent by the server is registered later, in sendPayReq,
     * just before each request is sent.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    Map<String,String> resultunifiedorder;
    /**
     * Collects each signing string and signature as genPayReq runs; it is appended to on every
     * payment and never cleared.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * A single request object is reused across payments; genPayReq overwrites every field it
     * sends, so values from an earlier order do not carry over.
     */
    PayReq req = new PayReq();
    // for big gift monkey
    public static final int MSG_GET_GIFT_MONKEY = 0x1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_lmgroup_home);
        // title
        findViewById(R.id.btn_page_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_page_title)).setText(R.string.title_lmgroups);
        findViewById(R.id.btn_page_option).setVisibility(View.GONE);

        // list view
        lvLMGroups = (ListView)findViewById(R.id.list_lmgroups);
        // Must run before the adapter is built, because getCount reads dataLMGroups straight away.
        prepareLmgroupsData();
        adapterLMGroups =new LMGroupsAdapter(this);
        lvLMGroups.setAdapter(adapterLMGroups);
        lvLMGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LMGroupBean bean = dataLMGroups.get(position);
                // Switches on the bean's id, not the position, so reordering rows in
                // prepareLmgroupsData does not change where each row leads.
                switch (bean.mId){
                    case ID_LMGROUP_NORMAL:{
                        MobclickAgent.onEvent(LMGroupHomeActivity.this, "d22_2");
                        Intent intent = new Intent(LMGroupHomeActivity.this,LMGroupActivity.class);
                        intent.putExtra("lmgroup_type", 0);
                        startActivity(intent);
                        break;
                    }
                    case ID_LMGROUP_VIP2:{
                        MobclickAgent.onEvent(LMGroupHomeActivity.this, "d22_3");
                        // A VIP level of 2 or higher opens group type 2; for example,
                        // user_vip_type 3 passes both this gate and the VIP3 gate. Lower levels
                        // get the info dialog instead.
                        if ( Config.getInstance().user_vip_type >= 2) {
                            Intent intentVip2 = new Intent(LMGroupHomeActivity.this,LMGroupActivity.class);
                            intentVip2.putExtra("lmgroup_type", 2);
                            startActivity(intentVip2);
                        } else{
                            LMGroupInfoDialog infoDialog = new LMGroupInfoDialog(LMGroupHomeActivity.this);
                            infoDialog.show();
                        }
                        break;
                    }
                    case ID_LMGROUP_VIP3:{
                        MobclickAgent.onEvent(LMGroupHomeActivity.this, "d22_5");
                        if ( Config.getInstance().user_vip_type >= 3) {
                            Intent intentVip3 = new Intent(LMGroupHomeActivity.this,LMGroupActivity.class);
                            intentVip3.putExtra("lmgroup_type", 3);
                            startActivity(intentVip3);
                        } else{
                            // Users below level 3 are sent to the VIP home screen to upgrade
                            // instead of into the group.
                            Intent intentVIP = new Intent(LMGroupHomeActivity.this,VIPHomeActivity.class);
                            startActivity(intentVIP);
                        }
                        break;
                    }
                    case ID_LMGROUP_NEWS:{
                        MobclickAgent.onEvent(LMGroupHomeActivity.this, "d22_6");
                        Intent intentNews = new Intent(LMGroupHomeActivity.this,NbBonusWallActivity.class);
                        startActivity(intentNews);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // handler
        WXPayEntryActivity.orderingHandler = this.mHandler;
    }

    /**
     * Builds a new dialog on every call and keeps only the newest in progressDialog. The custom
     * view is set after show() so it replaces the AlertDialog's own content. The width is 260 dp
     * turned into pixels: at a density of 2.0 that is 520 px.
     */
    private void showProgressBar(){
        L.i(TAG,"showProgressBar called in onCreate");
        // dialog
        View progressView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_progressbar, null);
        this.tvProgressInfo =(TextView)progressView.findViewById(R.id.tv_progress_info);
        tvProgressInfo.setText(this.getString(R.string.payment_place_order));

        AlertDialog.Builder bdlgBuilder = new AlertDialog.Builder(this);
        this.progressDialog = bdlgBuilder.create();
        this.progressDialog.show();
        this.progressDialog.getWindow().setContentView(progressView);

        // width & gravity
        WindowManager.LayoutParams lp= this.progressDialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        lp.gravity= Gravity.CENTER;
        lp.width = (int)(dm.density *260);
        progressDialog.getWindow().setAttributes(lp);
    }
    private void hideProgressBar(){
        // The null check covers failures that arrive before any dialog was shown. Only the most
        // recent dialog can be dismissed.
        if ( progressDialog != null ){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences lmPref = QianghongbaoApp.getInstance().getSharedPreferences();
        // Counts how many times a non-VIP user has reached this screen, and the count persists
        // across launches.
        int show_times = lmPref.getInt("lm_gift_monkey_show_times", 0);
        // Only users with VIP level 0 or below see the gift dialog and advance the counter, so VIP
        // users never change it.
        if (Config.getInstance().user_vip_type <1 ){
            // Shows the dialog on even counts: 0 shown, 1 skipped, 2 shown, so it appears on every
            // other resume.
            if (show_times%2 == 0){
                if (monkeyDialog == null) {
                    // Creates the dialog once and reuses it on later resumes; it gets mHandler so
                    // it can post MSG_GET_GIFT_MONKEY.
                    monkeyDialog = new BigGiftMonkeyDialog(this, this.mHandler);
                }
                monkeyDialog.show();
            }
            show_times++;
            // commit() writes the count synchronously, so it is stored before the user can leave
            // the screen.
            lmPref.edit().putInt("lm_gift_monkey_show_times",show_times).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handler only if it is still this instance's, so a newer instance that
        // registered its own handler keeps it.
        if (WXPayEntryActivity.orderingHandler == this.mHandler) {
            WXPayEntryActivity.orderingHandler = null;
        }
        super.onDestroy();
    }
    /* click handler, back */
    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.btn_page_back){
            this.finish();
        }
    }
    /**
     * Holds the data for one row. mId holds one of the ID_LMGROUP_* values, not the row position,
     * and drawable and text are resolved when the list is built.
     */
    private class LMGroupBean{
        protected int mId;
        protected int mImgId;
        protected String mTitle;
        protected String mSubTitle;
        LMGroupBean(int id,int imgId, String title, String sub){
            mId = id;
            mImgId = imgId;
            mTitle = title;
            mSubTitle = sub;
        }
    }
    private void prepareLmgroupsData(){
        dataLMGroups = new ArrayList<LMGroupBean>();
        dataLMGroups.add(new LMGroupBean(ID_LMGROUP_NORMAL,
                R.drawable.img_lmgroup_normal,
                this.getResources().getString(R.string.title_lmgroup_normal),
                this.getResources().getString(R.string.subtitle_lmgroup_normal)));
        dataLMGroups.add(new LMGroupBean(ID_LMGROUP_VIP2,
                R.drawable.img_lmgroup_vip2,
                this.getResources().getString(R.string.title_lmgroups_vip2),
                this.getResources().getString(R.string.subtitle_lmgroups_vip2)));
        dataLMGroups.add(new LMGroupBean(ID_LMGROUP_VIP3,
                R.drawable.img_lmgroup_vip3,
                this.getResources().getString(R.string.title_lmgroups_vip3),
                this.getResources().getString(R.string.subtitle_lmgroups_vip3)));
        dataLMGroups.add(new LMGroupBean(ID_LMGROUP_NEWS,
                R.drawable.img_lmgroup_news,
                this.getResources().getString(R.string.title_lmgroups_news),
                this.getResources().getString(R.string.subtitle_lmgroups_news)));
    }
    /**
     * These ids are matched only in the item click switch, so they need only be distinct from one
     * another.
     */
    private static final int ID_LMGROUP_NORMAL = 0;
    private static final int ID_LMGROUP_VIP2 = 1;
    private static final int ID_LMGROUP_VIP3 = 2;
    private static final int ID_LMGROUP_NEWS = 16;

    /**
     * getItem and getItemId both return the position; the row data comes from dataLMGroups, never
     * from getItem.
     */
    private class LMGroupsAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context mContext;

        public LMGroupsAdapter(Context context){
            super();
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return dataLMGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view =null;
            if ( convertView != null ){
                view = convertView;
            }else{
                view = inflater.inflate(R.layout.layout_item_lmgroup, null);
            }
            ImageView image = (ImageView)view.findViewById(R.id.img_lmgroup_item);
            TextView title = (TextView)view.findViewById(R.id.title_lmgroup_item);
            TextView subTitle = (TextView)view.findViewById(R.id.subtitle_lmgroup_item);
            LMGroupBean bean = dataLMGroups.get(position);
            image.setImageResource(bean.mImgId);
            title.setText(bean.mTitle);
            subTitle.setText(bean.mSubTitle);
            return view;
        }
    }

    // handler for message
    static final int MSG_INFO_ORDER_SUCCESS = 0x5001;
    static final int MSG_INFO_ORDER_FAIL = 0x5002;
    static final int MSG_ERR_SERVER = 0x5003;
    static final int MSG_CALL_WX_PAY = 0x6001;
    public static final int MSG_VERIFY_ORDER = 0x6002;
    public static final int MSG_ERR_CALL_WX_PAY = 0x6004;

    private BigGiftMonkeyDialog monkeyDialog = null;

    /**
     * Created when the activity is instantiated, so it is bound to the main thread. Request
     * callbacks and external payment messages are therefore handled here, where the UI can be
     * touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what ){
                case MSG_GET_GIFT_MONKEY:
                    // The gift dialog is closed before the progress dialog appears, and the order
                    // is posted immediately after.
                    if (monkeyDialog != null) {
                        monkeyDialog.dismiss();
                    }
                    showProgressBar();
                    placeVIPOrder();
                    break;
                case MSG_ERR_SERVER:{
                    hideProgressBar();
                    Toast.makeText(LMGroupHomeActivity.this, "服务器错误",Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_INFO_ORDER_SUCCESS:{
                    hideProgressBar();
                    Toast.makeText(LMGroupHomeActivity.this, "恭喜您成为牛牛VIP",Toast.LENGTH_SHORT).show();
                    // A successful order closes this screen, so the user returns to wherever they
                    // came from.
                    LMGroupHomeActivity.this.finish();
                    break;
                }
                case MSG_INFO_ORDER_FAIL:{
                    hideProgressBar();
                    Toast.makeText(LMGroupHomeActivity.this, "请重新购买",Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_ERR_CALL_WX_PAY:{
                    // Re-posts the failure as MSG_INFO_ORDER_FAIL, so both error paths share the
                    // same hide-and-toast handling.
                    sendMessage(obtainMessage(MSG_INFO_ORDER_FAIL));
                    break;
                }
                case MSG_CALL_WX_PAY:{
                    tvProgressInfo.setText(LMGroupHomeActivity.this.getString(R.string.payment_call_wxpay));
                    // Uses the paymentBean field rather than msg.obj; both hold the same object
                    // when the message comes from placeVIPOrder.
                    genPayReq(paymentBean);
                    sendPayReq();
                    break;
                }
                case MSG_VERIFY_ORDER:{
                    tvProgressInfo.setText(LMGroupHomeActivity.this.getString(R.string.payment_verify_order));
                    // The progress dialog stays open while verification runs, and the result
                    // arrives as a new message.
                    verifyPaymentStatus();
                    break;
                }
                default:
                    break;
            }
        }
    };
    // place vip order
    private void placeVIPOrder() {
        // Reads the stored user id and open id, with an empty string when none is stored. Both are
        // passed along with the fixed value 5, the package name and the app version to build the
        // buy request.
        SharedPreferences lmPref = QianghongbaoApp.getInstance().getSharedPreferences();
        String strUserId = lmPref.getString(TheContants.LUCKY_MONEY_USER_ID, "");
        String strOpenId = lmPref.getString("lm_login_wx_open_id", "");
        Map<String,String> reqParams = NiuniuRequestUtils.getVipBuyParams(strUserId,strOpenId,5,this.getPackageName(),Integer.toString(AndroidUtil.getVersion(this)));
        // request
        NiuniuJSONObjectRequest placeOrderRequest = new NiuniuJSONObjectRequest(
                Request.Method.POST,
                "https://shop.example/buy_vip.jsp",
                reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        L.i(TAG,"onResponse" + jsonObject.toString());
                        int result = JSONUtil.getInt(jsonObject,"result");
                        // Maps the server result: 0 posts success, 1 or 2 post failure, and 3
                        // starts payment. Any other value posts nothing, so the progress dialog
                        // stays on screen.
                        if ( result ==0 ){
                            L.w(TAG,"should not come here");
                            Message msg = mHandler.obtainMessage(MSG_INFO_ORDER_SUCCESS);
                            msg.sendToTarget();
                        }else if ( result == 1 || result ==2 ){
                            L.w(TAG,"payment failed.");
                            Message msg = mHandler.obtainMessage(MSG_INFO_ORDER_FAIL);
                            msg.sendToTarget();
                        }else if ( result == 3){
                            L.i(TAG,"Call wx pay ....");
                            // Get payment bean
                            String strProductOrderId = JSONUtil.getString(jsonObject,"product_order_id");
                            String strTradeOrderId = JSONUtil.getString(jsonObject, "trade_order_id");
                            String strPrepareOrderId = JSONUtil.getString(jsonObject,"prepare_order_id");
                            String strOutTradeNo = JSONUtil.getString(jsonObject,"out_trade_no");
                            String strAppId = JSONUtil.getString(jsonObject,"app_id");
                            String strMchId = JSONUtil.getString(jsonObject,"mch_id");

                            // The constructor takes the out trade number before the prepare order
                            // id, which is not the order in which the fields are read above.
                            paymentBean = new OrderPaymentStatusBean(strProductOrderId,strTradeOrderId,strOutTradeNo,strPrepareOrderId,strAppId,strMchId);
                            // Call pay
                            Message msg = mHandler.obtainMessage(MSG_CALL_WX_PAY);
                            msg.obj = paymentBean;
                            msg.sendToTarget();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG,"onErrorResponse" +  volleyError.toString());
                // Any network or parse error reported by the request goes to MSG_ERR_SERVER, which
                // hides the progress dialog and shows a toast.
                Message msg = mHandler.obtainMessage(MSG_ERR_SERVER);
                msg.sendToTarget();
            }
        });
        // The request is queued on the app-wide queue under its own tag; sending happens off the
        // main thread and the listeners post back to mHandler.
        QianghongbaoApp.getInstance().addToRequestQueue(placeOrderRequest, "http_tag_buy_vip");
    }

    // verify payment
    private void verifyPaymentStatus() {
        // Verification is keyed by the out trade number stored in paymentBean, so paymentBean must
        // still refer to the order just paid.
        Map<String,String> reqParams = NiuniuRequestUtils.getPaymentVerifyParams(this.getPackageName(),paymentBean.getmOutTradeNo(),Integer.toString(AndroidUtil.getVersion(this)));
        // request
        NiuniuJSONObjectRequest placeOrderRequest = new NiuniuJSONObjectRequest(
                Request.Method.POST,
                "https://shop.example/pay_order_verify.jsp",
                reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        L.i(TAG,"onResponse" + jsonObject.toString());
                        int result = JSONUtil.getInt(jsonObject,"result");
                        if ( result ==0 ){
                            L.i(TAG,"should not come here");
                            // On success, the full response is passed to NetUtil.parseConfig
                            // before the success message is posted. Every nonzero result counts as
                            // failure.
                            NetUtil.parseConfig(jsonObject);
                            Message msg = mHandler.obtainMessage(MSG_INFO_ORDER_SUCCESS);
                            msg.sendToTarget();
                        }else{
                            L.w(TAG,"payment failed.");
                            Message msg = mHandler.obtainMessage(MSG_INFO_ORDER_FAIL);
                            msg.sendToTarget();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG,"onErrorResponse" + volleyError.toString());
                Message msg = mHandler.obtainMessage(MSG_ERR_SERVER);
                msg.sendToTarget();
            }
        });
        QianghongbaoApp.getInstance().addToRequestQueue(placeOrderRequest, "http_tag_verify_payment");
    }


    /**
     * Fills the reused req from the server's order data, using a fresh nonce and the current time
     * in seconds.
     */
    private void genPayReq(OrderPaymentStatusBean status){
        req.appId = status.getmAppId();
        req.partnerId = status.getmMchId();
        req.prepayId = status.getmPrepareOrderId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = this.genNonceStr();
        req.timeStamp = String.valueOf(this.genTimeStamp());

        // The parameters are listed in ascending key order (appid, noncestr, package, partnerid,
        // prepayid, timestamp). WeChat Pay signs over sorted keys, and genAppSign joins them in
        // list order, so adding a key out of order would change the signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        sb.append("sign\n"+req.sign+"\n\n");

        L.e(TAG,signParams.toString());
    }
    private void sendPayReq(){
        // Call wx pay ....
        msgApi.registerApp(paymentBean.getmAppId());
        L.e(TAG,req.sign + "-" + req.openId);
        msgApi.sendReq(req);
    }

    /**
     * Walks the pull parser and maps each start tag other than the root "xml" to its text. For
     * example, "<xml><a>1</a><b>2</b></xml>" gives {a=1, b=2}. A repeated tag keeps its last
     * value. An element with child elements makes nextText throw, and like any parse error this is
     * logged and the method returns null.
     */
    public Map<String,String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName=parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if ("xml".equals(nodeName) == false) {
                            xml.put(nodeName,parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            L.e(TAG,e.toString());
        }
        return null;

    }

    /**
     * Joins the parameters as name=value& in list order, appends key= and the fixed key, and
     * returns the MD5 digest in upper case. For [(a,1),(b,2)] the signed text is "a=1&b=2&key="
     * followed by the key. Values are not encoded, and empty values are still included.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("abcdefghijklmnopqrstuvwxyz012345");


        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        L.e(TAG,"wpay package sign:" + packageSign);
        return packageSign;
    }
    /**
     * Uses the same joining and digest as genPackageSign, and also records the signed text in the
     * shared sb buffer.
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
        sb.append("abcdefghijklmnopqrstuvwxyz012345");

        this.sb.append("sign str\n"+sb.toString()+"\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        L.e(TAG, "wpay app sign:" + appSign);
        return appSign;
    }
    /**
     * Wraps each pair as <name>value</name> inside <xml>, in list order. Values are inserted
     * without escaping.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<"+params.get(i).getName()+">");
            sb.append(params.get(i).getValue());
            sb.append("</"+params.get(i).getName()+">");
        }
        sb.append("</xml>");
        L.e(TAG,sb.toString());
        return sb.toString();
    }
    /**
     * Hashes a random number between 0 and 9999, so there are at most 10000 distinct nonces.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
    private long genTimeStamp() {
        // Converts milliseconds to whole seconds with integer division; for example, 1234567 ms
        // gives 1234.
        return System.currentTimeMillis() / 1000;
    }
    private String genOutTradNo() {
        // Hashes the current millisecond time, so two calls within the same millisecond return the
        // same number.
        return MD5.getMessageDigest(String.valueOf(System.currentTimeMillis()).getBytes());
    }
    /**
     * Builds the unified-order parameters in ascending key order, signs them with genPackageSign,
     * and appends sign last so it is not part of its own signed text. It then renders them with
     * toXml. Any exception while building the attach JSON or the list is logged and returns null.
     */
    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();
        try {
            String	nonceStr = genNonceStr();
            xml.append("</xml>");


            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
            JSONObject attachObj = new JSONObject();
            attachObj.put("user_id",QianghongbaoApp.getInstance().getSharedPreferences().getString(TheContants.LUCKY_MONEY_USER_ID,""));
            attachObj.put("vip_type",5);
            attachObj.put("imei", AndroidUtil.getImei(this));
            attachObj.put("channel", AndroidUtil.getUmengChannel(this));
            // attach carries the user id, the VIP type, the IMEI and the Umeng channel as one JSON
            // string.
            packageParams.add(new BasicNameValuePair("attach",attachObj.toString()));
            packageParams.add(new BasicNameValuePair("body", "开通VIP服务"));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WECHAT_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", "http://pay.example/weixin_pay.jsp"));
            packageParams.add(new BasicNameValuePair("out_trade_no", genOutTradNo()));
            packageParams.add(new BasicNameValuePair("spbill_create_ip","127.0.0.1"));
            // WeChat Pay's total_fee is in the smallest currency unit, so 1990 here is 19.90.
            packageParams.add(new BasicNameValuePair("total_fee", Integer.toString(1990)));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));

            String xmlstring =toXml(packageParams);

            return xmlstring;

        } catch (Exception e) {
            L.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            return null;
        }
    }
}
