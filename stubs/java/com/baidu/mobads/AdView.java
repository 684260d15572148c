// Stand-in for Baidu's banner ad view: there is no ad server here, so it is a plain empty view.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String adPlaceId) {
        super(context);
    }
}
