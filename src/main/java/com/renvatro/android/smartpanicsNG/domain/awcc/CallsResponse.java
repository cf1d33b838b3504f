/*
 * Carries a list of CallRecord rows with a success flag and a total count; only getters exist,
 * so nothing in this class fills the fields.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class CallsResponse {
    List<CallRecord> rows;
    Boolean success;
    Long total;

    public CallsResponse() {
    }

    public List<CallRecord> getRows() {
        return rows;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Long getTotal() {
        return total;
    }


}
