package layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.state.model.QuadIntState;
import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

/** Fill animation: the dots involved are drawn as rings whose stroke closes or opens. */
public class MarkerLayer extends BaseLayer {

    public MarkerLayer(Paint paint, ReaderOptions options) {
        super(paint, options);
    }

    public void draw(Canvas canvas, AnimationValue value, int position, int x, int y) {
        if (!(value instanceof QuadIntState)) {
            return;
        }
        QuadIntState v = (QuadIntState) value;
        int color = options.getThreads();
        int radius = options.getColumns();
        int stroke = options.getLineCount();
        if (isTo(position)) {
            color = v.getColorReverse();
            radius = v.getSecond();
            stroke = v.getFourth();
        } else if (isFrom(position)) {
            color = v.getColor();
            radius = v.getFirst();
            stroke = v.getThird();
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, stroke));
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
