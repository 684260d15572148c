// Stand-in for the WeChat SDK's web-page message content (WeChat is not on this machine).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
