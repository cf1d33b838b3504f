/*
 * A page of PanelData rows.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class PanelResponse {
    List<PanelData> rows;

    public List<PanelData> getRows() {
        return rows;
    }
}
