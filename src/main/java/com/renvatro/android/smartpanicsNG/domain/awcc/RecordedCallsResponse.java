/*
 * Carries a list of RecordedCall rows with a success flag and a total count; only getters exist, so
 * nothing in this class fills the fields.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class RecordedCallsResponse {
    List<RecordedCall> rows;
    Boolean success;
    Long total;

    public RecordedCallsResponse() {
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
