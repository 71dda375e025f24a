package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrerix.tw.host.Host;
import com.galrerix.tw.sdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's face screen: start, init against the SDK server, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class OverSeaFaceActivityTest {

    @Test
    public void grantedStartInitsAndOpensLogin() {
        Host host = Host.launch(OverSeaFaceActivity.class);
        assertTrue(host.shows("img_main"));

        host.step("grant");

        assertTrue(host.received(100));
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("1701", com.galrerix.tw.sdk.base.Config.getInstance().getGameId());
    }

    @Test
    public void deniedShowsToastAndDoesNotInit() {
        Host host = Host.launch(OverSeaFaceActivity.class);

        host.step("deny");

        assertTrue(host.latestToast().startsWith("請給APP授權"));
        assertFalse(host.received(100));
        assertEquals(OverSeaFaceActivity.class, host.current().getClass());
    }
}
