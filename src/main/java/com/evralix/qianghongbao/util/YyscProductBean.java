/*
 * Parcelable value object for one goods round. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order: eight ints, then three strings. The no-argument
 * constructor lets CREATOR fill the fields directly. Apart from that, instances are built whole by
 * the eleven-argument constructor and only read through getters.
 */
package com.evralix.qianghongbao.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods round of the one-yuan shop, handed to YyscGoodsDetailActivity as the "yysc_product"
 * extra. Portions are counted in whole shares.
 */
public class YyscProductBean implements Parcelable {

    private int mGoodsId;

    private int mGoodsRoundId;

    private int mRound;

    /**
     * Total and sold are stored independently, and nothing in this class checks that sold stays
     * within total.
     */
    private int mPortionTotal;

    private int mPortionSold;

    private int mPortionDefault;

    /**
     * Minimal, default and step are kept exactly as passed; nothing here checks that the default
     * lies between the minimum and the total.
     */
    private int mPortionMinimal;

    private int mPortionStep;

    private String mGoodsName;

    private String mUrlImg;

    private String mUrlDetail;

    /**
     * Used by CREATOR to build an instance field by field.
     */
    public YyscProductBean() {

    }

    public YyscProductBean(int goodsId, int goodsRoundId, int round, int portionTotal, int portionSold,
                           int portionDefault, int portionMinimal, int portionStep, String goodsName,
                           String urlImg, String urlDetail) {
        mGoodsId = goodsId;
        mGoodsRoundId = goodsRoundId;
        mRound = round;
        mPortionTotal = portionTotal;
        mPortionSold = portionSold;
        mPortionDefault = portionDefault;
        mPortionMinimal = portionMinimal;
        mPortionStep = portionStep;
        mGoodsName = goodsName;
        mUrlImg = urlImg;
        mUrlDetail = urlDetail;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. createFromParcel reads the same eleven values in the
        // same sequence, so adding or moving a field means changing both methods.
        dest.writeInt(mGoodsId);
        dest.writeInt(mGoodsRoundId);
        dest.writeInt(mRound);
        dest.writeInt(mPortionTotal);
        dest.writeInt(mPortionSold);
        dest.writeInt(mPortionDefault);
        dest.writeInt(mPortionMinimal);
        dest.writeInt(mPortionStep);
        // writeString accepts null and readString gives it back as null, so a missing name or URL
        // survives the round trip.
        dest.writeString(mGoodsName);
        dest.writeString(mUrlImg);
        dest.writeString(mUrlDetail);
    }

    /**
     * Android finds this field by the name CREATOR, so it has to stay public, static and under
     * that name.
     */
    public static final Creator<YyscProductBean> CREATOR = new Creator<YyscProductBean>() {
        @Override
        public YyscProductBean createFromParcel(Parcel source) {
            // Assigning the private fields directly is allowed because this anonymous class is
            // nested inside YyscProductBean.
            YyscProductBean mBean = new YyscProductBean();
            mBean.mGoodsId = source.readInt();
            mBean.mGoodsRoundId = source.readInt();
            mBean.mRound = source.readInt();
            mBean.mPortionTotal = source.readInt();
            mBean.mPortionSold = source.readInt();
            mBean.mPortionDefault = source.readInt();
            mBean.mPortionMinimal = source.readInt();
            mBean.mPortionStep = source.readInt();
            mBean.mGoodsName = source.readString();
            mBean.mUrlImg = source.readString();
            mBean.mUrlDetail = source.readString();
            return mBean;
        }

        @Override
        public YyscProductBean[] newArray(int size) {
            // The array slots start out null; Parcel fills them when it unparcels an array.
            return new YyscProductBean[size];
        }
    };

    public int getmGoodsId() {
        return mGoodsId;
    }

    public int getmGoodsRoundId() {
        return mGoodsRoundId;
    }

    public int getmRound() {
        return mRound;
    }

    public int getmPortionTotal() {
        return mPortionTotal;
    }

    public int getmPortionSold() {
        return mPortionSold;
    }

    public int getmPortionDefault() {
        return mPortionDefault;
    }

    public int getmPortionMinimal() {
        return mPortionMinimal;
    }

    public int getmPortionStep() {
        return mPortionStep;
    }

    public String getmGoodsName() {
        return mGoodsName;
    }

    public String getmUrlImg() {
        return mUrlImg;
    }

    public String getmUrlDetail() {
        return mUrlDetail;
    }
}
