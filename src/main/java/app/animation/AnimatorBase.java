package app.animation;

import android.animation.Animator;

import pageindicator.animation.AnimationHost;

/**
 * Base of the indicator animations: owns one animator (a ValueAnimator or an AnimatorSet), its
 * duration and the listener that receives every computed value.
 */
public abstract class AnimatorBase<T extends Animator> {

    public static final int DEFAULT_ANIMATION_TIME = 350;

    protected long duration = DEFAULT_ANIMATION_TIME;
    protected AnimationHost.AnimationListener listener;
    protected T animatorSet;

    public AnimatorBase(AnimationHost.AnimationListener listener) {
        this.listener = listener;
        this.animatorSet = createAnimatorSet();
    }

    public abstract T createAnimatorSet();

    /** Moves the animation to a fraction (0..1) of its run without playing it. */
    public abstract AnimatorBase seek(float percent);

    public AnimatorBase setDuration(long duration) {
        this.duration = duration;
        if (animatorSet instanceof android.animation.ValueAnimator) {
            animatorSet.setDuration(duration);
        }
        return this;
    }

    public void start() {
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    public void cancel() {
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }
}
