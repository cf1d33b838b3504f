/*
 * Single mutable int, zero by default, that can be used as an AnimationValue.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

public class ValueIntState implements AnimationValue {

    private int value;

    public int getValue() {
        return value;
    }
        
    public void setValue(int value) {
        this.value = value;
    }
}
