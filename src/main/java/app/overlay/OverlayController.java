/*
 * Bundles a shared ReaderOptions model with a renderer, a measurer and an attribute controller, and
 * forwards view calls to them. The renderer and attribute controller receive the same model instance
 * in the constructor, so changes made through getModel are seen by both. measure passes the model
 * to the measurer on each call instead of the measurer holding it.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import pageindicator.value.AnimationValue;
import ui.scan.ReaderOptions;
import render.GestureController;
import render.OverlayMeasurer;
import render.OverlayRenderer;

public class OverlayController {
    private ReaderOptions model;
    private OverlayRenderer renderer;
    private OverlayMeasurer measurer;
    private GestureController attributeController;

    public OverlayController() {
        model = new ReaderOptions();

        renderer = new OverlayRenderer(model);
        measurer = new OverlayMeasurer();
        attributeController = new GestureController(model);

    }

    public void draw(Canvas canvas) {
        renderer.draw(canvas);
    }

    public ReaderOptions getModel() {
        if (model == null)
            model = new ReaderOptions();
        return model;
    }

    public void init(Context context, AttributeSet attrs) {
        attributeController.init(context, attrs);
    }

    public Pair<Integer, Integer> measure(int width, int height) {
        return measurer.measure(model, width, height);
    }

    public void setListener(OverlayRenderer.Listener listener) {
        renderer.setListener(listener);
    }

    /**
     * Touch events go to the renderer, not to the attribute controller.
     */
    public void handleTouch(MotionEvent event) {
        renderer.handleTouch(event);
    }

    public void setStyle(AnimationValue value) {
        renderer.setStyle(value);
    }
}
