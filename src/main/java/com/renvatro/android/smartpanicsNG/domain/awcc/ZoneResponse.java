/*
 * Carries a page of Zone rows with a success flag and a total count.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class ZoneResponse {
    List<Zone> rows;
    Boolean success;
    Long total;

    public List<Zone> getRows() {
        return rows;
    }
}
