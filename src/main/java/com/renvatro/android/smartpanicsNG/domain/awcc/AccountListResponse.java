/*
 * The SmartPanic users (devices) of one account, as the accounts list builds it.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.renvatro.android.smartpanicsNG.domain.Device;

import java.util.List;

public class AccountListResponse {
    List<Device> rows;

    public List<Device> getRows() {
        return rows;
    }

    public void setRows(List<Device> rows) {
        this.rows = rows;
    }
}
