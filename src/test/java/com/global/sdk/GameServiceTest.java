package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;

import com.galrerix.tw.MainActivity;
import com.galrerix.tw.host.Host;
import com.galrerix.tw.sdk.base.EventInfo;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;
import com.global.sdk.landui.LandLoginMainFragment;
import com.global.sdk.model.TranslationBean;
import com.global.sdk.ui.VideoPlayActivity;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.ui.dialog.GameExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import sdkserver.Store;

/** MainActivity's other services: roles, events, share, ads, web, translation, VIP, service, video, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roleLoginIsReportedLoggedAndKeptForTheAccountScreens() {
        Host host = AccountTest.loggedInAsGuest();
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        host.type("game_et_role_id", "777");
        host.type("game_et_global_id", "g777");
        host.tap("game_role_login");

        assertEquals("TestHero", Store.get().account(uid).roles.values().stream()
                .filter(r -> r.roleId.equals("777")).findFirst().get().roleName);
        assertTrue(logged("AppsFlyerLib", "role_login"));
        assertTrue(SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + uid, "").contains("\"roleId\":\"777\""));
    }

    @Test
    public void levelUpSendsTheTypedLevel() {
        Host host = AccountTest.loggedInAsGuest();
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        host.type("game_etlevel", "12");
        host.tap("game_level");
        assertTrue(Store.get().account(uid).roles.values().stream().anyMatch(r -> r.gameLevel.equals("12") && r.status.equals("3")));
    }

    @Test
    public void eventOfTheSpinnerReachesTheAnalyticsStandIns() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_send_affb");
        assertTrue(logged("AppsFlyerLib", "complete_registration"));
        assertTrue(logged("FirebaseAnalytics", "complete_registration"));
        assertTrue(logged("AppEventsLogger", "complete_registration"));
    }

    @Test
    public void shareLinkCarriesTheExtraThatOpensTheGame() {
        Host host = AccountTest.loggedInAsGuest();
        host.type("game_shareUrl", "http://127.0.0.1:18701/game");
        host.type("game_shareExtra", "invite-42");
        host.tap("game_get_share_link");
        assertTrue(host.notes().toString().contains(Intent.ACTION_CHOOSER));

        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18701/game?extra=invite-42"));
        host.current().setIntent(opened);
        GMSDK.onNewIntent(opened);
        host.tap("game_get_share_source");
        assertEquals("透传为：invite-42", host.latestToast());
    }

    @Test
    public void interstitialAdShowsAndTheLoadingDialogGoes() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_show_insert_ads");
        assertTrue(host.notes().toString().contains("AdActivity"));
        assertFalse(com.global.sdk.ui.dialog.DialogPresenter.loadingDialog(host.current()).isShowing());
    }

    @Test
    public void translationSends801() {
        Host host = AccountTest.loggedInAsGuest();
        host.type("game_translation_targettext", "我愛這個遊戲");
        host.tap("game_translation");
        TranslationBean bean = (TranslationBean) host.objOf(801);
        assertNotNull(bean);
        assertEquals("111", bean.getExtra());
    }

    @Test
    public void vipLevelDecidesBetween903And904() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_vip");
        assertTrue(host.received(904));
        assertFalse(host.received(903));
    }

    @Test
    public void webAndServicePagesOpenInTheSdkWebView() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_show_H5url");
        assertEquals(WebViewActivity.class, host.current().getClass());
        host.back();
        host.tap("game_create_deeplink");
        assertEquals(WebViewActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().toUri(0).contains("page%3Dcenter"));
    }

    @Test
    public void notificationIsPosted() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_notification");
        NotificationManager nm = (NotificationManager) host.current().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void videoPlaysInTheAskedOrientationAndClosingSends1001() {
        Host host = AccountTest.loggedInAsGuest();
        host.type("game_videoUrl", "http://127.0.0.1:18701/video.mp4");
        host.tap("game_playVideo_land");
        assertEquals(VideoPlayActivity.class, host.current().getClass());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.current().getRequestedOrientation());
        host.back();
        assertTrue(host.received(1001));
    }

    @Test
    public void videoPlayedToItsEndSends1002() {
        Host host = AccountTest.loggedInAsGuest();
        host.type("game_videoUrl", "http://127.0.0.1:18701/video.mp4");
        host.tap("game_playVideo_portrait");
        host.step("video");
        assertTrue(host.received(1002));
        assertFalse(host.received(1001));
    }

    /** Turns the screen, then logs in again as the recreated MainActivity asks. */
    static Host turnedToLandscape() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("screen_change");
        host.waitFor(4000);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.current().getResources().getConfiguration().orientation);
        assertEquals(MainActivity.class, host.current().getClass());
        return host;
    }

    @Test
    public void screenChangeTurnsTheScreenAndSwitchAccountIsTheLandscapeScreen() {
        Host host = turnedToLandscape();
        host.tap("game_switch_account");
        assertTrue(((androidx.fragment.app.FragmentActivity) host.current()).getSupportFragmentManager()
                .getFragments().get(0) instanceof LandLoginMainFragment);
        assertFalse(host.shows("gm_login_gv"));
    }

    @Test
    public void localImageShareAsksForStorageThenOpensThePicker() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_cpshare_localImage");
        host.step("grant");
        assertTrue(host.notes().toString().contains(Intent.ACTION_PICK));

        // an image picked while the type field is empty is not shared, and the screen stays
        Activity main = host.current();
        Uri picked = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/a.png");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/a.png"}});
        shadowOf(GMSDK.getActivity().getContentResolver()).setCursor(picked, cursor);
        host.type("cplogin", "");
        shadowOf(main).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse(main.isFinishing());
    }

    @Test
    public void deviceInfoIsShown() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_getDeviceInfo");
        assertTrue(host.latestToast().contains("\"oc\":\"android\""));
    }

    @Test
    public void backAsksThenExitsWith400() {
        Host host = AccountTest.loggedInAsGuest();
        host.back();
        assertTrue(host.openDialog() instanceof GameExitDialog);
        host.tap("tv_id_card_info_tips_confirm_gm");
        assertTrue(host.received(400));
        assertTrue(host.exited());
    }
}
