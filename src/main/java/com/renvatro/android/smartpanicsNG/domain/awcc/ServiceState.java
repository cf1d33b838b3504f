/*
 * One technical-service state used as a list filter: its name, its state code and whether it is
 * enabled (1) or not (0).
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

public class ServiceState {
    String name;
    String state;
    Integer enabled;

    public ServiceState(String name, String state, Integer enabled) {
        this.name = name;
        this.state = state;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }
}
