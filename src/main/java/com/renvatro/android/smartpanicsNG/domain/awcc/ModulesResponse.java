/*
 * The account modules answer of /Rest/Security/Modules: the list of ModuleItem.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

public class ModulesResponse {
    List<ModuleItem> modules;

    public List<ModuleItem> getModules() {
        return modules;
    }
}
