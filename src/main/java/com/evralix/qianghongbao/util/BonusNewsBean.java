/*
 * Immutable holder for one bonus news entry: an id, title, summary, image, detail text and bonus
 * amount, all fixed by the constructor and read back through getters, with no setters.
 */
package com.evralix.qianghongbao.util;

public class BonusNewsBean {

    private int mId;

    private String mTitle;

    private String mSummary;

    private String mImage;

    private String mDetail;

    private int mBonus;

    /**
     * Arguments are stored exactly as given, with no null or range checks, so callers decide what
     * a missing image or a zero bonus means.
     */
    public BonusNewsBean(int mId, String mTitle, String mSummary, String mImage, String mDetail, int mBonus) {
        this.mId = mId;
        this.mTitle = mTitle;
        this.mSummary = mSummary;
        this.mImage = mImage;
        this.mDetail = mDetail;
        this.mBonus = mBonus;
    }

    public int getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmSummary() {
        return mSummary;
    }

    public String getmImage() {
        return mImage;
    }

    public String getmDetail() {
        return mDetail;
    }

    public int getmBonus() {
        return mBonus;
    }
}
