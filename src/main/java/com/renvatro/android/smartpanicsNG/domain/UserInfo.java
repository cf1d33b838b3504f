/*
 * The logged-in user as the group and zone screens need it: smart-panic name and phone, group and
 * account ids of the login response, and the session token. reload() re-reads them after a new login.
 */
package com.renvatro.android.smartpanicsNG.domain;

import app.config.LoginResponse;
import app.config.SmartPanic;
import session.SessionManager;

public class UserInfo {

    private String name = "";
    private String phone = "";
    private String groupId = "";
    private int accountId = 0;

    public UserInfo() {
        reload();
    }

    public void reload() {
        LoginResponse login = SessionManager.getLoginResponse();
        SmartPanic panic = login != null ? login.getSmartPanic() : null;
        if (panic == null) {
            return;
        }
        name = panic.getName();
        phone = panic.getPhone();
        groupId = panic.getGroupId();
        accountId = panic.getAccountId();
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getSessionToken() {
        return SessionManager.getSessionToken();
    }
}
