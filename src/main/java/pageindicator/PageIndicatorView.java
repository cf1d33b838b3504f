package pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import app.overlay.OverlayController;
import app.player.PlayerController;
import pageindicator.animation.AnimationHost;
import pageindicator.value.AnimationValue;
import render.OverlayRenderer;
import ui.scan.ReaderOptions;
import ui.scan.ViewState;

/**
 * The app's page indicator (its own copy of the page-indicator view): a row of dots, one selected,
 * animated from the old to the new selection. Options: maxAttempts = count, stride = selected,
 * rotation = last selected, padding = selecting.
 */
public class PageIndicatorView extends View implements AnimationHost.AnimationListener, OverlayRenderer.Listener {

    private final OverlayController controller = new OverlayController();
    private final PlayerController player;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller.init(context, attrs);
        controller.setListener(this);
        player = new PlayerController(controller.getModel(), this);
    }

    public void setCount(int count) {
        ReaderOptions options = controller.getModel();
        if (count >= 0 && options.getMaxAttempts() != count) {
            options.setMaxAttempts(count);
            requestLayout();
            invalidate();
        }
    }

    public int getCount() {
        return controller.getModel().getMaxAttempts();
    }

    public int getSelection() {
        return controller.getModel().getStride();
    }

    public void setSelection(int position) {
        ReaderOptions options = controller.getModel();
        int count = options.getMaxAttempts();
        if (count <= 0) {
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        if (position == options.getStride()) {
            return;
        }
        options.setRotation(options.getStride());
        options.setStride(position);
        options.setPadding(position);
        player.start();
    }

    @Override
    public void onValueChanged(AnimationValue value) {
        controller.setStyle(value);
        invalidate();
    }

    @Override
    public void onIndicatorClicked(int position) {
        setSelection(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Pair<Integer, Integer> size = controller.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.first, size.second);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        controller.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.handleTouch(event);
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        ViewState state = new ViewState(super.onSaveInstanceState());
        ReaderOptions options = controller.getModel();
        state.setSelectedTab(options.getStride());
        state.setScrollPosition(options.getPadding());
        state.setItemCount(options.getRotation());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ViewState) {
            ViewState saved = (ViewState) state;
            ReaderOptions options = controller.getModel();
            options.setStride(saved.getSelectedTab());
            options.setPadding(saved.getScrollPosition());
            options.setRotation(saved.getItemCount());
            super.onRestoreInstanceState(saved.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
