package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import ui.scan.ReaderOptions;

/** A dot without animation: selected colour when selected, plain colour otherwise. */
public class CircleLayer extends BaseLayer {

    public CircleLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, int position, boolean selected, int x, int y) {
        circle(canvas, x, y, options.getColumns(), selected ? options.getBufferSize() : options.getThreads());
    }
}
