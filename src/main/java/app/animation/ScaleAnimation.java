package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import app.state.model.PairIntState;
import pageindicator.animation.AnimationHost;

/** Colour change plus a radius change: the old dot shrinks back while the new one grows. */
public class ScaleAnimation extends ColorAnimation {

    protected int radius;
    protected float scaleFactor;
    private final PairIntState value = new PairIntState();

    public ScaleAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    public ScaleAnimation withScale(int color, int selectedColor, int radius, float scaleFactor) {
        if (animatorSet != null) {
            this.color = color;
            this.selectedColor = selectedColor;
            this.radius = radius;
            this.scaleFactor = scaleFactor;
            animatorSet.setValues(colorHolder(false), colorHolder(true), scaleHolder(false), scaleHolder(true));
        }
        return this;
    }

    @Override
    public ScaleAnimation withDuration(long duration) {
        setDuration(duration);
        return this;
    }

    protected PropertyValuesHolder scaleHolder(boolean reverse) {
        int scaled = (int) (radius * scaleFactor);
        return reverse ? PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", scaled, radius)
                : PropertyValuesHolder.ofInt("ANIMATION_SCALE", radius, scaled);
    }

    @Override
    protected void onAnimationUpdate(ValueAnimator animation) {
        value.setColor((int) animation.getAnimatedValue("ANIMATION_COLOR"));
        value.setColorReverse((int) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE"));
        value.setFirst((int) animation.getAnimatedValue("ANIMATION_SCALE"));
        value.setSecond((int) animation.getAnimatedValue("ANIMATION_SCALE_REVERSE"));
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
