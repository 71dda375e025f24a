package com.global.sdk.model;

import java.io.Serializable;

/**
 * 账号下的游戏角色（本地保存的角色 json）
 */
public class GameRoleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleName;
    private String roleServer;

    public String getRoleName() {
        return roleName;
    }

    public String getRoleServer() {
        return roleServer;
    }
}
