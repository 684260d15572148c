// Stand-in for Baidu's offers-wall points callback (no offers wall here; nothing calls it).
package com.baidu.mobads.appoffers;

public interface PointsUpdateListener {

    void onPointsUpdateSuccess(int points);

    void onPointsUpdateFailed(String reason);
}
