/*
 * Shows a list of shareable news items and reports each completed share to the server.
 * queryBonusWallList posts the stored open id and app version, rebuilds dataBonusWall from the
 * reply, and BonusNewsAdapter renders it. Tapping a row opens its detail page in
 * GeneralWebviewActivity. Tapping its share area stores the row in currentShare, registers
 * mHandler as WXEntryActivity.parentHandler and shows the share dialog. When mHandler receives
 * message 1000 it calls commitBonus, which posts the current item's id and reloads the list on any
 * reply. onDestroy drops the handler registration only while it still belongs to this screen.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.AndroidUtil;
import com.evralix.qianghongbao.util.BonusNewsBean;
import com.evralix.qianghongbao.util.JSONUtil;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.wxapi.WXEntryActivity;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class NbBonusWallActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "[LM-Bonus]";
    private PullToRefreshListView ptrBonusWall;
    /**
     * Rows rendered by BonusNewsAdapter; created in onCreate before the adapter, and rebuilt from
     * scratch by every list reply.
     */
    private LinkedList<BonusNewsBean> dataBonusWall;
    private BonusNewsAdapter adapterBonusWall;
    /**
     * Item whose share dialog was opened last; commitBonus reads its id, so a share tap must come
     * before message 1000 is handled.
     */
    private BonusNewsBean currentShare;
    /**
     * Built on the first share tap and reused for later taps, with the item swapped in each time.
     */
    private ShareToTimelineDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bonus_wall);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_page_back);
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_page_title);
        tvTitle.setText("分享赚牛币");
        ptrBonusWall = (PullToRefreshListView) findViewById(R.id.ptr_bonus_wall);
        dataBonusWall = new LinkedList<BonusNewsBean>();
        adapterBonusWall = new BonusNewsAdapter(this);
        ptrBonusWall.getRefreshableView().setAdapter(adapterBonusWall);
        // Single-direction refresh: every pull reloads the whole list, with no paging cursor.
        ptrBonusWall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                queryBonusWallList();
            }
        });
        // Shows the indicator for the first load; both callbacks of queryBonusWallList clear it.
        ptrBonusWall.setRefreshing();
        queryBonusWallList();
    }

    private void queryBonusWallList() {
        SharedPreferences sharedPref = QianghongbaoApp.getInstance().getSharedPreferences();
        String strOpenId = sharedPref.getString("lm_login_wx_open_id", "");
        Map<String, String> params = NiuniuRequestUtils.getBonusWallParams(strOpenId,
                Integer.toString(AndroidUtil.getVersion(this)));
        NiuniuJSONObjectRequest objRequest = new NiuniuJSONObjectRequest(Request.Method.POST,
                "http://shop.example/share.jsp", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.i(TAG, "onResponse" + jsonObject.toString());
                // Cleared before the result is checked, so a reply with a non-zero result leaves
                // the list empty, while a network error keeps the old rows.
                dataBonusWall.clear();
                int nReturn = JSONUtil.getInt(jsonObject, "result");
                if (nReturn == 0) {
                    JSONObject[] dataArray = JSONUtil.getJSONArray(jsonObject, "data");
                    // A missing "data" array yields an empty list instead of a loop over null.
                    if (dataArray != null) {
                        for (JSONObject data : dataArray) {
                            int newsId = JSONUtil.getInt(data, "id");
                            String newsTitle = JSONUtil.getString(data, "title");
                            String newsSummary = JSONUtil.getString(data, "summary");
                            String newsImage = JSONUtil.getString(data, "url_img");
                            String newsDetail = JSONUtil.getString(data, "url_detail");
                            // Coin amount for sharing this item; -1 makes the row show a plain
                            // share label instead of an amount.
                            int newsBonus = JSONUtil.getInt(data, "nb");
                            BonusNewsBean bonusBean = new BonusNewsBean(newsId, newsTitle, newsSummary, newsImage,
                                    newsDetail, newsBonus);
                            dataBonusWall.addLast(bonusBean);
                        }
                    }
                }
                adapterBonusWall.notifyDataSetChanged();
                ptrBonusWall.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "onErrorResponse" + volleyError.toString());
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(NbBonusWallActivity.this, getString(R.string.error_network_timeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NbBonusWallActivity.this, getString(R.string.error_network_server_error),
                            Toast.LENGTH_SHORT).show();
                }
                ptrBonusWall.onRefreshComplete();
            }
        });
        QianghongbaoApp.getInstance().addToRequestQueue(objRequest, "http_tag_30_bonus_wall");
    }

    private void commitBonus() {
        SharedPreferences sharedPref = QianghongbaoApp.getInstance().getSharedPreferences();
        String strOpenId = sharedPref.getString("lm_login_wx_open_id", "");
        // Uses currentShare's id, so this must only run after a share tap has set currentShare.
        Map<String, String> params = NiuniuRequestUtils.getCommitBonusParams(strOpenId, currentShare.getmId(),
                Integer.toString(AndroidUtil.getVersion(this)));
        NiuniuJSONObjectRequest objRequest = new NiuniuJSONObjectRequest(Request.Method.POST,
                "http://shop.example/share.jsp", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.i(TAG, "onResponse" + jsonObject.toString());
                // Any reply, whatever its result, empties the rows and triggers a full reload, so
                // the list reflects the server state after the share.
                dataBonusWall.clear();
                adapterBonusWall.notifyDataSetChanged();
                queryBonusWallList();
                int nReturn = JSONUtil.getInt(jsonObject, "result");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "onErrorResponse" + volleyError.toString());
                // On a network error nothing is reloaded and the current rows stay on screen.
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(NbBonusWallActivity.this, getString(R.string.error_network_timeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NbBonusWallActivity.this, getString(R.string.error_network_server_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        QianghongbaoApp.getInstance().addToRequestQueue(objRequest, "http_tag_30_commit_bonus");
    }

    @Override
    protected void onDestroy() {
        // WXEntryActivity.parentHandler is static; it is cleared only if it still points at this
        // handler, so a screen that registered later keeps its own registration.
        if (WXEntryActivity.parentHandler == mHandler) {
            WXEntryActivity.parentHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_page_back)
            finish();
    }

    /**
     * Adapter over dataBonusWall; getView sets both click targets on each bind.
     */
    private class BonusNewsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public BonusNewsAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 0 + dataBonusWall.size();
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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item_bonus_wall, null);
            }
            final BonusNewsBean bean = dataBonusWall.get(position);
            // Listeners are set again on every bind so a recycled view opens the item it now
            // shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toWebview = new Intent(context, GeneralWebviewActivity.class);
                    toWebview.putExtra("url_to_load", bean.getmDetail());
                    toWebview.putExtra("title", 33);
                    context.startActivity(toWebview);
                }
            });

            NetworkImageView imgNewsThumb = (NetworkImageView) convertView.findViewById(R.id.img_news_thumb);
            // Placeholder drawable shown in the thumbnail until the network image arrives.
            imgNewsThumb.setDefaultImageResId(R.drawable.img_news_thumb);
            imgNewsThumb
                    .setImageUrl(bean.getmImage(), QianghongbaoApp.getInstance().getVolleyImageLoader());
            TextView tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
            tvNewsTitle.setText(bean.getmTitle());
            TextView tvNewsBonus = (TextView) convertView.findViewById(R.id.tv_news_bonus);
            // A bonus of -1 shows the share label; any other value shows a plus sign, the number
            // and the coin unit, so 5 becomes "+5" followed by the unit.
            if (bean.getmBonus() == -1) {
                tvNewsBonus.setText("分享");
            } else {
                tvNewsBonus.setText("+" + bean.getmBonus() + "牛币");
            }

            ViewGroup groupShare = (ViewGroup) convertView.findViewById(R.id.btn_news_share);
            groupShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registers mHandler before showing the dialog so that a later message 1000
                    // reaches this screen with currentShare already set.
                    currentShare = bean;
                    WXEntryActivity.parentHandler = mHandler;
                    if (shareDialog == null) {
                        shareDialog = new ShareToTimelineDialog(context);
                    }
                    shareDialog.setNewsBean(currentShare);
                    shareDialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Handler handed out through WXEntryActivity.parentHandler; message 1000 runs commitBonus and
     * every other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    commitBonus();
                    break;
                default:
                    break;
            }
        }
    };
}
