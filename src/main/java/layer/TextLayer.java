package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.TripleIntState;
import pageindicator.value.AnimationValue;
import ui.scan.Orientation;
import ui.scan.ReaderOptions;

/** Drop animation: a drop of the selected colour at (along, across) with its own radius. */
public class TextLayer extends BaseLayer {

    public TextLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int x, int y) {
        if (value instanceof TripleIntState) {
            TripleIntState v = (TripleIntState) value;
            if (options.getOrientation() == Orientation.HORIZONTAL) {
                circle(canvas, v.getFirst(), v.getSecond(), v.getThird(), options.getBufferSize());
            } else {
                circle(canvas, v.getSecond(), v.getFirst(), v.getThird(), options.getBufferSize());
            }
        }
    }
}
