package app.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.state.model.TripleIntState;
import pageindicator.animation.AnimationHost;

/**
 * A drop that falls from above the row onto the new dot: it moves across, falls, and its radius
 * shrinks and grows back. Values: width (x), height (y), radius.
 */
public class DropAnimation extends AnimatorBase<AnimatorSet> {

    private final TripleIntState value = new TripleIntState();

    public DropAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    @Override
    public DropAnimation setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    public DropAnimation withLayout(int widthStart, int widthEnd, int heightStart, int heightEnd, int radius) {
        animatorSet = createAnimatorSet();
        long half = duration / 2;
        ValueAnimator width = part(widthStart, widthEnd, duration, 0);
        ValueAnimator fall = part(heightStart, heightEnd, half, 1);
        ValueAnimator shrink = part(radius, radius / 3, half, 2);
        ValueAnimator rise = part(heightEnd, heightStart, half, 1);
        ValueAnimator grow = part(radius / 3, radius, half, 2);
        animatorSet.play(fall).with(shrink).with(width).before(rise);
        animatorSet.play(rise).with(grow);
        return this;
    }

    private ValueAnimator part(int from, int to, long length, final int which) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(length);
        animator.addUpdateListener(animation -> {
            int v = (int) animation.getAnimatedValue();
            if (which == 0) {
                value.setFirst(v);
            } else if (which == 1) {
                value.setSecond(v);
            } else {
                value.setThird(v);
            }
            if (listener != null) {
                listener.onValueChanged(value);
            }
        });
        return animator;
    }

    @Override
    public DropAnimation seek(float percent) {
        if (animatorSet != null) {
            long playTime = (long) (percent * duration);
            for (android.animation.Animator child : animatorSet.getChildAnimations()) {
                ValueAnimator animator = (ValueAnimator) child;
                animator.setCurrentPlayTime(Math.min(playTime, animator.getDuration()));
            }
        }
        return this;
    }
}
