/*
 * Wraps a list of Account rows along with a success flag and a total count.
 */
package com.renvatro.android.smartpanicsNG.domain.model.accounts;

import java.util.List;

public class AccountsResponse {
    List<Account> rows;
    Boolean success;
    Long total;

    public List<Account> getRows() { return rows; }

    public Boolean getSuccess() { return success; }

    public Long getTotal() { return total; }
}
