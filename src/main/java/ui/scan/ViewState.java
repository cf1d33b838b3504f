/*
 * Carries three ints through a View's saved-state Parcel after the superclass state, writing and
 * reading them in the same order.
 */
package ui.scan;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ViewState extends View.BaseSavedState {

    private int selectedTab;
    private int scrollPosition;
    private int itemCount;

    /**
     * Reads must follow writeToParcel's order, selectedTab, scrollPosition, itemCount, after the
     * superclass state, or values land in the wrong fields.
     */
    private ViewState(Parcel in) {
        super(in);
        this.selectedTab = in.readInt();
        this.scrollPosition = in.readInt();
        this.itemCount = in.readInt();
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public int getSelectedTab() {
        return this.selectedTab;
    }

    public int getScrollPosition() {
        return this.scrollPosition;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.selectedTab);
        dest.writeInt(this.scrollPosition);
        dest.writeInt(this.itemCount);
    }

    /**
     * Used when saving: the three ints start at 0 until their setters are called.
     */
    public ViewState(Parcelable superState) {
        super(superState);
    }

    /**
     * Restores instances through the private Parcel constructor when the system rebuilds saved
     * state.
     */
    public static final Creator<ViewState> CREATOR = new Creator<ViewState>() {
        @Override
        public ViewState createFromParcel(Parcel in) {
            return new ViewState(in);
        }

        @Override
        public ViewState[] newArray(int size) {
            return new ViewState[size];
        }
    };
}
