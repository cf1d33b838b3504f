package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.PairIntState;
import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

/** Scale animation: colour change plus the radius change of the two dots involved. */
public class GeofenceLayer extends BaseLayer {

    public GeofenceLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int position, int x, int y) {
        if (!(value instanceof PairIntState)) {
            return;
        }
        PairIntState v = (PairIntState) value;
        if (isTo(position)) {
            circle(canvas, x, y, v.getFirst(), v.getColorReverse());
        } else if (isFrom(position)) {
            circle(canvas, x, y, v.getSecond(), v.getColor());
        } else {
            circle(canvas, x, y, options.getColumns(), options.getThreads());
        }
    }
}
