package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.PanelState;
import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

/** Swap animation: the selected dot and its target trade places. */
public class IconLayer extends BaseLayer {

    public IconLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int position, int x, int y) {
        if (!(value instanceof PanelState)) {
            return;
        }
        PanelState v = (PanelState) value;
        int radius = options.getColumns();
        if (isFrom(position)) {
            movedCircle(canvas, v.getFirst(), x, y, radius, options.getBufferSize());
        } else if (isTo(position)) {
            movedCircle(canvas, v.getSecond(), x, y, radius, options.getThreads());
        } else {
            circle(canvas, x, y, radius, options.getThreads());
        }
    }
}
