/*
 * Builds the form-field maps sent with backend requests, one static method per request kind. Each
 * method starts from params(cmd), which creates a fresh HashMap already holding the command name,
 * and then adds its own arguments. Integer arguments are converted with Integer.toString, so a map
 * only ever holds strings. Callers get a new mutable map on every call and may add more fields
 * before sending.
 */
package com.evralix.qianghongbao.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of each request to the backend: the arguments under snake_case names plus a "cmd"
 * naming the request.
 */
public class NiuniuRequestUtils {

    /**
     * Every builder starts here so that "cmd" is always present. Because each call makes a new
     * map, one request's fields never leak into another's.
     */
    private static Map<String, String> params(String cmd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", cmd);
        return params;
    }

    public static Map<String, String> getRegisterUserParams(String userId, String jpushId, String imei, String imsi,
                                                           String mac, String model, String openId, int version) {
        Map<String, String> params = params("register_user");
        params.put("user_id", userId);
        params.put("jpush_id", jpushId);
        params.put("imei", imei);
        params.put("imsi", imsi);
        params.put("mac", mac);
        params.put("model", model);
        // Null arguments are stored as null values, which HashMap accepts; nothing in these
        // builders checks for them.
        params.put("open_id", openId);
        // Here version arrives as an int, while the other builders take it as a String. Either way
        // it is sent as text; for example, 23 becomes "23".
        params.put("version", Integer.toString(version));
        return params;
    }

    public static Map<String, String> getVipBuyParams(String userId, String openId, int vipType, String packageName,
                                                     String version) {
        Map<String, String> params = params("vip_buy");
        params.put("user_id", userId);
        params.put("open_id", openId);
        // vipType is sent as its decimal text; for example, 2 becomes "2".
        params.put("vip_type", Integer.toString(vipType));
        params.put("package_name", packageName);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getPaymentVerifyParams(String packageName, String outTradeNo, String version) {
        // This request carries no user or open id: the order is named by outTradeNo alone,
        // together with the package name and version.
        Map<String, String> params = params("payment_verify");
        params.put("package_name", packageName);
        params.put("out_trade_no", outTradeNo);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getLMGroupMemberParams(String callback, int groupType, String version) {
        Map<String, String> params = params("group_members");
        // callback is passed through unchanged as an ordinary field, next to the decimal text of
        // groupType.
        params.put("callback", callback);
        params.put("group_type", Integer.toString(groupType));
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getMSParticipatesParams(String openId, int roundId, String callback,
                                                             String version) {
        Map<String, String> params = params("seckill_participates");
        params.put("open_id", openId);
        // roundId is sent as its decimal text alongside the user's open id.
        params.put("round_id", Integer.toString(roundId));
        params.put("callback", callback);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getBonusWallParams(String openId, String version) {
        // Only the open id and version are sent besides the command.
        Map<String, String> params = params("bonus_wall");
        params.put("open_id", openId);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getCommitBonusParams(String openId, int shareId, String version) {
        Map<String, String> params = params("commit_bonus");
        params.put("open_id", openId);
        // shareId is sent as its decimal text; for example, 7 becomes "7".
        params.put("share_id", Integer.toString(shareId));
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getYyscProductHistoryParams(String openId, int goodsId, int historyType,
                                                                 String callback, String version) {
        Map<String, String> params = params("yysc_product_history");
        params.put("open_id", openId);
        // Both ids are sent as decimal text, so goodsId 12 and historyType 1 become "12" and "1".
        params.put("goods_id", Integer.toString(goodsId));
        params.put("history_type", Integer.toString(historyType));
        params.put("callback", callback);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getBuyLuckyNoParams(String openId, int goodsRoundId, int count,
                                                         String packageName, String version) {
        Map<String, String> params = params("buy_lucky_code");
        params.put("open_id", openId);
        params.put("goods_round_id", Integer.toString(goodsRoundId));
        // Nothing here checks count, so a zero or negative value is sent as is; for example, -1
        // becomes "-1".
        params.put("count", Integer.toString(count));
        params.put("package_name", packageName);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getBindWechatParams(String userId, String openId, String unionId,
                                                         String accessToken, String city, String province,
                                                         String country, String language, String nickName, int sex,
                                                         String headImg, String packageName, String version) {
        Map<String, String> params = params("bind_wechat");
        params.put("user_id", userId);
        params.put("open_id", openId);
        params.put("union_id", unionId);
        // The WeChat profile fields and the access token are forwarded verbatim. sex is the only
        // integer among them and is sent as its decimal text.
        params.put("access_token", accessToken);
        params.put("city", city);
        params.put("province", province);
        params.put("country", country);
        params.put("language", language);
        params.put("nick_name", nickName);
        params.put("sex", Integer.toString(sex));
        params.put("head_img", headImg);
        params.put("package_name", packageName);
        params.put("version", version);
        return params;
    }

    public static Map<String, String> getInviteCodeParams(String userId, String inviteCode) {
        // Unlike the other builders, this one adds no version field.
        Map<String, String> params = params("invite_code");
        params.put("user_id", userId);
        params.put("invite_code", inviteCode);
        return params;
    }
}
