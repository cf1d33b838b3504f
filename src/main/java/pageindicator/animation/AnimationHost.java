/*
 * Lazily creates and caches one animation object per indicator animation type, each bound to the
 * listener given at construction, so every value any of them produces reaches that one listener.
 * Each accessor builds its instance on the first call and returns the same object afterwards, so
 * callers reconfigure a shared instance rather than receiving a fresh one.
 */
package pageindicator.animation;

import app.animation.ColorAnimation;
import app.animation.DropAnimation;
import app.animation.FillAnimation;
import app.animation.ScaleAnimation;
import app.animation.ScaleDownAnimation;
import app.animation.SlideAnimation;
import app.animation.SlideAnimator;
import app.animation.SwapAnimation;
import app.animation.ThinWormAnimation;
import pageindicator.value.AnimationValue;

public class AnimationHost {

    /**
     * Passed to each animation when it is created; instances already built keep the listener they
     * received.
     */
    private AnimationListener listener;

    /**
     * The worm slot holds a SlideAnimator rather than a worm-named type.
     */
    private SlideAnimator wormAnimation;
    private FillAnimation fillAnimation;
    private SwapAnimation swapAnimation;
    private ColorAnimation colorAnimation;
    private ScaleAnimation scaleAnimation;
    private SlideAnimation slideAnimation;
    private DropAnimation dropAnimation;
    private ThinWormAnimation thinWormAnimation;
    private ScaleDownAnimation scaleDownAnimation;

    public AnimationHost(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * The first call creates the instance; later calls return it still carrying whatever settings
     * the previous caller applied.
     */
    public ColorAnimation colorAnimation() {
        if (colorAnimation == null) {
            colorAnimation = new ColorAnimation(listener);
        }
        return colorAnimation;
    }

    public DropAnimation dropAnimation() {
        if (dropAnimation == null) {
            dropAnimation = new DropAnimation(listener);
        }
        return dropAnimation;
    }

    public FillAnimation fillAnimation() {
        if (fillAnimation == null) {
            fillAnimation = new FillAnimation(listener);
        }
        return fillAnimation;
    }

    public ScaleAnimation scaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(listener);
        }
        return scaleAnimation;
    }

    public ScaleDownAnimation scaleDownAnimation() {
        if (scaleDownAnimation == null) {
            scaleDownAnimation = new ScaleDownAnimation(listener);
        }
        return scaleDownAnimation;
    }

    public SlideAnimation slideAnimation() {
        if (slideAnimation == null) {
            slideAnimation = new SlideAnimation(listener);
        }
        return slideAnimation;
    }

    public SwapAnimation swapAnimation() {
        if (swapAnimation == null) {
            swapAnimation = new SwapAnimation(listener);
        }
        return swapAnimation;
    }

    public ThinWormAnimation thinWormAnimation() {
        if (thinWormAnimation == null) {
            thinWormAnimation = new ThinWormAnimation(listener);
        }
        return thinWormAnimation;
    }

    public SlideAnimator wormAnimation() {
        if (wormAnimation == null) {
            wormAnimation = new SlideAnimator(listener);
        }
        return wormAnimation;
    }


    /**
     * Receives each computed value; AudioEngine also calls it with null when the type is NONE.
     */
    public interface AnimationListener {
        void onValueChanged(AnimationValue value);
    }

}
