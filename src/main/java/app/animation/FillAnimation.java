package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import app.state.model.QuadIntState;
import pageindicator.animation.AnimationHost;

/** Colour change plus a ring: the stroke of the old dot opens up while the new one fills. */
public class FillAnimation extends ColorAnimation {

    private int radius;
    private int stroke;
    private final QuadIntState value = new QuadIntState();

    public FillAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    public FillAnimation withBounds(int color, int selectedColor, int radius, int stroke) {
        if (animatorSet != null) {
            this.color = color;
            this.selectedColor = selectedColor;
            this.radius = radius;
            this.stroke = stroke;
            animatorSet.setValues(colorHolder(false), colorHolder(true),
                    PropertyValuesHolder.ofInt("ANIMATION_RADIUS", radius, radius / 2),
                    PropertyValuesHolder.ofInt("ANIMATION_RADIUS_REVERSE", radius / 2, radius),
                    PropertyValuesHolder.ofInt("ANIMATION_STROKE", stroke, radius),
                    PropertyValuesHolder.ofInt("ANIMATION_STROKE_REVERSE", radius, stroke));
        }
        return this;
    }

    @Override
    public FillAnimation withDuration(long duration) {
        setDuration(duration);
        return this;
    }

    @Override
    protected void onAnimationUpdate(ValueAnimator animation) {
        value.setColor((int) animation.getAnimatedValue("ANIMATION_COLOR"));
        value.setColorReverse((int) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE"));
        value.setFirst((int) animation.getAnimatedValue("ANIMATION_RADIUS"));
        value.setSecond((int) animation.getAnimatedValue("ANIMATION_RADIUS_REVERSE"));
        value.setThird((int) animation.getAnimatedValue("ANIMATION_STROKE"));
        value.setFourth((int) animation.getAnimatedValue("ANIMATION_STROKE_REVERSE"));
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
