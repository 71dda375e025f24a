package com.galrerix.tw.sdk.base;

/**
 * SharedPreferences 键
 */
public class EventInfo {
    //评价弹窗是否已展示
    public static final String SP_ACCESS_SHOW = "sp_access_show";
    //游戏在线时长（5分钟计一次）
    public static final String SP_APP_LIVE_TIME = "sp_app_live_time";
    //账号下的角色列表，键为前缀+uid，值为角色json以"@#"连接
    public static final String SP_GAME_ROLE_LIST_INFO = "sp_game_role_list_info_";
}
