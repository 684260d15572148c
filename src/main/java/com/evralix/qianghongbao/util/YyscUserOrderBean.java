/*
 * Holder filled in up to three steps: the constructor sets the goods and round, setOpenInfor adds
 * the draw result, and setOwnerInfor adds the winner. Until those setters run, the lucky code and
 * owner fields are null and the numbers are 0, and the getters return them as they are.
 */
package com.evralix.qianghongbao.util;

/**
 * A finished goods round of the one-yuan shop: the goods, when it was drawn and who won it.
 */
public class YyscUserOrderBean {

    private int mGoodsId;

    private String mGoodsName;

    private String mUrlImg;

    private String mUrlDetail;

    private int mGoodsRoundId;

    private int mRound;

    private int mStatus;

    private String mLuckyCode;

    private long mOpenTime;

    private String mOwnerId;

    private String mOwnerName;

    private String mOwnerHead;

    private String mOwnerAddr;

    private int mOwnerPortion;

    public YyscUserOrderBean(int goodsId, String goodsName, String urlImg, String urlDetail, int goodsRoundId,
                             int round, int status) {
        mGoodsId = goodsId;
        mGoodsName = goodsName;
        mUrlImg = urlImg;
        mUrlDetail = urlDetail;
        mGoodsRoundId = goodsRoundId;
        mRound = round;
        mStatus = status;
    }

    /**
     * Calling this again overwrites both values together; neither one can be updated alone.
     */
    public void setOpenInfor(String luckyCode, long openTime) {
        mLuckyCode = luckyCode;
        mOpenTime = openTime;
    }

    /**
     * Sets all five winner fields at once, so mOwnerPortion reads 0 until this has been called.
     */
    public void setOwnerInfor(String ownerId, String ownerName, String ownerHead, String ownerAddr, int ownerPortion) {
        mOwnerId = ownerId;
        mOwnerName = ownerName;
        mOwnerHead = ownerHead;
        mOwnerAddr = ownerAddr;
        mOwnerPortion = ownerPortion;
    }

    public int getmRound() {
        return mRound;
    }

    public String getmLuckyCode() {
        return mLuckyCode;
    }

    public long getmOpenTime() {
        return mOpenTime;
    }

    public String getmOwnerName() {
        return mOwnerName;
    }

    public String getmOwnerHead() {
        return mOwnerHead;
    }

    public int getmOwnerPortion() {
        return mOwnerPortion;
    }
}
