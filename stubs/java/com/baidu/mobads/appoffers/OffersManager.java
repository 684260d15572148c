// Stand-in for Baidu's offers wall: there is no offers wall here, so it does nothing.
package com.baidu.mobads.appoffers;

import android.content.Context;

public final class OffersManager {

    private OffersManager() {
    }

    public static void setUserName(Context context, String userName) {
    }

    public static void setPointsUpdateListener(Context context, PointsUpdateListener listener) {
    }

    public static void showOffersWithPlaceId(Context context, String placeId) {
    }
}
