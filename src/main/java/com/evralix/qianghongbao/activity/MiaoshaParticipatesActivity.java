/*
 * Shows the people taking part in one round as a paged list, loaded from a server and refreshed by
 * pulling. onCreate wires the list, the pull listeners and a scroll listener, then starts a
 * first-page load. queryParticipates posts the stored open id, the round id and a paging cursor,
 * and its reply fills dataParticipates, which ParticipatesAdapter renders. A pull-down resets the
 * cursor and replaces the rows, while each pull-up sends the cursor from the previous reply and
 * appends rows. Both callbacks end the refresh indicator.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.evralix.qianghongbao.util.JSONUtil;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class MiaoshaParticipatesActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "[MS-Parti]";
    private PullToRefreshListView ptrParticipates;
    private ParticipatesAdapter adapterParticipates;
    /**
     * Backing rows for ParticipatesAdapter; only the response callback adds to it or clears it.
     */
    private LinkedList<ParticipateBean> dataParticipates = new LinkedList<ParticipateBean>();
    /**
     * Round to list, read from the "seckill_round_id" extra; 0 when the extra is absent.
     */
    private int roundId;
    /**
     * Paging cursor sent with every request: emptied for a pull-down, then replaced by the
     * "callback" field of each successful reply.
     */
    private String callbackReturn = "";
    /**
     * First visible row seen by the previous onScroll call, used to tell whether the list moved
     * down or up.
     */
    private int ptrFirstVisible = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roundId = getIntent().getIntExtra("seckill_round_id", 0);
        setContentView(R.layout.layout_ms_participates);
        TextView tvTitle = (TextView) findViewById(R.id.tv_ms_page_title);
        tvTitle.setText("本期竞争者");
        ImageButton ibBack = (ImageButton) findViewById(R.id.btn_ms_page_back);
        ibBack.setOnClickListener(this);
        ptrParticipates = (PullToRefreshListView) findViewById(R.id.ptr_ms_participates);
        // 分页载入数据支持
        adapterParticipates = new ParticipatesAdapter(this);
        // The adapter reads dataParticipates directly, so notifying while it is still empty shows
        // zero rows until the first reply.
        ptrParticipates.getRefreshableView().setAdapter(adapterParticipates);
        adapterParticipates.notifyDataSetChanged();
        // OnRefreshListener2 separates the two pull directions: 1 restarts from the first page, 2
        // asks for the page after the stored cursor.
        ptrParticipates.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryParticipates(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryParticipates(2);
            }
        });
        // 增强ptr刷新控件功能
        ptrParticipates.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                L.i(TAG, "onScroll" + firstVisibleItem + "-" + visibleItemCount + "-" + totalItemCount);
                // Moving deeper, for example first visible 3 then 5, switches the pull label to
                // the load-more text; moving back switches it to the refresh text; no movement
                // keeps the label.
                if (firstVisibleItem > ptrFirstVisible) {
                    ptrParticipates.getLoadingLayoutProxy().setPullLabel(getResources().getString(
                            R.string.ptr_pullup_load));
                } else if (firstVisibleItem < ptrFirstVisible) {
                    ptrParticipates.getLoadingLayoutProxy().setPullLabel(getResources().getString(
                            R.string.ptr_pullup_refresh));
                }
                ptrFirstVisible = firstVisibleItem;
            }
        });
        // Shows the indicator for the initial load; onRefreshComplete in either callback hides it.
        ptrParticipates.setRefreshing();
        queryParticipates(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ms_page_back)
            finish();
    }

    /**
     * direction 1 replaces the rows from the first page, direction 2 appends the next page.
     */
    private void queryParticipates(final int direction) {
        SharedPreferences sharedPref = QianghongbaoApp.getInstance().getSharedPreferences();
        String strOpenId = sharedPref.getString("lm_login_wx_open_id", "");
        // The cursor is cleared before the params are built, so a pull-down always asks for the
        // start.
        if (direction == 1) {
            callbackReturn = "";
        }
        Map<String, String> params = NiuniuRequestUtils.getMSParticipatesParams(strOpenId, roundId, callbackReturn,
                Integer.toString(AndroidUtil.getVersion(this)));
        NiuniuJSONObjectRequest objRequest = new NiuniuJSONObjectRequest(Request.Method.POST,
                "http://seckill.example/seckill.jsp", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.i(TAG, "onResponse" + jsonObject.toString());
                int nReturn = JSONUtil.getInt(jsonObject, "result");
                // Only result 0 touches the rows or the cursor; any other result keeps the old
                // rows but still refreshes the view and ends the indicator.
                if (nReturn == 0) {
                    if (direction == 1) {
                        // Clearing happens only after a good reply, so a failed pull-down leaves
                        // the previous list on screen.
                        dataParticipates.clear();
                    } else if (direction == 2) {
                    }
                    // Stored for the next pull-up; a pull-down overwrites it again.
                    callbackReturn = JSONUtil.getString(jsonObject, "callback");
                    JSONObject[] arData = JSONUtil.getJSONArray(jsonObject, "data");
                    for (JSONObject data : arData) {
                        String dataName = JSONUtil.getString(data, "user_name");
                        String dataHead = JSONUtil.getString(data, "url_head");
                        String dataArea = JSONUtil.getString(data, "area");
                        String dataIp = JSONUtil.getString(data, "ip");
                        int isKing = JSONUtil.getInt(data, "is_seckill_king");
                        String dataAddr = null;
                        if (dataArea.equals("")) {
                            dataAddr = dataIp;
                        } else {
                            dataAddr = dataArea + dataIp;
                        }
                        ParticipateBean participateBean = new ParticipateBean(dataName, dataHead, dataAddr);
                        dataParticipates.addLast(participateBean);
                    }
                }
                adapterParticipates.notifyDataSetChanged();
                ListView ls = ptrParticipates.getRefreshableView();
                // Resyncs the scroll baseline after the list changed, so the next onScroll
                // compares against the current position and not the one before loading.
                ptrFirstVisible = ls.getFirstVisiblePosition();
                ptrParticipates.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.w(TAG, "onErrorResponse" + volleyError.toString());
                // Timeouts get their own message; every other Volley error shows the generic
                // server message.
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(MiaoshaParticipatesActivity.this, getString(R.string.error_network_timeout),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MiaoshaParticipatesActivity.this, getString(R.string.error_network_server_error),
                            Toast.LENGTH_SHORT).show();
                }
                ptrParticipates.onRefreshComplete();
            }
        });
        QianghongbaoApp.getInstance().addToRequestQueue(objRequest, "http_tag_28_participates");
    }

    /**
     * One row: display name, avatar image address and the combined area/ip text.
     */
    class ParticipateBean {
        public String mName;
        public String mUrlHead;
        public String mAddr;

        ParticipateBean(String name, String url, String addr) {
            this.mName = name;
            this.mUrlHead = url;
            this.mAddr = addr;
        }
    }

    private class ParticipatesAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ParticipatesAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per loaded participant.
            return 0 + dataParticipates.size();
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
            // Recycled rows are reused; a layout is inflated only when the list has none to hand
            // back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item_ms_participate, null);
            }
            // position maps straight to an index in dataParticipates, so the list must not shrink
            // between getCount and getView.
            final ParticipateBean bean = dataParticipates.get(position);
            NetworkImageView imgHead = (NetworkImageView) convertView.findViewById(R.id.img_ms_participate);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_ms_participate_name);
            TextView tvIp = (TextView) convertView.findViewById(R.id.tv_ms_participate_ip);
            // Avatar is fetched through the app-wide Volley image loader.
            imgHead.setImageUrl(bean.mUrlHead, QianghongbaoApp.getInstance().getVolleyImageLoader());
            tvName.setText(bean.mName);
            tvIp.setText(bean.mAddr);
            return convertView;
        }
    }
}
