package com.global.sdk.model;

import java.io.Serializable;

/**
 * 账号平台币余额
 */
public class AccountPlatBalanceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String promote_coins;

    public String getPromote_coins() {
        return promote_coins;
    }
}
