package com.global.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 最近登录方式及账号已绑定的登录方式
 */
public class LoginTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String last_login_type;
    private List<AccountListBean> account_list;

    public String getLast_login_type() {
        return last_login_type;
    }

    public List<AccountListBean> getAccount_list() {
        return account_list;
    }

    public static class AccountListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String account;
        private String info;

        public String getType() {
            return type;
        }

        public String getAccount() {
            return account;
        }

        public String getInfo() {
            return info;
        }
    }
}
