/*
 * A page of CatalogItem rows.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class CatalogResponse {
    List<CatalogItem> rows;

    public List<CatalogItem> getRows() {
        return rows;
    }
}
