/*
 * A page of event images (AWCC_ImagenesDeEventos), each an EventRecord.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class EventImageResponse {
    List<EventRecord> rows;

    public List<EventRecord> getRows() {
        return rows;
    }
}
