package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.List;

/**
 * Reply of /rest/search/t_parametros: the matching parameter rows.
 */
public class ParameterResponse {
    private List<ParameterItem> rows;
    private Boolean success;
    private Long total;

    public List<ParameterItem> getRows() {
        return rows;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Long getTotal() {
        return total;
    }
}
