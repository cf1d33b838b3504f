package app.animation;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.state.model.ValueIntState;
import pageindicator.animation.AnimationHost;

/** Moves the selected dot from one coordinate to another. */
public class SlideAnimation extends AnimatorBase<ValueAnimator> {

    private final ValueIntState value = new ValueIntState();

    public SlideAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    @Override
    public ValueAnimator createAnimatorSet() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(DEFAULT_ANIMATION_TIME);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            value.setValue((int) animation.getAnimatedValue("ANIMATION_COORDINATE"));
            if (listener != null) {
                listener.onValueChanged(value);
            }
        });
        return animator;
    }

    public SlideAnimation withRange(int coordinateStart, int coordinateEnd) {
        if (animatorSet != null) {
            animatorSet.setValues(PropertyValuesHolder.ofInt("ANIMATION_COORDINATE", coordinateStart, coordinateEnd));
        }
        return this;
    }

    public SlideAnimation withDuration(long duration) {
        setDuration(duration);
        return this;
    }

    @Override
    public SlideAnimation seek(float percent) {
        if (animatorSet != null) {
            animatorSet.setCurrentPlayTime((long) (percent * duration));
        }
        return this;
    }
}
