/*
 * Lazily creates a single IWXAPI registered under the sharing app id and uses it to send web-page
 * messages. getInstence builds it once from the application context, so later calls ignore their
 * context argument. sendUrlMsg wraps the url, title and description in a WXMediaMessage, adds an
 * optional PNG thumbnail, and sends it to a chat or to Moments.
 */
package com.evralix.qianghongbao.util.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.evralix.qianghongbao.util.L;
import com.evralix.qianghongbao.util.TheContants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares web pages to a WeChat chat or to Moments.
 */
public class WeiXinUtils {

    private static final String TAG = "[LM-WeiXinUtils]";

    private static final int THUMB_SIZE = 150;

    private static WeiXinUtils instance;

    private final IWXAPI api;

    private WeiXinUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, TheContants.WE_CHAT_SHARE_APP_ID, true);
        api.registerApp(TheContants.WE_CHAT_SHARE_APP_ID);
    }

    public static synchronized WeiXinUtils getInstence(Context context) {
        if (instance == null) {
            // The application context is used so that the static instance does not hold on to an
            // Activity.
            instance = new WeiXinUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends a web-page message; thumb may be null.
     */
    public void sendUrlMsg(Context context, String url, Bitmap thumb, String title, String description,
                           boolean toTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // The image is scaled to 150x150 whatever its aspect, so a 300x150 image is squashed.
            // PNG ignores the quality value of 100 because it is lossless.
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each send its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq only reports whether the request was handed to WeChat. That result is logged and
        // not returned to the caller.
        boolean sent = api.sendReq(req);
        L.i(TAG, "sendUrlMsg " + url + " sent:" + sent);
    }
}
