package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * One entry of the vehicle state filter: its label and the MobileUnitInfo state code it selects
 * (MOVING, STOPPED, OLD, WITH_ALARM).
 */
public class MobileDeviceState {
    private String name;
    private int state;

    public MobileDeviceState(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
