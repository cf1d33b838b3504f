package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/** Reply of /Rest/Search/TGPosicionesGPS: the GPS rows of one unit in a time range. */
public class PositionResponse {
    private List<MarkerConfig> rows;
    private Boolean success;
    private Long total;

    public List<MarkerConfig> getRows() {
        return rows;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Long getTotal() {
        return total;
    }
}
