package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.PanelState;
import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

/** Worm animation: a full-height rounded bar stretching from the old dot to the new one. */
public class HaloLayer extends BaseLayer {

    public HaloLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int x, int y) {
        if (value instanceof PanelState) {
            PanelState v = (PanelState) value;
            bar(canvas, v.getFirst(), v.getSecond(), x, y, options.getColumns());
        }
    }
}
