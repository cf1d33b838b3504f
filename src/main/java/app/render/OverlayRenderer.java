/*
 * Builds ten overlay layer drawers around one shared fill paint and the same ReaderOptions, then
 * forwards each draw call to one layer together with a viewport kept in three fields. setViewport
 * stores zoom and the center coordinates, and every draw method passes whatever was stored last. A
 * frame drawn before any setViewport call therefore gives the layers zoom 0 and center 0,0. Some
 * layers receive zoom as well as the center, others only the center, following each layer's draw
 * signature.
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
 * and passes the current viewport to each of them.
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
     * Viewport state shared by all draw methods; each value stays at its default 0 until
     * setViewport replaces it.
     */
    private int zoom;
    private int centerX;
    private int centerY;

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
     * boolean instead of an AnimationValue position.
     */
    public void drawCircle(Canvas canvas, boolean on) {
        if (routeLayer != null)
            circleLayer.draw(canvas, zoom, on, centerX, centerY);
    }

    public void drawRoute(Canvas canvas, AnimationValue pos) {
        if (routeLayer != null)
            routeLayer.draw(canvas, pos, zoom, centerX, centerY);
    }

    /**
     * Halo, arrow, trail and text layers get only the center, not zoom, so their drawing does not
     * follow zoom changes through this class.
     */
    public void drawHalo(Canvas canvas, AnimationValue pos) {
        if (haloLayer != null)
            haloLayer.draw(canvas, pos, centerX, centerY);
    }

    public void drawGeofence(Canvas canvas, AnimationValue pos) {
        if (geofenceLayer != null)
            geofenceLayer.draw(canvas, pos, zoom, centerX, centerY);
    }

    public void drawMarker(Canvas canvas, AnimationValue pos) {
        if (markerLayer != null)
            markerLayer.draw(canvas, pos, zoom, centerX, centerY);
    }

    public void drawIcon(Canvas canvas, AnimationValue pos) {
        if (iconLayer != null)
            iconLayer.draw(canvas, pos, zoom, centerX, centerY);
    }

    public void drawArrow(Canvas canvas, AnimationValue pos) {
        if (arrowLayer != null)
            arrowLayer.draw(canvas, pos, centerX, centerY);
    }

    public void drawLabel(Canvas canvas, AnimationValue pos) {
        if (labelLayer != null)
            labelLayer.draw(canvas, pos, zoom, centerX, centerY);
    }

    public void drawTrail(Canvas canvas, AnimationValue pos) {
        if (trailLayer != null)
            trailLayer.draw(canvas, pos, centerX, centerY);
    }

    public void drawText(Canvas canvas, AnimationValue pos) {
        if (textLayer != null)
            textLayer.draw(canvas, pos, centerX, centerY);
    }

    /**
     * All three values are replaced together without range checks, so a negative zoom or an
     * off-screen center reaches the layers as given.
     */
    public void setViewport(int zoom, int centerX, int centerY) {
        this.zoom = zoom;
        this.centerX = centerX;
        this.centerY = centerY;
    }
}
