package render;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.animation.AnimationType;
import app.animation.AnimatorBase;
import ui.scan.Orientation;
import ui.scan.ReaderOptions;

/**
 * Sets the indicator's starting look on the shared options: three 6dp dots 8dp apart, grey and
 * blue, colour animation. (No custom XML attributes are declared for the view.)
 */
public class GestureController {

    private final ReaderOptions options;

    public GestureController(ReaderOptions options) {
        this.options = options;
    }

    public void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        options.setMaxAttempts(3);
        options.setColumns((int) (6 * density));
        options.setLineSpacing((int) (8 * density));
        options.setOffsetX((int) (2 * density));
        options.setRowSpan((int) (2 * density));
        options.setLineCount((int) density);
        options.setScale(2);
        options.setThreads(Color.parseColor("#BDBDBD"));
        options.setBufferSize(Color.parseColor("#1565C0"));
        options.setDuration(AnimatorBase.DEFAULT_ANIMATION_TIME);
        options.setErrorCorrection(AnimationType.COLOR);
        options.setOrientation(Orientation.HORIZONTAL);
    }
}
