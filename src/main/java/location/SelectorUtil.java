package location;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds two-state drawables for the home tab icons: the pressed/selected image when the tab is
 * pressed or selected, the normal image otherwise.
 */
public class SelectorUtil {

    public static StateListDrawable makeSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
