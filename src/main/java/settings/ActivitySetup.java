package settings;

import android.app.Activity;
import android.view.WindowManager;

/** Window set-up of the connection form: the keyboard starts hidden and resizes the form. */
public final class ActivitySetup {

    private ActivitySetup() {
    }

    public static void applyTo(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
