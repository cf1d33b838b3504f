/*
 * Mutable holder of four ints, all zero until set, that can be used both as a BaseIntState and as
 * an AnimationValue.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

/**
 * These four fields are private to this class, so they stay separate from any field that
 * BaseIntState declares.
 */
public class QuadIntState extends BaseIntState implements AnimationValue {

    private int first;
    private int second;
    private int third;
    private int fourth;
        
    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
    
    public int getThird() { return third; }

    public int getFourth() { return fourth; }
        
    public void setFirst(int first) {
        this.first = first;
    }
        
    public void setSecond(int second) {
        this.second = second;
    }
    
    public void setThird(int third) { this.third = third; }

    public void setFourth(int fourth) { this.fourth = fourth; }
}
