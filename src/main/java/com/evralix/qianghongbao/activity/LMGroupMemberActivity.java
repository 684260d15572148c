/*
 * Shows the members of one lucky money group in a four-column pull-to-refresh grid, and lets the
 * user toggle a stored notification flag or open a share dialog. onCreate reads the group type
 * from the intent, wires up the views and makes the first queryLMGroupMember call; each later pull
 * from the bottom calls it again. Each request sends the paging token held in callbackReturn. The
 * response replaces that token and appends members to dataGroupMembers, which GroupMemberAdapter
 * reads directly. Both the success and the error listener end the refresh animation, so the grid
 * can be pulled again.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evralix.qianghongbao.QianghongbaoApp;
import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.AndroidUtil;
import com.evralix.qianghongbao.util.JSONUtil;
import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.NiuniuJSONObjectRequest;
import com.evralix.qianghongbao.util.NiuniuRequestUtils;
import com.evralix.qianghongbao.util.TheContants;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lucky money group member activity
 */
public class LMGroupMemberActivity extends Activity {

    private static final String TAG = "[LM-Member]";

    /**
     * Paging token sent with each member request. It starts empty for the first page and is
     * overwritten with the server's callback value on every response, even when result is
     * non-zero. A failed request leaves it unchanged, so the next pull asks for the same page
     * again.
     */
    private String callbackReturn = "";
    /**
     * Group type taken from the intent extra lmgroup_type, 0 when the extra is absent, and sent
     * with every member query.
     */
    private int lmGroupType;
    private GroupMemberAdapter adapterGroupMembers;
    private Switch muteNotification;
    private ImageButton btnMemberPlus;

    private PullToRefreshGridView ptrGroupMember;
    /**
     * Backing list for the grid adapter. It is only appended to and never cleared, so every loaded
     * page stays on screen in the order it arrived.
     */
    private LinkedList<GroupMemberBean> dataGroupMembers = new LinkedList<GroupMemberBean>();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lmGroupType = getIntent().getIntExtra("lmgroup_type", 0);
        setContentView(R.layout.layout_lm_group_member);
        final SharedPreferences lmPref = QianghongbaoApp.getInstance().getSharedPreferences();

        ptrGroupMember = (PullToRefreshGridView) findViewById(R.id.grid_members);
        // Only pulling up from the end starts a refresh, which matches the append-only paging: a
        // refresh loads the next page instead of reloading the list.
        ptrGroupMember.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrGroupMember.getRefreshableView().setNumColumns(4);
        ptrGroupMember.getRefreshableView().setSelector(android.R.color.transparent);
        adapterGroupMembers = new GroupMemberAdapter(this);
        ptrGroupMember.setAdapter(adapterGroupMembers);

        muteNotification = (Switch) findViewById(R.id.btn_group_member_mute);
        btnMemberPlus = (ImageButton) findViewById(R.id.btn_group_member_plus);

        btnMemberPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToDialog shareToDialog = new ShareToDialog(LMGroupMemberActivity.this);
                shareToDialog.show();
            }
        });


        // Read state of push notification
        boolean pushState = lmPref.getBoolean("lucky_money_group_lm_notification", false);
        // Defaults to false when the key has never been written.
        muteNotification.setChecked(pushState);
        muteNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click fires after the switch has toggled, so isChecked already holds the new
                // state; commit writes to storage synchronously before returning.
                if (muteNotification.isChecked()) {
                    lmPref.edit().putBoolean("lucky_money_group_lm_notification", true).commit();
                } else {
                    lmPref.edit().putBoolean("lucky_money_group_lm_notification", false).commit();
                }
            }
        });

        ptrGroupMember.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                queryLMGroupMember();
            }
        });

        // Loads the first page on entry, while callbackReturn is still empty.
        queryLMGroupMember();


    }

    /**
     * Builds the POST parameters from the current paging token, the group type and the app
     * version, then queues the request on the app-wide queue under the group request tag. Volley
     * delivers both listener calls on the main thread, so they can touch the adapter and the views
     * directly.
     */
    private void queryLMGroupMember() {
        Map<String, String> reqParams = NiuniuRequestUtils.getLMGroupMemberParams(callbackReturn, lmGroupType, "" + AndroidUtil.getVersion(this));
        NiuniuJSONObjectRequest objRequest = new NiuniuJSONObjectRequest(
                Request.Method.POST,
                "http://api.example/hongbao.jsp",
                reqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        L.i(TAG, "onResponse" + jsonObject.toString());
                        int result = JSONUtil.getInt(jsonObject, "result");
                        // The callback value is kept as a string and becomes the paging token for
                        // the next query; for example, callback 2 makes the next request send "2".
                        final int page = JSONUtil.getInt(jsonObject, "callback");
                        callbackReturn = Integer.toString(page);
                        // Members are appended only when result is 0; any other result still
                        // refreshes the grid with the list it already has.
                        if (result == 0) {
                            JSONObject[] dataArray = JSONUtil.getJSONArray(jsonObject, "data");
                            for (JSONObject obj : dataArray) {
                                String strUrlHead = JSONUtil.getString(obj, "url_head");
                                String strUserName = JSONUtil.getString(obj, "user_name");
                                dataGroupMembers.addLast(new GroupMemberBean(strUrlHead, strUserName));
                            }
                        }
                        L.w(TAG, "onResponse Group Member size:" + dataGroupMembers.size());
                        adapterGroupMembers.notifyDataSetChanged();
                        ptrGroupMember.onRefreshComplete();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        L.e(TAG, "onErrorResponse" + volleyError.toString());
                        // Timeouts get their own message; every other Volley error shows the
                        // generic server error.
                        if (volleyError instanceof TimeoutError) {
                            Toast.makeText(LMGroupMemberActivity.this, getString(R.string.error_network_timeout), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LMGroupMemberActivity.this, getString(R.string.error_network_server_error), Toast.LENGTH_SHORT).show();
                        }
                        // Without this call the pull indicator would stay in its refreshing state
                        // after a failure.
                        ptrGroupMember.onRefreshComplete();
                    }
                }
        );

        QianghongbaoApp.getInstance().addToRequestQueue(objRequest, TheContants.HTTP_REQUEST_TAG_GROUP_LUCK);
    }


    /**
     * Has the signature that layout onClick attributes use, taking the clicked View, and simply
     * closes the screen.
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * Adapter over dataGroupMembers. Its count follows the list size, so calling
     * notifyDataSetChanged after appending is enough to show new members.
     */
    private class GroupMemberAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public GroupMemberAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataGroupMembers.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            // A recycled cell is reused, and a new one is inflated only when the grid offers none.
            // Both the image and the name are set below, so no data is left over from an earlier
            // member.
            if (v == null) {
                v = inflater.inflate(R.layout.layout_item_group_member, null);
            }

            NetworkImageView imgHead = (NetworkImageView) v.findViewById(R.id.img_group_member_head);
            TextView tvName = (TextView) v.findViewById(R.id.tv_group_member_name);
            GroupMemberBean member = dataGroupMembers.get(i);
            imgHead.setImageUrl(member.urlHead, QianghongbaoApp.getInstance().getVolleyImageLoader());
            tvName.setText(member.userName);

            return v;
        }
    }

    /**
     * Holds the avatar URL and display name of one member, read from the url_head and user_name
     * response fields.
     */
    private class GroupMemberBean {

        private String urlHead;
        private String userName;

        GroupMemberBean(String urlHead, String userName) {
            this.urlHead = urlHead;
            this.userName = userName;
        }

    }
}
