/*
 * Forwards a server's JSON reply to the Config singleton as serialized text, with the true flag
 * passed through; a null reply is dropped and nothing happens.
 */
package com.evralix.qianghongbao.util;

import org.json.JSONObject;

public class NetUtil {

    /**
     * Hands a server reply to Config as fresh data from the net.
     */
    public static void parseConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            Config.getInstance().update(jsonObject.toString(), true);
        }
    }
}
