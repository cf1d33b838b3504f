package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.ArrayList;

/**
 * Rows of the "Mi entorno" events search.
 */
public class AlarmEventsResponse {
    private ArrayList<AlarmEvent> rows = new ArrayList<>();

    public ArrayList<AlarmEvent> getRows() {
        return rows;
    }
}
