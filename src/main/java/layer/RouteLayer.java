package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.BaseIntState;
import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

/** Colour animation: the dot being left fades out, the dot being reached fades in. */
public class RouteLayer extends BaseLayer {

    public RouteLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int position, int x, int y) {
        if (!(value instanceof BaseIntState)) {
            return;
        }
        BaseIntState v = (BaseIntState) value;
        int color = isTo(position) ? v.getColorReverse() : isFrom(position) ? v.getColor() : options.getThreads();
        circle(canvas, x, y, options.getColumns(), color);
    }
}
