package com.evralix.qianghongbao.activity;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneKeySwitchActivityTest {

    @Test
    public void closesWhenTheRadarTurnEnds() {
        long before = SystemClock.uptimeMillis();
        // Robolectric's choreographer runs the frames of the 5 s radar turn while the looper idles.
        OneKeySwitchActivity page = Robolectric.buildActivity(OneKeySwitchActivity.class).setup().get();
        assertTrue(page.isFinishing());
        assertTrue(SystemClock.uptimeMillis() - before >= 5000);
    }
}
