/*
 * Carries a list of MedicalEntry rows with a success flag and a total count; only getters exist,
 * so nothing in this class fills the fields.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class RowsResponse {
    List<MedicalEntry> rows;
    Boolean success;
    Long total;

    public RowsResponse() {
    }

    public List<MedicalEntry> getRows() {
        return rows;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Long getTotal() {
        return total;
    }


}
