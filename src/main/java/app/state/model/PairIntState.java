/*
 * Mutable pair of ints, zero until set; it extends BaseIntState and implements AnimationValue so
 * it fits where either type is expected.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

public class PairIntState extends BaseIntState implements AnimationValue {
        
    private int first;
    private int second;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
