/*
 * Parcelable record for one flash-sale item round: ids, an nb amount, a VIP level, a status, a
 * start and end time, display strings and winner details. The full constructor fills everything
 * except the winner, which setWinnerInfo adds later, and setmStatus can change the status
 * afterwards. writeToParcel and CREATOR copy all fifteen fields in one fixed order, so a bean
 * keeps its values when passed between Android components.
 */
package com.evralix.qianghongbao.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MiaoShaGoodBean implements Parcelable {

    /**
     * These are the values stored in mStatus. Nothing in this class checks that a status is one of
     * these four, so setmStatus accepts any int.
     */
    public static final int GOOD_STATUS_NOT_START = 0;

    public static final int GOOD_STATUS_IN_PROGRESS = 1;

    public static final int GOOD_STATUS_FREEZING = 2;

    public static final int GOOD_STATUS_ENDED = 3;

    private int mId;

    private int mRoundId;

    private int mNb;

    private int mVipLevel;

    private int mStatus;

    private long mStartTime;

    private long mEndTime;

    private String mName;

    private String mImg;

    private String mDetail;

    private String mPriceOrigin;

    private String mPriceNow;

    private String mWinnerName;

    private String mWinnerHead;

    private String mWinnerAddr;

    /**
     * CREATOR uses this and then fills every field directly. Called anywhere else, it leaves the
     * ints and longs at 0 and the strings null.
     */
    public MiaoShaGoodBean() {

    }

    /**
     * Parameter order differs from field declaration order: the times come before vipLevel, and
     * priceOld is stored in mPriceOrigin. The winner fields stay null until setWinnerInfo is
     * called.
     */
    public MiaoShaGoodBean(int id, int roundId, int nb, long startTime, long endTime, int vipLevel, int status,
                           String name, String img, String detail, String priceOld, String priceNow) {
        mId = id;
        mRoundId = roundId;
        mNb = nb;
        mStartTime = startTime;
        mEndTime = endTime;
        mVipLevel = vipLevel;
        mStatus = status;
        mName = name;
        mImg = img;
        mDetail = detail;
        mPriceOrigin = priceOld;
        mPriceNow = priceNow;
    }

    public void setWinnerInfo(String name, String headImg, String addr) {
        mWinnerName = name;
        mWinnerHead = headImg;
        mWinnerAddr = addr;
    }

    public void setmStatus(int status) {
        mStatus = status;
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mId);
        dest.writeInt(mRoundId);
        dest.writeInt(mNb);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeInt(mVipLevel);
        dest.writeInt(mStatus);
        dest.writeString(mName);
        dest.writeString(mImg);
        dest.writeString(mDetail);
        dest.writeString(mPriceOrigin);
        dest.writeString(mPriceNow);
        dest.writeString(mWinnerName);
        dest.writeString(mWinnerHead);
        dest.writeString(mWinnerAddr);

    }

    public static final Creator<MiaoShaGoodBean> CREATOR = new Creator<MiaoShaGoodBean>() {
        @Override
        public MiaoShaGoodBean createFromParcel(Parcel source) {

            MiaoShaGoodBean mBean = new MiaoShaGoodBean();
            mBean.mId = source.readInt();
            mBean.mRoundId = source.readInt();
            mBean.mNb = source.readInt();
            mBean.mStartTime = source.readLong();
            mBean.mEndTime = source.readLong();
            mBean.mVipLevel = source.readInt();
            mBean.mStatus = source.readInt();
            mBean.mName = source.readString();
            mBean.mImg = source.readString();
            mBean.mDetail = source.readString();
            mBean.mPriceOrigin = source.readString();
            mBean.mPriceNow = source.readString();
            mBean.mWinnerName = source.readString();
            mBean.mWinnerHead = source.readString();
            mBean.mWinnerAddr = source.readString();
            return mBean;
        }

        @Override
        public MiaoShaGoodBean[] newArray(int size) {
            return new MiaoShaGoodBean[size];
        }
    };

    public int getmRoundId() {
        return mRoundId;
    }

    public String getmName() {
        return mName;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public String getmImg() {
        return mImg;
    }

    public String getmDetail() {
        return mDetail;
    }

    public String getmPriceOrigin() {
        return mPriceOrigin;
    }

    public String getmPriceNow() {
        return mPriceNow;
    }

    public int getmNb() {
        return mNb;
    }

    public int getmVipLevel() {
        return mVipLevel;
    }

    public int getmStatus() {
        return mStatus;
    }

    public String getmWinnerName() {
        return mWinnerName;
    }

    public String getmWinnerHead() {
        return mWinnerHead;
    }

    public String getmWinnerAddr() {
        return mWinnerAddr;
    }
}
