package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.galrerix.tw.MainActivity;
import com.galrerix.tw.host.Host;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.ui.GameExitDialog;
import com.galrerix.tw.sdk.ui.dialog.AccessDialog;
import com.global.sdk.base.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.Store;

/** MainActivity's start, login and account screens through the newer SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Starts MainActivity and logs in as a guest on the login screen doLogin() opens. */
    static Host loggedInAsGuest() {
        Host host = Host.launch(MainActivity.class);
        host.tap("tv_login_by_fast");
        host.tap("tv_id_card_info_tips_confirm_gm");
        return host;
    }

    private static void assertLoggedIn(Host host, String loginType) throws Exception {
        JSONObject result = (JSONObject) host.objOf(110);
        assertEquals(loginType, result.getString("login_type"));
        assertTrue(((String) host.objOf(113)).contains("accessToken=" + result.getString("token")));
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void startInitsThenOpensLoginAndGuestLoginReachesTheGame() throws Exception {
        Host host = Host.launch(MainActivity.class);
        assertTrue(host.received(100));
        assertTrue(ShadowToast.showedToast("初始化完成"));
        assertEquals(com.global.sdk.ui.LoginActivity.class, host.current().getClass());

        host.tap("tv_login_by_fast");
        host.tap("tv_id_card_info_tips_confirm_gm");

        assertLoggedIn(host, "guest");
    }

    @Test
    public void registerWithEmailCodeThenLogInWithPassword() throws Exception {
        String email = "p" + System.nanoTime() + "@example.com";
        Host host = loggedInAsGuest();
        host.tap("game_switch_account");
        host.tap("tv_accout_reg");
        host.type("gm_email_et", email);
        host.tap("gm_usercode_et");
        host.type("gm_code_et", "000000".equals(Store.get().lastCode(email)) ? "111111" : "000000");
        host.type("gm_password_et", "secret1");
        host.tap("gm_login_et");
        assertTrue("a wrong code is refused", Store.get().accountByEmail(email) == null);

        host.type("gm_code_et", Store.get().lastCode(email));
        host.tap("gm_login_et");
        assertNotNull(Store.get().accountByEmail(email));

        Host login = Host.launch(MainActivity.class);
        login.tap("tv_special_login_change_account");
        login.tap("tv_accout_regbind");
        login.type("gm_useraccount_et", email);
        login.type("gm_userpwd_et", "secret1");
        login.tap("gm_login_et");
        assertLoggedIn(login, "account");
    }

    @Test
    public void forgottenPasswordIsResetWithTheEmailCode() {
        String email = "f" + System.nanoTime() + "@example.com";
        Store store = Store.get();
        Store.Account account = store.newAccount();
        store.setLogin(account, email, "old-one");
        account.email = email;
        Host host = loggedInAsGuest();
        host.tap("game_switch_account");
        host.tap("tv_accout_getpwd");
        host.type("gm_useremail_et", email);
        host.tap("gm_usercode");
        host.type("gm_usercode_et", store.lastCode(email));
        host.type("gm_userpwd_et", "new-one");
        host.type("gm_userpwdag_et", "new-one");
        host.tap("gm_login_et");

        assertTrue(store.checkPassword(account, "new-one"));
    }

    @Test
    public void switchAccountListsSavedAccountsAndLogsInTheChosenOne() throws Exception {
        Host host = loggedInAsGuest();
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        int logins = Store.get().account(uid).loginCount;
        host.tap("game_switch_account");
        host.tap("gm_login_find_account");
        host.tap("item_new_login_account_list_tv_login");
        host.tap("gm_dlg_toast_confirm");

        assertEquals(2, host.messages().stream().filter(m -> m.what == 110).count());
        assertEquals(uid, ((JSONObject) host.objOf(110)).getString("uid"));
        assertEquals(logins + 1, Store.get().account(uid).loginCount);
    }

    @Test
    public void logoutSends115() {
        Host host = loggedInAsGuest();
        host.tap("game_logout");
        assertTrue(host.received(115));
    }

    @Test
    public void bindWithEmailCodeSends701AndAWrongCode702() {
        String email = "b" + System.nanoTime() + "@example.com";
        Host host = loggedInAsGuest();
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        host.tap("game_showbind");
        host.type("gm_useraccount_et", email);
        host.tap("gm_usercode");
        host.type("gm_userpwd_et", "secret2");
        host.type("gm_usercode_et", "x");
        host.tap("gm_login_et");
        assertTrue(host.received(702));

        host.type("gm_usercode_et", Store.get().lastCode(email));
        host.tap("gm_login_et");

        assertTrue(host.received(701));
        assertEquals(uid, Store.get().accountByEmail(email).uid);
    }

    @Test
    public void cpLoginLogsInStraightWithTheTypedType() throws Exception {
        Host host = loggedInAsGuest();
        host.type("cplogin", "");
        host.tap("game_cplogin");
        host.tap("game_cpbind");
        assertFalse(host.current().isFinishing());
        host.type("cplogin", "3");
        host.tap("game_cplogin");
        assertLoggedIn(host, "google");
    }

    @Test
    public void showAccessOpensTheRatingDialog() {
        Host host = loggedInAsGuest();
        host.tap("game_showaccess");
        assertTrue(host.openDialog() instanceof AccessDialog);

        // the server's evaluation allows one prompt (multi_trigger false): once closed, the rule asks no more
        host.tap("iv_access_dismiss");
        com.global.sdk.ui.dialog.DialogPresenter.gotoAccessDialog();
        assertNull(host.openDialog());

        // shown again after the screen is recreated: on the new screen
        host.tap("screen_change");
        host.waitFor(4000);
        host.tap("game_showaccess");
        assertSame(host.current(), ((ContextWrapper) host.openDialog().getContext()).getBaseContext());

        // settings with no rule group: no dialog
        host.tap("iv_access_dismiss");
        Config.getInstance().getSetting().getEvaluation().setAndroid_rule_group(null);
        host.tap("game_showaccess");
        assertNull(host.openDialog());
    }

    @Test
    public void userCenterShowsTheAccountByItsEmailOrUid() {
        Host host = loggedInAsGuest();
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        host.tap("game_usercenter");
        String email = Store.get().account(uid).email;
        assertEquals(email.isEmpty() ? uid : email, host.text("gm_usercenter_tv_account"));
    }

    @Test
    public void queryAccountAnswersTheAccountAndFailsWhenLoggedOut() {
        Host host = loggedInAsGuest();
        String uid = FileUserInfoManager.getInstance().getLastUser().getUid();
        host.tap("game_queryAccount");
        assertTrue(host.latestToast(), host.latestToast().startsWith("查询成功") && host.latestToast().contains(uid));

        host.tap("game_logout");
        host.tap("game_queryAccount");
        assertEquals("查询失败", host.latestToast());
        assertFalse(host.latestToast().contains(uid));
    }

    @Test
    public void twitterWebLoginLogsInTheScreenNameAndRefusesAnEmptyOne() throws Exception {
        Host host = loggedInAsGuest();
        host.tap("game_switch_account");
        host.item("gm_login_gv", 5);
        host.form(java.util.Collections.singletonMap("screen_name", ""));
        assertTrue(host.describe().contains("Please enter a screen name"));
        assertEquals(1, host.messages().stream().filter(m -> m.what == 110).count());

        host.form(java.util.Collections.singletonMap("screen_name", "alice"));
        JSONObject result = (JSONObject) host.objOf(110);
        assertEquals("twitter", result.getString("login_type"));
        assertEquals("twitter", Store.get().account(result.getString("uid")).openCode);
    }

    @Test
    public void userCenterBackArrowReturnsToTheGame() {
        Host host = loggedInAsGuest();
        host.tap("game_usercenter");
        host.tap("gm_login_back");
        assertEquals(MainActivity.class, host.current().getClass());
        assertNull(host.openDialog());
    }

    @Test
    public void bindScreenBackReturnsToTheGame() {
        Host host = loggedInAsGuest();
        host.tap("game_showbind");
        host.back();
        assertEquals(MainActivity.class, host.current().getClass());
        assertNull(host.openDialog());
    }

    @Test
    public void backOnTheFirstLoginScreenStillAsksToExit() {
        Host host = Host.launch(MainActivity.class);
        host.back();
        assertTrue(host.openDialog() instanceof GameExitDialog);
        host.tap("tv_id_card_info_tips_confirm_gm");
        assertTrue(host.received(400));
    }
}
