package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.ArrayList;
import java.util.List;

/** Reply of /rest/search/spcuentaseguimiento: the rows of the user's tracking group. */
public class SeguimientoResult {
    private List<AccountFollowing> rows = new ArrayList<>();
    private Boolean success;
    private Long total;

    public List<AccountFollowing> getRows() { return rows; }
    public Boolean getSuccess() { return success; }
    public Long getTotal() { return total; }
}
