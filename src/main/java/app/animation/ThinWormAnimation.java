package app.animation;

import pageindicator.animation.AnimationHost;

/** The worm animation drawn as a thin line instead of a full-height worm. */
public class ThinWormAnimation extends SlideAnimator {

    public ThinWormAnimation(AnimationHost.AnimationListener listener) {
        super(listener);
    }

    @Override
    public ThinWormAnimation animateTo(int coordinateStart, int coordinateEnd, int radius, boolean isRightSide) {
        super.animateTo(coordinateStart, coordinateEnd, radius, isRightSide);
        return this;
    }
}
