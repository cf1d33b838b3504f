/*
 * Mutable holder of three ints, all zero until set, reached through getters and setters so it can
 * be passed wherever an AnimationValue is expected.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

public class TripleIntState implements AnimationValue {

    private int first;
    private int second;
    private int third;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() { return third; }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) { this.third = third; }
}
