package app.animation;

import android.animation.PropertyValuesHolder;

import pageindicator.animation.AnimationHost;

/** Like ScaleAnimation, but the selected dot is the small one. */
public class ScaleDownAnimation extends ScaleAnimation {

    public ScaleDownAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    @Override
    protected PropertyValuesHolder scaleHolder(boolean reverse) {
        int scaled = (int) (radius * scaleFactor);
        return reverse ? PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", radius, scaled)
                : PropertyValuesHolder.ofInt("ANIMATION_SCALE", scaled, radius);
    }
}
