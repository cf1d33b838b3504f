package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.ArrayList;

/**
 * Rows of /Rest/eventosinformados; a new instance has no rows.
 */
public class EventLikesResponse {
    private ArrayList<EventLikeRow> rows = new ArrayList<>();

    public ArrayList<EventLikeRow> getRows() {
        return rows;
    }
}
