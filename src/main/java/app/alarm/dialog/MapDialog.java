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

import rl.f_2;
import rl.g_2;

import app.util.EsriTileSource;

public final class MapDialog extends Dialog {
    private f_2 circleOverlay;
    private f_2 markerOverlay;
    private final MapView mapView;
    private final double latitude;
    private final double longitude;
    private final float radiusMeters;
    private boolean satelliteMode;
    private double zoomLevel;
    private final ImageView styleButton;

    public final class LocationOverlay extends f_2 {
        private final ql.e_2 item;
        private final float constraints;

        public LocationOverlay(ql.e_2 coords, float constraints) {
            super(MapDialog.this.getContext());
            this.item = coords;
            this.constraints = constraints;
        }

        // draws the radius around the location as a translucent red circle
        @Override
        public void a(Canvas canvas, MapView map, boolean shadow) {
            Point p = new Point();
            map.getProjection_2().L(this.item, p);
            Paint mPaint = new Paint(1);
            mPaint.setColor(Color.argb(50, 255, 50, 50));
            canvas.drawCircle((float) p.x, (float) p.y, (float) map.getProjection_2().D(this.constraints), mPaint);
        }
    }

    private final void showLocation(ql.e_2 ubication, float constraints) {
        this.mapView.getController().f(15.0d);
        this.mapView.getController().c(ubication);
        ArrayList<g_2> itemOverlays = new ArrayList<>();
        g_2 icon_overlay = new g_2("", null, ubication);
        Context context = getContext();
        icon_overlay.f(ContextCompat.getDrawable(context, R.drawable.map_pin));
        itemOverlays.add(icon_overlay);
        rl.e_2 itemsOverlay = new rl.e_2<>(getContext(), itemOverlays, null);
        itemsOverlay.G(false);
        this.markerOverlay = itemsOverlay;
        addRadiusOverlay(ubication, constraints);
    }

    private final void addRadiusOverlay(ql.e_2 point, float constraints) {
        this.circleOverlay = new LocationOverlay(point, constraints);
        List<f_2> mapOverlays = this.mapView.getOverlays();
        mapOverlays.clear();
        mapOverlays.add(this.circleOverlay);
        mapOverlays.add(this.markerOverlay);
        this.mapView.invalidate();
    }

    private final void setupControls() {
        ((AppCompatButton) findViewById(R.id.buttonCancel)).setOnClickListener(view -> onCancelClicked(this, view));
        this.mapView.setZoomRounding(true);
        this.mapView.setMultiTouchControls(true);
        this.mapView.getController().f(40.0d);
        this.styleButton.setOnClickListener(view -> onMapStyleClicked(this, view));
        showLocation(new ql.e_2(this.latitude, this.longitude), (float) Math.round(this.radiusMeters));
    }

    private static final void onCancelClicked(MapDialog dialog, View view) {
        dialog.dismiss();
    }

    // switches between the satellite and the street tile source, keeping the zoom level
    private static final void onMapStyleClicked(MapDialog dialog, View view) {
        dialog.zoomLevel = (double) dialog.mapView.getZoomLevelDouble();
        if (!dialog.satelliteMode) {
            dialog.satelliteMode = true;
            dialog.mapView.setTileSource(new EsriTileSource());
            dialog.mapView.getController().f(dialog.zoomLevel);
            dialog.styleButton.setImageResource(R.drawable.btn_map_calle);
            return;
        }
        dialog.satelliteMode = false;
        dialog.mapView.setTileSource(ol.f_2.c);
        dialog.mapView.getController().f(dialog.zoomLevel);
        dialog.styleButton.setImageResource(R.drawable.btn_map_satelite);
    }

    private final void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(1);
            window.addFlags(1024);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -1;
            params.height = -1;
            window.setAttributes(params);
        }
    }

    public MapDialog(Context context, double latitude, double longitude, float radiusMeters) {
        super(context, R.style.CustomDialogTheme);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusMeters;
        this.zoomLevel = 28.0d;
        setContentView(R.layout.map_dialog);
        View findViewById = findViewById(R.id.fra_mov_mapview);
        this.mapView = (MapView) findViewById;
        View findViewById2 = findViewById(R.id.iconMap);
        this.styleButton = (ImageView) findViewById2;
        configureWindow();
        setupControls();
    }
}
