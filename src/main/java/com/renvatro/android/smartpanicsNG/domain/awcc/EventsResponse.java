/*
 * A page of account events (ReporteHistorico): the rows and the total the server holds.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.renvatro.android.smartpanicsNG.domain.model.EventRecord;

import java.util.List;

public class EventsResponse {
    List<EventRecord> rows;
    long total;

    public List<EventRecord> getRows() {
        return rows;
    }

    public void setRows(List<EventRecord> rows) {
        this.rows = rows;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
