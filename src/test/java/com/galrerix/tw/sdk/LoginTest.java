package com.galrerix.tw.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galrerix.tw.OverSeaFaceActivity;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.host.Host;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.ui.GameExitDialog;
import com.galrerix.tw.sdk.util.PayFailedService;
import com.galrerix.tw.sdk.util.PayInfoOrder;
import com.galrerix.tw.sdk.ui.LoginActivity;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.Store;

/** The game's own login from the face screen, against the SDK server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static Host loginScreen() {
        Host host = Host.launch(OverSeaFaceActivity.class);
        if (!(host.current() instanceof LoginActivity)) {
            host.step("grant");
        }
        return host;
    }

    private static void assertInGame(Host host) {
        String url = (String) host.objOf(110);
        assertTrue(url, url.contains("accessToken="));
        assertEquals(OverSeaGameActivity.class, host.current().getClass());
        assertEquals(url, host.current().getIntent().getStringExtra("game_url"));
    }

    @Test
    public void guestLoginSavesTheUserAndOpensTheGame() {
        Host host = loginScreen();
        host.tap("tv_login_by_fast");
        host.tap("tv_id_card_info_tips_confirm_gm");

        assertInGame(host);
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        assertTrue(Store.get().account(uid).guest);
    }

    @Test
    public void registerThenAccountLogin() {
        String name = "player" + System.nanoTime();
        Host host = loginScreen();
        host.tap("tv_accout_regbind");
        host.tap("tv_accout_reg");
        host.type("gm_useraccount_et", name);
        host.type("gm_userpwd_et", "secret1");
        host.type("gm_useremail_et", name + "@example.com");
        host.tap("gm_login_et");
        assertNotNull(Store.get().accountByUserName(name));

        host.type("gm_useraccount_et", name);
        host.type("gm_userpwd_et", "secret1");
        host.tap("gm_login_et");

        assertInGame(host);
        assertEquals(name, FileUserInfoManager.getInstance().getLastUser().getNickname());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedBeforeAnyRequest() {
        Host host = loginScreen();
        host.tap("tv_accout_regbind");
        host.type("gm_useraccount_et", "");
        host.tap("gm_login_et");
        assertEquals("帳號不能為空", host.latestToast());

        host.type("gm_useraccount_et", "someone");
        host.type("gm_userpwd_et", "");
        host.tap("gm_login_et");
        assertEquals("密碼不能為空", host.latestToast());
        assertFalse(host.received(112));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndSends112() {
        String name = "known" + System.nanoTime();
        Store store = Store.get();
        store.setLogin(store.newAccount(), name, "right-one");
        Host host = loginScreen();
        host.tap("tv_accout_regbind");
        host.type("gm_useraccount_et", name);
        host.type("gm_userpwd_et", "wrong-one");
        host.tap("gm_login_et");

        assertTrue(ShadowToast.showedToast("Wrong password"));
        assertEquals("ACTION_LOGIN_FAILED", host.objOf(112));
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void thirdPartyLoginsConnectThroughTheSignInStandIns() {
        String[][] providers = {{"tv_login_by_facebook", "facebook"}, {"tv_login_by_google", "google"},
                {"tv_login_by_line", "line"}};
        for (String[] provider : providers) {
            Host host = loginScreen();
            if (host.shows("tv_special_login_change_account")) {
                host.tap("tv_special_login_change_account");
            }
            host.tap(provider[0]);

            assertInGame(host);
            Store.Account account = Store.get().account(FileUserInfoManager.getInstance().getLastUser().getUid());
            assertEquals(provider[1], account.openCode);
        }
    }

    @Test
    public void savedUserLogsInAgainWithItsToken() {
        Host first = loginScreen();
        first.tap("tv_login_by_fast");
        first.tap("tv_id_card_info_tips_confirm_gm");
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        int logins = Store.get().account(uid).loginCount;

        Host host = loginScreen();
        assertEquals(uid, host.text("tv_special_login_by_already_count"));
        host.waitFor(3000);

        assertInGame(host);
        assertEquals(logins + 1, Store.get().account(uid).loginCount);
    }

    @Test
    public void pendingPurchasesAreReSentAtLoginUntilTheServerAccepts() {
        Store store = Store.get();
        Store.Order order = store.newOrder(store.newAccount().uid);
        order.productId = "gem60_" + System.nanoTime();
        PlayStore.putOwnedPurchase("com.galrerix.tw", order.productId, order.orderId);
        Store.Order second = store.newOrder(order.uid);
        second.productId = "gem300_" + System.nanoTime();
        PlayStore.putOwnedPurchase("com.galrerix.tw", second.productId, second.orderId);

        Host host = loginScreen();
        assertTrue(host.notes().contains("service: " + PayFailedService.class.getName()));
        host.waitFor(16000);

        assertTrue(order.paid());
        assertTrue(second.paid());
        assertTrue(PayInfoOrder.doGetNotifyFailed().isEmpty());
    }

    @Test
    public void gameUrlOfALoginTheServerNoLongerKnowsFails() {
        Host host = loginScreen();
        host.tap("tv_login_by_fast");
        host.tap("tv_id_card_info_tips_confirm_gm");
        // a login whose token the server no longer knows
        Config.getInstance().getmUser().setToken("expired");
        final String[] failure = {null};
        GmHttpManager.doGetGameURL(new HttpRequestCallback() {
            @Override
            public void onFail(String error) {
                failure[0] = error;
            }
        });
        host.settle();

        assertEquals("Your login has expired, please log in again", failure[0]);
    }

    @Test
    public void backOnTheLoginScreenAsksThenExitsWith400() {
        Host host = loginScreen();
        host.back();
        assertTrue(host.openDialog() instanceof GameExitDialog);

        host.tap("tv_id_card_info_tips_confirm_gm");

        assertTrue(host.received(400));
        assertTrue(host.exited());
    }
}
