// Stand-in for Baidu's banner ad view: there is no ad server here, so it is a plain empty view
// of a banner's fixed height (50dp).
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    /**
     * Ignores adPlaceId, which Baidu's AdView uses to fetch ads.
     */
    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }
}
