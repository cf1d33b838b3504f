package com.renvatro.android.smartpanicsNG.domain;

/**
 * One choice of the alarm sound repeat spinner: the text shown and the delay in minutes
 * (0 = never repeat).
 */
public class RepeatOption {
    private final String label;
    private final int delay;

    public RepeatOption(String label, int delay) {
        this.label = label;
        this.delay = delay;
    }

    public String getLabel() {
        return label;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return label;
    }
}
