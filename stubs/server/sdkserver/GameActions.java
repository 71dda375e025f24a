package sdkserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Game and system actions of the SDK server replacement: game.info, game.share,
 * system.get_settings, system.active, system.update_role, system.user_log_page.
 */
final class GameActions {

    /** The app's package (used for the Play link and the rating dialog's like_url). */
    static final String PACKAGE_NAME = "com.galrerix.tw";
    static final String GAME_ID = "1701";
    static final String GAME_NAME = "Security";

    private GameActions() {
    }

    static void registerAll() {
        SdkServer.register("game.info", GameActions::gameInfo);
        SdkServer.register("game.share", GameActions::share);
        SdkServer.register("system.get_settings", GameActions::settings);
        SdkServer.register("system.active", GameActions::active);
        SdkServer.register("system.update_role", GameActions::updateRole);
        SdkServer.register("system.user_log_page", GameActions::userLogPage);
    }

    static String gameName(String gameId) {
        return GAME_ID.equals(gameId) || gameId.isEmpty() ? GAME_NAME : "Game " + gameId;
    }

    static String playLink() {
        return "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /** game.info: the game page (carrying the token), icon, name and Play link. */
    static JsonObject gameInfo(Req req) {
        String gameId = req.first("id", "game_id");
        if (gameId.isEmpty()) {
            throw req.fail("Missing parameter: id", "缺少參數：id");
        }
        req.account();
        String token = req.opt("token");
        JsonObject o = SdkServer.ok();
        o.addProperty("down_url", req.baseUrl() + "/game?game_id=" + enc(gameId) + "&accessToken=" + enc(token));
        o.addProperty("game_icon", req.baseUrl() + "/icon.png");
        o.addProperty("game_name", gameName(gameId));
        o.addProperty("play_link", playLink());
        return o;
    }

    /** game.share: a share link of this game for the token's account. */
    static JsonObject share(Req req) {
        Store.Account a = req.account();
        String gameId = req.first("id", "game_id");
        if (gameId.isEmpty()) {
            gameId = GAME_ID;
        }
        String link = req.baseUrl() + "/share?game_id=" + enc(gameId) + "&share_id=" + enc(req.opt("share_id"))
                + "&name=" + enc(req.opt("name")) + "&uid=" + enc(a.uid);
        JsonObject o = SdkServer.ok();
        o.addProperty("share_link", link);
        o.addProperty("share_id", req.opt("share_id"));
        o.addProperty("name", req.opt("name"));
        return o;
    }

    /** system.get_settings: the settings the SDK reads into its Setting bean (fastjson). */
    static JsonObject settings(Req req) {
        JsonObject o = SdkServer.ok();
        o.addProperty("enable_payment", "google,mycard");
        o.addProperty("enable_try", false);
        o.addProperty("enable_ads", "1");
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("enable", true);
        evaluation.addProperty("game_level", "10");
        // TimerSever compares its 5-minute tick count with play_time * 12: play_time is in hours.
        evaluation.addProperty("play_time", "1");
        evaluation.addProperty("time_interval", "24");
        // AccessDialog opens market://details?id=<like_url>: it is the app's package, not a URL.
        evaluation.addProperty("like_url", PACKAGE_NAME);
        evaluation.addProperty("roast_link", req.baseUrl() + "/kefu?from=evaluation&game_id="
                + enc(req.first("game_id", "id").isEmpty() ? GAME_ID : req.first("game_id", "id")));
        evaluation.addProperty("multi_trigger", false);
        // The newer SDK's rating rule: "3" asks through the store page first, others in-app first.
        com.google.gson.JsonArray ruleGroup = new com.google.gson.JsonArray();
        ruleGroup.add("1");
        evaluation.add("android_rule_group", ruleGroup);
        o.add("evaluation", evaluation);
        JsonObject adsRule = new JsonObject();
        adsRule.addProperty("priority", "google,facebook");
        adsRule.addProperty("polls_num", "3");
        adsRule.addProperty("polls_list", "google,facebook,google");
        o.add("ads_rule", adsRule);
        return o;
    }

    /** system.active: records the device's activation. */
    static JsonObject active(Req req) {
        Store.get().logActivation(req.params());
        return SdkServer.ok();
    }

    /** system.update_role: keeps the role of the token's account (created or updated). */
    static JsonObject updateRole(Req req) {
        Store.Account a = req.account();
        String roleId = req.require("role_id");
        String serverId = req.opt("server_id");
        String gameId = req.first("game_id", "id");
        String key = gameId + "|" + serverId + "|" + roleId;
        Store.Role r = a.roles.get(key);
        long now = Store.get().now();
        if (r == null) {
            r = new Store.Role();
            r.gameId = gameId;
            r.roleId = roleId;
            r.serverId = serverId;
            r.createdAt = now;
            a.roles.put(key, r);
        }
        if (!req.opt("role_name").isEmpty()) {
            r.roleName = req.opt("role_name");
        }
        if (!req.opt("game_level").isEmpty()) {
            r.gameLevel = req.opt("game_level");
        }
        r.status = req.opt("status");
        r.deviceInfo = req.param("device_info");
        r.updatedAt = now;
        return SdkServer.ok();
    }

    /** system.user_log_page: records the page / click event. */
    static JsonObject userLogPage(Req req) {
        Store.get().logPage(req.params());
        return SdkServer.ok();
    }
}
