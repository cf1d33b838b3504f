package app.animation;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.state.model.BaseIntState;
import pageindicator.animation.AnimationHost;

/** Fades the old dot from the selected colour to the plain one and the new dot the other way. */
public class ColorAnimation extends AnimatorBase<ValueAnimator> {

    protected int color;
    protected int selectedColor;
    private final BaseIntState value = new BaseIntState();

    public ColorAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    @Override
    public ValueAnimator createAnimatorSet() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(DEFAULT_ANIMATION_TIME);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        return animator;
    }

    public ColorAnimation withSize(int color, int selectedColor) {
        if (animatorSet != null) {
            this.color = color;
            this.selectedColor = selectedColor;
            animatorSet.setValues(colorHolder(false), colorHolder(true));
        }
        return this;
    }

    public ColorAnimation withDuration(long duration) {
        setDuration(duration);
        return this;
    }

    protected PropertyValuesHolder colorHolder(boolean reverse) {
        PropertyValuesHolder holder = reverse
                ? PropertyValuesHolder.ofInt("ANIMATION_COLOR_REVERSE", color, selectedColor)
                : PropertyValuesHolder.ofInt("ANIMATION_COLOR", selectedColor, color);
        holder.setEvaluator(new ArgbEvaluator());
        return holder;
    }

    protected void onAnimationUpdate(ValueAnimator animation) {
        value.setColor((int) animation.getAnimatedValue("ANIMATION_COLOR"));
        value.setColorReverse((int) animation.getAnimatedValue("ANIMATION_COLOR_REVERSE"));
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    @Override
    public ColorAnimation seek(float percent) {
        if (animatorSet != null) {
            animatorSet.setCurrentPlayTime((long) (percent * animatorSet.getDuration()));
        }
        return this;
    }
}
