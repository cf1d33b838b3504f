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
    int coordinateStart;
    int coordinateEnd;
    int radius;
    boolean isRightSide;
    int rectLeftEdge;
    int rectRightEdge;


    public SlideAnimator(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    /**
     * Start and end values of the two sequential slide animations.
     */
    class Bounds {

        final int fromX;
        final int toX;
        final int reverseFromX;
        final int reverseToX;

        Bounds(int fromX, int toX, int reverseFromX, int reverseToX) {
            this.fromX = fromX;
            this.toX = toX;

            this.reverseFromX = reverseFromX;
            this.reverseToX = reverseToX;
        }
    }

    /**
     * The isRightSide flag swaps which setter each animation feeds, so with isRightSide true the
     * first animation writes the secondary value and the second writes the primary.
     */
    private void applyUpdate(PanelState panelState, ValueAnimator animator, boolean isSecondary) {
        final int newValue = (Integer) animator.getAnimatedValue();
        if (isRightSide) {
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
     * @param isRightSide selects the direction in which the radius is applied
     * @return Bounds - the start and end values of the first (fromX, toX) and second (reverseFromX, reverseToX) animation
     */
    Bounds computeBounds(boolean isRightSide) {
        int fromX, toX, reverseFromX, reverseToX;
        // Compute bounds

        if (isRightSide) {
            fromX = coordinateStart + radius;
            toX = coordinateEnd + radius;
            reverseFromX = coordinateStart - radius;
            reverseToX = coordinateEnd - radius;
        } else {
            fromX = coordinateStart - radius;
            toX = coordinateEnd - radius;
            reverseFromX = coordinateStart + radius;
            reverseToX = coordinateEnd + radius;
        }

        return new Bounds(fromX, toX, reverseFromX, reverseToX);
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
    boolean hasChanged(int coordinateStart, int coordinateEnd, int radius, boolean isRightSide) {
        if (this.coordinateStart != coordinateStart) return true;
        if (this.coordinateEnd != coordinateEnd) return true;
        if (this.radius != radius) return true;
        if (this.isRightSide != isRightSide) return true;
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
    public SlideAnimator animateTo(int coordinateStart, int coordinateEnd, int radius, boolean isRightSide) {
        if (hasChanged(coordinateStart, coordinateEnd, radius, isRightSide)) {
            animatorSet = createAnimatorSet(); // start from a fresh animator set for the new state
            this.coordinateStart = coordinateStart;
            this.coordinateEnd = coordinateEnd;
            this.radius = radius;
            this.isRightSide = isRightSide;
            // The state is reset to these values before any update arrives, so listeners see a
            // defined start.
            this.rectLeftEdge = coordinateStart - radius;
            this.rectRightEdge = coordinateStart + radius;
            state.setFirst(rectLeftEdge);
            state.setSecond(rectRightEdge);
            Bounds bounds = computeBounds(isRightSide);
            // Integer division drops an odd millisecond, so the two halves can total one less than
            // the duration.
            long firstHalf = duration / 2;
            long secondHalf = duration / 2;
            // Build the two animations, played one after the other
            ValueAnimator start = createValueAnimator(bounds.fromX, bounds.toX, firstHalf, false, state);
            ValueAnimator end = createValueAnimator(bounds.reverseFromX, bounds.reverseToX, secondHalf, true, state);
            animatorSet.playSequentially(start, end);
        }

        return this;
    }


}
