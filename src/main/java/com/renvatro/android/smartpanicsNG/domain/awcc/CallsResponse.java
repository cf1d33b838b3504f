/*
 * Carries a list of RecordedCall rows with a success flag and a total count; only getters exist,
 * so nothing in this class fills the fields.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class CallsResponse {
    List<RecordedCall> rows;
    Boolean success;
    Long total;

    public CallsResponse() {
    }

    public List<RecordedCall> getRows() {
        return rows;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Long getTotal() {
        return total;
    }


}
