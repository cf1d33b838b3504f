package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.state.model.PanelState;

import pageindicator.animation.AnimationHost;

/**
 * Builds a two-step slide on one PanelState: the first animation drives one value, then the second
 * drives the other, each taking half the duration.
 */
public class SlideAnimator extends AnimatorBase<AnimatorSet> {

    private PanelState state = new PanelState();
    int startX;
    int startY;
    int offset;
    boolean reverse;
    int midPoint;
    int endPoint;


    public SlideAnimator(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    /**
     * Start and end values of the two sequential slide animations.
     */
    class Bounds {

        final int left;
        final int top;
        final int right;
        final int bottom;

        Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;

            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * The reverse flag swaps which setter each animation feeds, so with reverse true the first
     * animation writes the secondary value and the second writes the primary.
     */
    private void applyUpdate(PanelState panelState, ValueAnimator animator, boolean isSecondary) {
        final int newValue = (Integer) animator.getAnimatedValue();
        if (reverse) {
            if (isSecondary) {
                panelState.setFirst(newValue);
            } else {
                panelState.setSecond(newValue);
            }
        } else {
            if (isSecondary) {
                panelState.setSecond(newValue);
            } else {
                panelState.setFirst(newValue);
            }
        }

        if (listener != null) listener.onValueChanged(panelState);
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    /**
     * Computes the start and end values of both slide animations.
     *
     * @param willSplit selects the direction in which the offset is applied
     * @return Bounds - the start and end values of the first (left, top) and second (right, bottom) animation
     */
    Bounds computeBounds(boolean willSplit) {
        int left, top, right, bottom;
        // Compute bounds

        if (willSplit) {
            left = startX + offset;
            top = startY + offset;
            right = startX - offset;
            bottom = startY - offset;
        } else {
            left = startX - offset;
            top = startY - offset;
            right = startX + offset;
            bottom = startY + offset;
        }

        return new Bounds(left, top, right, bottom);
    }

    /**
     * Factory method that will create a value animator for the slide bounds
     *
     * @param start     - the beginning value
     * @param end       - the ending value
     * @param duration  - the duration
     * @param isReverse - true for the second animation of the sequence
     * @param state     - the state that receives the animated values
     * @return new ValueAnimator
     */
    ValueAnimator createValueAnimator(int start, int end, long duration, final boolean isReverse, final PanelState state) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyUpdate(state, animation, isReverse);
            }
        });
        return animator;
    }

    public SlideAnimator withDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    /**
     * Only these four inputs matter; duration is not compared, so a new duration takes effect only
     * when one of them also changes.
     */
    boolean hasChanged(int x, int y, int offset, boolean reverse) {
        if (this.startX != x) return true;
        if (this.startY != y) return true;
        if (this.offset != offset) return true;
        if (this.reverse != reverse) return true;
        return false;
    }

    @Override
    public SlideAnimator seek(float percent) {
        if (animatorSet == null) return this;
        // Maps a fraction of the whole duration onto the children in order: with duration 1000 and
        // percent 0.75, the first child gets 500 and the second 250.
        long duration = (long) (percent * this.duration);
        for (Animator animator : animatorSet.getChildAnimations()) {
            ValueAnimator vAnimator = (ValueAnimator) animator;
            // Each child takes at most its own length and the remainder carries to the next, which
            // relies on the children being played one after the other.
            long playTime = vAnimator.getDuration() >= duration ? duration : vAnimator.getDuration();
            vAnimator.setCurrentPlayTime(playTime);
            duration -= playTime;
        }
        return this;
    }

    /**
     * A call with unchanged arguments keeps the existing set and does nothing else.
     */
    public SlideAnimator animateTo(int startX, int startY, int offset, boolean reverse) {
        if (hasChanged(startX, startY, offset, reverse)) {
            animatorSet = createAnimatorSet(); // start from a fresh animator set for the new state
            this.startX = startX;
            this.startY = startY;
            this.offset = offset;
            this.reverse = reverse;
            // The state is reset to these values before any update arrives, so listeners see a
            // defined start.
            this.midPoint = startX - offset;
            this.endPoint = startX + offset;
            state.setFirst(midPoint);
            state.setSecond(endPoint);
            Bounds bounds = computeBounds(reverse);
            // Integer division drops an odd millisecond, so the two halves can total one less than
            // the duration.
            long mixToEnd = duration / 2;
            long endToFinish = duration / 2;
            // Build the two animations, played one after the other
            ValueAnimator start = createValueAnimator(bounds.left, bounds.top, mixToEnd, false, state);
            ValueAnimator end = createValueAnimator(bounds.right, bounds.bottom, endToFinish, true, state);
            animatorSet.playSequentially(start, end);
        }

        return this;
    }


}
