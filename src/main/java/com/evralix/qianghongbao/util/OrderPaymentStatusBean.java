/*
 * Holds the six ids returned when an order is placed. All of them are set once by the constructor,
 * and four have getters.
 */
package com.evralix.qianghongbao.util;

/**
 * The ids of an order placed with the server for a WeChat payment.
 */
public class OrderPaymentStatusBean {

    private String mProductOrderId;

    private String mTradeOrderId;

    private String mOutTradeNo;

    private String mPrepareOrderId;

    private String mAppId;

    private String mMchId;

    /**
     * Values are stored exactly as passed, nulls included. There are no setters, so an instance
     * never changes after construction.
     */
    public OrderPaymentStatusBean(String productOrderId, String tradeOrderId, String outTradeNo,
                                  String prepareOrderId, String appId, String mchId) {
        mProductOrderId = productOrderId;
        mTradeOrderId = tradeOrderId;
        mOutTradeNo = outTradeNo;
        mPrepareOrderId = prepareOrderId;
        mAppId = appId;
        mMchId = mchId;
    }

    public String getmOutTradeNo() {
        return mOutTradeNo;
    }

    public String getmPrepareOrderId() {
        return mPrepareOrderId;
    }

    public String getmAppId() {
        return mAppId;
    }

    public String getmMchId() {
        return mMchId;
    }
}
