package helpers;

import android.app.Activity;
import android.view.WindowManager;

/** Window flags for screens that show personal data. */
public final class WindowHelper {

    private WindowHelper() {
    }

    /** Keeps the screen out of screenshots and the recent-apps preview. */
    public static void setSecureFlag(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
