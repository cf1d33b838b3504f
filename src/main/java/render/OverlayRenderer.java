package render;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.animation.AnimationType;
import pageindicator.util.CoordinateUtils;
import pageindicator.value.AnimationValue;
import ui.scan.Orientation;
import ui.scan.ReaderOptions;

/**
 * Draws the whole indicator: every dot through the layer drawer, using the latest animation value
 * for the animation type in the options, and turns a tap on a dot into onIndicatorClicked.
 */
public class OverlayRenderer {

    public interface Listener {
        void onIndicatorClicked(int position);
    }

    private final ReaderOptions options;
    private final app.render.OverlayRenderer drawer;
    private AnimationValue value;
    private Listener listener;

    public OverlayRenderer(ReaderOptions options) {
        this.options = options;
        this.drawer = new app.render.OverlayRenderer(options);
    }

    public void setStyle(AnimationValue value) {
        this.value = value;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void handleTouch(MotionEvent event) {
        if (event == null || listener == null || event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        float along = options.getOrientation() == Orientation.HORIZONTAL ? event.getX() : event.getY();
        int position = CoordinateUtils.positionAt(options, along);
        if (position >= 0) {
            listener.onIndicatorClicked(position);
        }
    }

    public void draw(Canvas canvas) {
        int count = options.getMaxAttempts();
        int across = CoordinateUtils.crossCoordinate(options);
        AnimationType type = options.getErrorCorrection();
        for (int position = 0; position < count; position++) {
            int along = CoordinateUtils.toCoordinate(options, position);
            int x = options.getOrientation() == Orientation.HORIZONTAL ? along : across;
            int y = options.getOrientation() == Orientation.HORIZONTAL ? across : along;
            drawer.setViewport(position, x, y);
            boolean selected = position == options.getStride();
            if (value == null || type == AnimationType.NONE) {
                drawer.drawCircle(canvas, selected);
                continue;
            }
            switch (type) {
                case COLOR:
                    drawer.drawRoute(canvas, value);
                    break;
                case SCALE:
                    drawer.drawGeofence(canvas, value);
                    break;
                case FILL:
                    drawer.drawMarker(canvas, value);
                    break;
                case SWAP:
                    drawer.drawIcon(canvas, value);
                    break;
                case SCALE_DOWN:
                    drawer.drawLabel(canvas, value);
                    break;
                default:
                    // worm, slide, thin worm and drop: plain dots, then the moving shape on top
                    drawer.drawCircle(canvas, false);
                    if (position == count - 1) {
                        drawMoving(canvas, type);
                    }
                    break;
            }
        }
    }

    private void drawMoving(Canvas canvas, AnimationType type) {
        int along = CoordinateUtils.toCoordinate(options, options.getStride());
        int across = CoordinateUtils.crossCoordinate(options);
        int x = options.getOrientation() == Orientation.HORIZONTAL ? along : across;
        int y = options.getOrientation() == Orientation.HORIZONTAL ? across : along;
        drawer.setViewport(options.getStride(), x, y);
        if (type == AnimationType.WORM) {
            drawer.drawHalo(canvas, value);
        } else if (type == AnimationType.SLIDE) {
            drawer.drawArrow(canvas, value);
        } else if (type == AnimationType.THIN_WORM) {
            drawer.drawTrail(canvas, value);
        } else if (type == AnimationType.DROP) {
            drawer.drawText(canvas, value);
        }
    }
}
