package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.ValueIntState;
import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

/** Slide animation: the selected dot glides along the row. */
public class ArrowLayer extends BaseLayer {

    public ArrowLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int x, int y) {
        if (value instanceof ValueIntState) {
            movedCircle(canvas, ((ValueIntState) value).getValue(), x, y, options.getColumns(), options.getBufferSize());
        }
    }
}
