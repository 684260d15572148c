// Stand-in for the WeChat SDK's pay response (WeChat is not on this machine).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
