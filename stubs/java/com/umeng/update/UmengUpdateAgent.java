// Stand-in for Umeng's update checker: there is no update server here, so it does nothing.
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void update(Context context) {
    }
}
