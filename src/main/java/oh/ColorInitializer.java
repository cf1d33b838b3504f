package oh;

import android.content.Context;

/** Start-up of ColorPrefs. */
public final class ColorInitializer {

    private ColorInitializer() {
    }

    public static void init(Context ctx) {
        ColorPrefs.init(ctx);
    }
}
