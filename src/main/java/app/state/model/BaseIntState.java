/*
 * Mutable pair of colour ints (colour going out and colour coming in), zero until set; the scale
 * and fill values build on it.
 */
package app.state.model;

import pageindicator.value.AnimationValue;

public class BaseIntState implements AnimationValue {

    private int color;
    private int colorReverse;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorReverse() {
        return colorReverse;
    }

    public void setColorReverse(int colorReverse) {
        this.colorReverse = colorReverse;
    }
}
