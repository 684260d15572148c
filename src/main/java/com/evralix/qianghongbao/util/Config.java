/*
 * Process-wide singleton holding the latest server configuration: user account fields, headline
 * texts, a notification message, VIP purchase flags and chaping click and image URLs. update
 * parses one JSON string and overwrites the public fields section by section, and other code reads
 * those fields directly through getInstance(). Until the first update that gets past its
 * empty-input check, fields keep their declared defaults of empty strings and zeros.
 */
package com.evralix.qianghongbao.util;

import org.json.JSONObject;

public class Config {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no lazy
     * creation.
     */
    private static Config INSTANCE = new Config();

    public long current_time;
    public String user_name = "";
    public int user_status_invite_get;
    public int user_vip_type;
    public String user_wx_openid = "";
    public int user_balance;
    public long user_vip_end_date;
    public String user_headimg = "";
    public int user_invite_count;
    public int user_status_flux_get;
    public int user_state;
    public int user_balance_nb;
    public String user_invite_code = "";

    public String notification_msg  = "";
    public String notification_url  = "";

    public String yysc_main_title   = "";
    public String yysc_sub_title    = "";
    public String yysc_main_icon    = "";
    
    public int vip_item_1;
    public int vip_item_2;
    public int vip_item_3;
    public int vip_item_4;
    
    public String chaping_url_click = "";
    public String chaping_url_img   = "";
    
    private Config() {
    }
    
    /**
     * The lock covers only returning the already-built instance; update writes the public fields
     * without any locking.
     */
    public synchronized static Config getInstance() {
    	return INSTANCE;
    }
    
    /**
     * Empty input returns before any field changes, so the previous values stay. Otherwise every
     * field below is reassigned, so a key missing from the payload replaces the old value with
     * whatever JSONUtil returns for it instead of keeping it.
     */
    public void update(String data, boolean fromNet) {
        if (StringUtil.isEmpty(data)) {
            return;
        }
        JSONObject configJ = JSONUtil.getJSON(data);
        current_time = JSONUtil.getLong(configJ, "current_time");
        
        // Each section is read as a sub-object of the top-level object. Server key names differ
        // from field names, for example guide_img feeds yysc_main_icon and status feeds
        // user_state.
        JSONObject systemConfig = JSONUtil.getJSON(configJ, "systemConfig");
        yysc_main_title = JSONUtil.getString(systemConfig, "main_title");
        yysc_sub_title = JSONUtil.getString(systemConfig, "sub_title");
        yysc_main_icon = JSONUtil.getString(systemConfig, "guide_img");

        JSONObject userInfo = JSONUtil.getJSON(configJ, "user");
        user_name = JSONUtil.getString(userInfo, "wx_nickname");
        user_status_invite_get = JSONUtil.getInt(userInfo, "status_invite_get");
        user_vip_type = JSONUtil.getInt(userInfo, "vip");
        user_wx_openid = JSONUtil.getString(userInfo, "wx_open_id");
        user_balance = JSONUtil.getInt(userInfo, "balance");
        user_vip_end_date = JSONUtil.getLong(userInfo, "vip_end_time");
        user_headimg = JSONUtil.getString(userInfo, "wx_headimg_url");
        user_invite_count = JSONUtil.getInt(userInfo, "invite_count");
        user_status_flux_get = JSONUtil.getInt(userInfo, "status_flux_get");
        user_state = JSONUtil.getInt(userInfo, "status");
        user_balance_nb = JSONUtil.getInt(userInfo, "balance_nb");
        user_invite_code = JSONUtil.getString(userInfo, "invite_code");
        
        JSONObject msgInfo = JSONUtil.getJSON(configJ, "message");
        notification_msg = JSONUtil.getString(msgInfo, "msg_content");
        notification_url = JSONUtil.getString(msgInfo, "msg_url");
        
        JSONObject vipPurchaseInfo = JSONUtil.getJSON(configJ, "vip_purchase_state");
        vip_item_1 = JSONUtil.getInt(vipPurchaseInfo, "vip1");
        vip_item_2 = JSONUtil.getInt(vipPurchaseInfo, "vip2");
        vip_item_3 = JSONUtil.getInt(vipPurchaseInfo, "vip3");
        vip_item_4 = JSONUtil.getInt(vipPurchaseInfo, "vip4");
        
        JSONObject chaping = JSONUtil.getJSON(configJ, "chaping");
        // Only these two reads pass an explicit empty-string default.
        chaping_url_click = JSONUtil.getString(chaping, "url_click", "");
        chaping_url_img = JSONUtil.getString(chaping, "url_img", "");
        
    }
}
