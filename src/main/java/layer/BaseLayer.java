package layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import pageindicator.util.CoordinateUtils;
import ui.scan.Orientation;
import ui.scan.ReaderOptions;

/** Shared paint and options of the indicator layers; threads = plain colour, bufferSize = selected colour. */
abstract class BaseLayer {

    final Paint paint;
    final ReaderOptions options;

    BaseLayer(Paint paint, ReaderOptions options) {
        this.paint = paint;
        this.options = options;
    }

    void circle(Canvas canvas, int x, int y, int radius, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }

    /** A dot whose centre moves along the row to the given coordinate. */
    void movedCircle(Canvas canvas, int along, int x, int y, int radius, int color) {
        if (options.getOrientation() == Orientation.HORIZONTAL) {
            circle(canvas, along, y, radius, color);
        } else {
            circle(canvas, x, along, radius, color);
        }
    }

    /** A rounded bar from start to end along the row, thickness 2 * half. */
    void bar(Canvas canvas, int start, int end, int x, int y, int half) {
        int radius = options.getColumns();
        RectF rect = options.getOrientation() == Orientation.HORIZONTAL
                ? new RectF(start, y - half, end, y + half)
                : new RectF(x - half, start, x + half, end);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.getBufferSize());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    boolean isFrom(int position) {
        return position == CoordinateUtils.fromPosition(options);
    }

    boolean isTo(int position) {
        return position == CoordinateUtils.toPosition(options);
    }
}
