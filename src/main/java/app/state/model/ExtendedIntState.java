/*
 * Adds one mutable int, extra, to the two values inherited from PanelState; all three start at
 * zero.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

public class ExtendedIntState extends PanelState implements AnimationValue {

    private int extra;

    public int getExtra() {
        return extra;
    }
        
    public void setExtra(int extra) {
        this.extra = extra;
    }
}
