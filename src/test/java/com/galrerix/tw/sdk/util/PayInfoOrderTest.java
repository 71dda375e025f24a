package com.galrerix.tw.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The pending purchase notifies: kept until reported, given up after the fourth failure. */
@RunWith(RobolectricTestRunner.class)
public class PayInfoOrderTest {

    @Test
    public void aNotifyIsRetriedThreeTimesThenDropped() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PayInfoOrder.doDeleteAll();
        PayInfoOrder.doPaySucc(0, "{\"orderId\":\"GPA.1\"}", "sig", "gem60", null);
        final boolean[] enough = {false};

        for (int failure = 1; failure <= 3; failure++) {
            PayInfoOrder.doNotifyFailed("{\"orderId\":\"GPA.1\"}", "sig", () -> enough[0] = true);
            assertEquals(failure, PayInfoOrder.doGetNotifyFailed().get(0).getNotify_code());
        }
        assertFalse(enough[0]);

        PayInfoOrder.doNotifyFailed("{\"orderId\":\"GPA.1\"}", "sig", () -> enough[0] = true);
        assertTrue(enough[0]);
        assertTrue(PayInfoOrder.doGetNotifyFailed().isEmpty());
    }
}
