// Stand-in for the WeChat SDK's factory (WeChat is not on this machine): it hands out WXAPIStandIn
// and never touches the context, since callers create it from field initialisers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPIStandIn();
    }

    /**
     * checkSignature is ignored here, unlike in the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPIStandIn();
    }
}
