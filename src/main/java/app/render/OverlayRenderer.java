/*
 * Builds ten overlay layer drawers around one shared fill paint and the same ReaderOptions, then
 * forwards each draw call to one layer together with a dot position and coordinates kept in three
 * fields. setViewport stores the position and the coordinates, and every draw method passes whatever
 * was stored last. A frame drawn before any setViewport call therefore gives the layers position 0
 * and coordinates 0,0. Some layers receive the position as well as the coordinates, others only the
 * coordinates, following each layer's draw signature.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;

import layer.ArrowLayer;
import layer.CircleLayer;
import layer.GeofenceLayer;
import layer.HaloLayer;
import layer.IconLayer;
import layer.LabelLayer;
import layer.MarkerLayer;
import layer.RouteLayer;
import layer.TextLayer;
import layer.TrailLayer;

/**
 * Holds one drawer per overlay part, all sharing a single anti-aliased fill paint,
 * and passes the current position and coordinates to each of them.
 */
public class OverlayRenderer {

    private CircleLayer circleLayer;
    private RouteLayer routeLayer;
    private HaloLayer haloLayer;
    private GeofenceLayer geofenceLayer;
    private MarkerLayer markerLayer;
    private IconLayer iconLayer;
    private ArrowLayer arrowLayer;
    private LabelLayer labelLayer;
    private TrailLayer trailLayer;
    private TextLayer textLayer;

    /**
     * Dot position and coordinates shared by all draw methods; each value stays at its default 0
     * until setViewport replaces it.
     */
    private int position;
    private int coordinateX;
    private int coordinateY;

    public OverlayRenderer(ReaderOptions config) {
        // This single Paint object is handed to every layer, so any style or color change one
        // layer makes to it is still in place when the next layer draws.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        circleLayer = new CircleLayer(paint, config);
        routeLayer = new RouteLayer(paint, config);
        markerLayer = new MarkerLayer(paint, config);
        textLayer = new TextLayer(paint, config);

        arrowLayer = new ArrowLayer(paint, config);
        geofenceLayer = new GeofenceLayer(paint, config);
        trailLayer = new TrailLayer(paint, config);
        haloLayer = new HaloLayer(paint, config);
        labelLayer = new LabelLayer(paint, config);
        iconLayer = new IconLayer(paint, config);
    }

    /**
     * The flag is passed to the circle layer unchanged; this is the only draw method that takes a
     * boolean instead of an AnimationValue.
     */
    public void drawCircle(Canvas canvas, boolean selected) {
        if (routeLayer != null)
            circleLayer.draw(canvas, position, selected, coordinateX, coordinateY);
    }

    public void drawRoute(Canvas canvas, AnimationValue value) {
        if (routeLayer != null)
            routeLayer.draw(canvas, value, position, coordinateX, coordinateY);
    }

    /**
     * Halo, arrow, trail and text layers get only the coordinates, not the position, so their
     * drawing does not follow position changes through this class.
     */
    public void drawHalo(Canvas canvas, AnimationValue value) {
        if (haloLayer != null)
            haloLayer.draw(canvas, value, coordinateX, coordinateY);
    }

    public void drawGeofence(Canvas canvas, AnimationValue value) {
        if (geofenceLayer != null)
            geofenceLayer.draw(canvas, value, position, coordinateX, coordinateY);
    }

    public void drawMarker(Canvas canvas, AnimationValue value) {
        if (markerLayer != null)
            markerLayer.draw(canvas, value, position, coordinateX, coordinateY);
    }

    public void drawIcon(Canvas canvas, AnimationValue value) {
        if (iconLayer != null)
            iconLayer.draw(canvas, value, position, coordinateX, coordinateY);
    }

    public void drawArrow(Canvas canvas, AnimationValue value) {
        if (arrowLayer != null)
            arrowLayer.draw(canvas, value, coordinateX, coordinateY);
    }

    public void drawLabel(Canvas canvas, AnimationValue value) {
        if (labelLayer != null)
            labelLayer.draw(canvas, value, position, coordinateX, coordinateY);
    }

    public void drawTrail(Canvas canvas, AnimationValue value) {
        if (trailLayer != null)
            trailLayer.draw(canvas, value, coordinateX, coordinateY);
    }

    public void drawText(Canvas canvas, AnimationValue value) {
        if (textLayer != null)
            textLayer.draw(canvas, value, coordinateX, coordinateY);
    }

    /**
     * All three values are replaced together without range checks, so a negative position or
     * off-screen coordinates reach the layers as given.
     */
    public void setViewport(int position, int coordinateX, int coordinateY) {
        this.position = position;
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
    }
}
