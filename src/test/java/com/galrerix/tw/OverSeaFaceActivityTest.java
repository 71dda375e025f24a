package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.galrerix.tw.host.Host;
import com.galrerix.tw.sdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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

    @Test
    public void partlyGrantedStartSendsNoOneToTheSettingsForTheGrantedPermission() {
        Host host = Host.launch(OverSeaFaceActivity.class);
        Activity face = host.current();
        // storage write denied once (it may still be asked again), storage read granted
        shadowOf(face.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest request = shadowOf(face).getLastRequestedPermission();
        face.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(host.latestToast().startsWith("請給APP授權"));
        assertNull(host.openDialog());
    }
}
