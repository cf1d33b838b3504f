/*
 * A page of technical-service orders (ServTec search).
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.renvatro.android.smartpanicsNG.domain.model.service.ServiceOrder;

import java.util.List;

public class ServiceResponse {
    List<ServiceOrder> rows;
    Long total;

    public List<ServiceOrder> getRows() {
        return rows;
    }

    public void setRows(List<ServiceOrder> rows) {
        this.rows = rows;
    }
}
