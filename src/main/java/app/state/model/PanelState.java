/*
 * Mutable pair of ints, first and second, zero until set; ExtendedIntState subclasses it to add a
 * third value.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

public class PanelState implements AnimationValue {

    private int first;
    private int second;

    public int getSecond() { return second; }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) { this.second = second; }

    public void setFirst(int first) {
        this.first = first;
    }

}
