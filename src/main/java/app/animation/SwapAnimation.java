package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.state.model.PanelState;
import pageindicator.animation.AnimationHost;

/** The selected dot and its target swap places: one coordinate goes forward, the other back. */
public class SwapAnimation extends AnimatorBase<ValueAnimator> {

    private final PanelState value = new PanelState();

    public SwapAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    @Override
    public ValueAnimator createAnimatorSet() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(DEFAULT_ANIMATION_TIME);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            value.setFirst((int) animation.getAnimatedValue("ANIMATION_COORDINATE"));
            value.setSecond((int) animation.getAnimatedValue("ANIMATION_COORDINATE_REVERSE"));
            if (listener != null) {
                listener.onValueChanged(value);
            }
        });
        return animator;
    }

    public SwapAnimation withRange(int coordinateStart, int coordinateEnd) {
        if (animatorSet != null) {
            animatorSet.setValues(PropertyValuesHolder.ofInt("ANIMATION_COORDINATE", coordinateStart, coordinateEnd),
                    PropertyValuesHolder.ofInt("ANIMATION_COORDINATE_REVERSE", coordinateEnd, coordinateStart));
        }
        return this;
    }

    public SwapAnimation withDuration(long duration) {
        setDuration(duration);
        return this;
    }

    @Override
    public SwapAnimation seek(float percent) {
        if (animatorSet != null) {
            animatorSet.setCurrentPlayTime((long) (percent * duration));
        }
        return this;
    }
}
