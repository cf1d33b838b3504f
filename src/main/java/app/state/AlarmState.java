/*
 * Serializable holder that pairs one MobileUnitInfo alert, fixed at construction, with a counter
 * that starts at zero and changes only through setCount.
 */
package app.state;

import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;

import java.io.Serializable;

public class AlarmState implements Serializable {

    private MobileUnitInfo alert;
    private int count;

    public AlarmState(MobileUnitInfo alert) {
        this.alert = alert;
        this.count = 0;
    }

    public MobileUnitInfo getAlert() {
        return alert;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
