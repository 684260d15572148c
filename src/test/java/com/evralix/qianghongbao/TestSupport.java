/*
 * Test helper that alternately drains the Robolectric main looper and tests a condition, so that
 * callbacks posted from background threads get delivered and observed.
 */
package com.evralix.qianghongbao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds, while Volley's threads work. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void idleUntil(BooleanSupplier condition) {
        // Allows about ten seconds in total. The 20 ms sleep gives background threads time to work
        // between polls.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
