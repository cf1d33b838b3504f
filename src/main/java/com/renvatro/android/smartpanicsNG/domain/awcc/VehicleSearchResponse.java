package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.ArrayList;
import java.util.List;

/** Reply of /Rest/search/vehicle: the account's units. */
public class VehicleSearchResponse {
    private List<MobileUnitInfo> rows = new ArrayList<>();
    private Boolean success;
    private Long total;

    public List<MobileUnitInfo> getRows() {
        return rows;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Long getTotal() {
        return total;
    }
}
