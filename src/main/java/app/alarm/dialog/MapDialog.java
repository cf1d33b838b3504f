/*
 * Shows a full-screen osmdroid map centred on a coordinate, with a pin and a translucent circle
 * for a radius in metres. The constructor inflates the layout, finds the map and the style button
 * and sizes the window. It then calls setupControls, which wires the buttons and calls
 * showLocation. showLocation builds the marker overlay and then calls addRadiusOverlay, which
 * replaces the map's overlays with the circle and the marker. The style button switches between a
 * satellite tile source and MAPNIK and keeps the current zoom.
 */
package app.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapView;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

import app.util.EsriTileSource;

public final class MapDialog extends Dialog {
    private Overlay circleOverlay;
    /**
     * Must be set before addRadiusOverlay runs, because that method adds it to the map.
     */
    private Overlay markerOverlay;
    private final MapView mapView;
    private final double latitude;
    private final double longitude;
    /**
     * Radius in metres; setupControls rounds it to a whole number before drawing.
     */
    private final float radiusMeters;
    private boolean satelliteMode;
    /**
     * Zoom read at each style switch and applied again to the new tile source.
     */
    private double zoomLevel;
    private final ImageView styleButton;

    /**
     * Declared as an inner class so its constructor can pass the dialog's context to Overlay.
     */
    public final class LocationOverlay extends Overlay {
        private final GeoPoint center;
        private final float radiusMeters;

        public LocationOverlay(GeoPoint center, float radiusMeters) {
            super(MapDialog.this.getContext());
            this.center = center;
            this.radiusMeters = radiusMeters;
        }

        // draws the radius around the location as a translucent red circle
        @Override
        public void draw(Canvas canvas, MapView map, boolean shadow) {
            Point p = new Point();
            // The centre is projected to screen pixels on every draw, and metersToPixels scales
            // the radius to the current zoom, so the circle follows panning and zooming.
            map.getProjection().toPixels(this.center, p);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Alpha 50 of 255 keeps the map visible under the circle.
            mPaint.setColor(Color.argb(50, 255, 50, 50));
            canvas.drawCircle((float) p.x, (float) p.y, map.getProjection().metersToPixels(this.radiusMeters), mPaint);
        }
    }

    private final void showLocation(GeoPoint location, float radius) {
        // Zoom 15 set here replaces the zoom of 40 applied earlier in setupControls.
        this.mapView.getController().setZoom(15.0d);
        this.mapView.getController().setCenter(location);
        ArrayList<OverlayItem> itemOverlays = new ArrayList<>();
        // The pin has an empty title and no snippet, and its map_pin drawable replaces the default
        // marker.
        OverlayItem marker = new OverlayItem("", null, location);
        marker.setMarker(ContextCompat.getDrawable(getContext(), R.drawable.map_pin));
        itemOverlays.add(marker);
        ItemizedIconOverlay itemsOverlay = new ItemizedIconOverlay<>(getContext(), itemOverlays, null);
        // Keeps the focused-item highlight from being drawn over the pin.
        itemsOverlay.setDrawFocusedItem(false);
        this.markerOverlay = itemsOverlay;
        addRadiusOverlay(location, radius);
    }

    private final void addRadiusOverlay(GeoPoint point, float radius) {
        this.circleOverlay = new LocationOverlay(point, radius);
        List<Overlay> mapOverlays = this.mapView.getOverlays();
        // Clearing first leaves exactly one circle and one marker after repeated calls; the circle
        // is added first so it is drawn beneath the pin.
        mapOverlays.clear();
        mapOverlays.add(this.circleOverlay);
        mapOverlays.add(this.markerOverlay);
        this.mapView.invalidate();
    }

    private final void setupControls() {
        ((AppCompatButton) findViewById(R.id.buttonCancel)).setOnClickListener(view -> onCancelClicked(this, view));
        // Zoom rounding keeps zoom levels whole, and multitouch enables pinch zoom.
        this.mapView.setZoomRounding(true);
        this.mapView.setMultiTouchControls(true);
        this.mapView.getController().setZoom(40.0d);
        this.styleButton.setOnClickListener(view -> onMapStyleClicked(this, view));
        // Math.round gives an int, which is cast back to float, so 120.6 becomes 121.0.
        showLocation(new GeoPoint(this.latitude, this.longitude), (float) Math.round(this.radiusMeters));
    }

    private static final void onCancelClicked(MapDialog dialog, View view) {
        dialog.dismiss();
    }

    // switches between the satellite and the street tile source, keeping the zoom level
    private static final void onMapStyleClicked(MapDialog dialog, View view) {
        dialog.zoomLevel = dialog.mapView.getZoomLevelDouble();
        if (!dialog.satelliteMode) {
            dialog.satelliteMode = true;
            dialog.mapView.setTileSource(new EsriTileSource());
            dialog.mapView.getController().setZoom(dialog.zoomLevel);
            // The button then shows the style that the next press will switch to.
            dialog.styleButton.setImageResource(R.drawable.btn_map_calle);
            return;
        }
        dialog.satelliteMode = false;
        dialog.mapView.setTileSource(TileSourceFactory.MAPNIK);
        dialog.mapView.getController().setZoom(dialog.zoomLevel);
        dialog.styleButton.setImageResource(R.drawable.btn_map_satelite);
    }

    /**
     * Does nothing if the dialog has no window.
     */
    private final void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * setContentView must run before the findViewById calls, and both final view fields must be
     * assigned before setupControls uses them.
     */
    public MapDialog(Context context, double latitude, double longitude, float radiusMeters) {
        super(context, R.style.CustomDialogTheme);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusMeters;
        this.zoomLevel = 28.0d;
        setContentView(R.layout.map_dialog);
        this.mapView = findViewById(R.id.fra_mov_mapview);
        this.styleButton = findViewById(R.id.iconMap);
        configureWindow();
        setupControls();
    }
}
