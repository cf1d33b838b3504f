/*
 * Turns the reader options into one indicator animation. dispatchAnimation reads the animation
 * type from getErrorCorrection and calls the matching create method. That method pulls sizes,
 * coordinates and duration from the same options, configures the per-type instance cached by
 * AnimationHost, and records it as currentAnimation. Every create method shares the hasProgress
 * and progress fields, which decide whether the animation plays from the start or is seeked to a
 * fixed point. Callers use reset() for a fresh run, setProgress() for a scrubbed position and
 * cancel() to stop the latest animation; options are re-read on each dispatch.
 */
package pageindicator.animation;

import app.animation.AnimationType;
import app.animation.AnimatorBase;
import pageindicator.util.CoordinateUtils;
import ui.scan.Orientation;
import ui.scan.ReaderOptions;

public class AudioEngine {

    /**
     * True after setProgress() and false after reset(); when true, every create method seeks to
     * progress instead of starting the animation.
     */
    private boolean hasProgress;
    private float progress;
    private ReaderOptions indicatorOptions;
    /**
     * The last animation built by a create method, and the only one cancel() reaches. It stays
     * null until a type other than NONE is dispatched, and dispatching NONE leaves the previous
     * value in place.
     */
    private AnimatorBase currentAnimation;
    private AnimationHost.AnimationListener listener;
    /**
     * Holds one lazily created instance per animation type, so repeated dispatches of the same
     * type reconfigure the same object instead of building a new one.
     */
    private AnimationHost animationFactory;

    /**
     * The listener goes to the host, which passes it to every animation it creates; it is also
     * kept here so the NONE case can push a value directly.
     */
    public AudioEngine(ReaderOptions indicatorOptions, AnimationHost.AnimationListener listener) {
        this.animationFactory = new AnimationHost(listener);
        this.listener = listener;
        this.indicatorOptions = indicatorOptions;
    }

    /**
     * NONE draws no animation and sends a null value straight to the listener. The switch has no
     * default, so an enum constant not listed here does nothing, and a null type throws
     * NullPointerException from the switch.
     */
    private void dispatchAnimation() {
        AnimationType animationType = indicatorOptions.getErrorCorrection();
        switch (animationType) {
            case NONE:
                listener.onValueChanged(null);
                break;
            case COLOR:
                createColorAnimation();
                break;
            case SCALE:
                createScaleAnimation();
                break;
            case WORM:
                createWormAnimation();
                break;
            case FILL:
                createFillAnimation();
                break;
            case SLIDE:
                createSlideAnimation();
                break;
            case THIN_WORM:
                createThinWormAnimation();
                break;
            case DROP:
                createDropAnimation();
                break;
            case SWAP:
                createSwapAnimation();
                break;
            case SCALE_DOWN:
                createScaleDownAnimation();
                break;
        }
    }

    /**
     * Color needs only the unselected and selected colours, passed to withSize in that order,
     * and no coordinates.
     */
    private void createColorAnimation() {
        int selectedColor = this.indicatorOptions.getBufferSize();
        int unselectedColor = this.indicatorOptions.getThreads();
        long duration = this.indicatorOptions.getDuration();

        AnimatorBase animation = this.animationFactory.colorAnimation()
                .withSize(unselectedColor, selectedColor)
                .withDuration(duration);

        // Seek and start are exclusive: after setProgress the animation is held at the stored
        // progress, otherwise it plays from the beginning over the configured duration.
        if (hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }

        currentAnimation = animation;
    }

    /**
     * When locked, the animation runs from the stride index to the padding index; otherwise it
     * runs from the rotation index to the stride index. Both indices are then converted by
     * CoordinateUtils against the same options.
     */
    private void createDropAnimation() {
        int start;
        if (this.indicatorOptions.isLocked()) {
            start = this.indicatorOptions.getStride();
        } else {
            start = this.indicatorOptions.getRotation();
        }

        int end;
        if (this.indicatorOptions.isLocked()) {
            end = this.indicatorOptions.getPadding();
        } else {
            end = this.indicatorOptions.getStride();
        }

        int startCoordinate = CoordinateUtils.toCoordinate(this.indicatorOptions,start);
        int endCoordinate = CoordinateUtils.toCoordinate(this.indicatorOptions,end);

        int rowSpan = this.indicatorOptions.getRowSpan();
        int offsetX = this.indicatorOptions.getOffsetX();
        // Any orientation other than HORIZONTAL uses offsetX in place of rowSpan as the base
        // offset for the layout below.
        if (this.indicatorOptions.getOrientation() != Orientation.HORIZONTAL) {
            rowSpan = offsetX;
        }
        int radius = this.indicatorOptions.getColumns();
        long duration = this.indicatorOptions.getDuration();

        // Worked values: columns 6 and rowSpan 10 give withLayout(start, end, 28, 16, 6), that is
        // 6*3+10 and 10+6, with the column count passed unchanged as the last argument.
        AnimatorBase animation = this.animationFactory.dropAnimation().setDuration(duration)
                .withLayout(startCoordinate, endCoordinate, radius * 3 + rowSpan, rowSpan + radius, radius);

        if (hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }
        currentAnimation = animation;
    }

    /**
     * Fill takes the same sizes as scale plus the line count, passed to withBounds in the order
     * unselectedColor, selectedColor, radius, lineCount.
     */
    private void createFillAnimation() {
        int selectedColor = this.indicatorOptions.getBufferSize();
        int unselectedColor = this.indicatorOptions.getThreads();
        int radius = this.indicatorOptions.getColumns();
        int lineCount = this.indicatorOptions.getLineCount();
        long duration = this.indicatorOptions.getDuration();

        AnimatorBase animation = this.animationFactory.fillAnimation().withBounds(unselectedColor, selectedColor, radius, lineCount)
                .withDuration(duration);

        if (hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }

        currentAnimation = animation;
    }

    /**
     * Scale passes unselectedColor, selectedColor, radius and the scale factor from the options,
     * in that order.
     */
    private void createScaleAnimation() {
        int selectedColor = this.indicatorOptions.getBufferSize();
        int unselectedColor = this.indicatorOptions.getThreads();
        int radius = this.indicatorOptions.getColumns();
        float scale = this.indicatorOptions.getScale();
        long duration = this.indicatorOptions.getDuration();

        AnimatorBase animation = this.animationFactory.scaleAnimation().withScale(unselectedColor, selectedColor, radius, scale).withDuration(duration);
        if (this.hasProgress) {
            animation.seek(this.progress);
        } else {
            animation.start();
        }
        currentAnimation = animation;
    }

    /**
     * Uses exactly the inputs of createScaleAnimation; only the instance taken from the host
     * differs.
     */
    private void createScaleDownAnimation() {
        int selectedColor = this.indicatorOptions.getBufferSize();
        int unselectedColor = this.indicatorOptions.getThreads();
        int radius = this.indicatorOptions.getColumns();
        float scale = this.indicatorOptions.getScale();
        long duration = this.indicatorOptions.getDuration();

        AnimatorBase animation = this.animationFactory.scaleDownAnimation().withScale(unselectedColor, selectedColor, radius, scale)
                .withDuration(duration);

        if (hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }
        currentAnimation = animation;
    }

    /**
     * Slide needs only the converted start and end coordinates and the duration, chosen by the
     * same locked/unlocked rule as the drop animation.
     */
    private void createSlideAnimation() {
        int start;

        if (indicatorOptions.isLocked()) {
            start = indicatorOptions.getStride();
        } else {
            start = indicatorOptions.getRotation();
        }

        int end;
        if (indicatorOptions.isLocked()) {
            end = indicatorOptions.getPadding();
        } else {
            end = indicatorOptions.getStride();
        }

        int startCoordinate = CoordinateUtils.toCoordinate(indicatorOptions,start);
        int endCoordinate = CoordinateUtils.toCoordinate(indicatorOptions,end);
        long duration = indicatorOptions.getDuration();
        AnimatorBase animation = this.animationFactory.slideAnimation().withRange(startCoordinate,endCoordinate).withDuration(duration);
        if (this.hasProgress) {
            animation.seek(this.progress);
        } else {
            animation.start();
        }
        currentAnimation = animation;
    }

    /**
     * Same inputs as the slide animation, applied to the swap instance from the host.
     */
    private void createSwapAnimation() {
        int start;

        if (indicatorOptions.isLocked()) {
            start = indicatorOptions.getStride();
        } else {
            start = indicatorOptions.getRotation();
        }

        int end;
        if (indicatorOptions.isLocked()) {
            end = indicatorOptions.getPadding();
        } else {
            end = indicatorOptions.getStride();
        }

        int startCoordinate = CoordinateUtils.toCoordinate(indicatorOptions,start);
        int endCoordinate = CoordinateUtils.toCoordinate(indicatorOptions,end);
        long duration = indicatorOptions.getDuration();
        AnimatorBase animation = this.animationFactory.swapAnimation().withRange(startCoordinate, endCoordinate)
                .withDuration(duration);

        if (this.hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }
        this.currentAnimation = animation;
    }

    private void createThinWormAnimation() {
        int start;
        if (this.indicatorOptions.isLocked()) {
            start = this.indicatorOptions.getStride();
        } else {
            start = this.indicatorOptions.getRotation();
        }

        int end;
        if (this.indicatorOptions.isLocked()) {
            end = this.indicatorOptions.getPadding();
        } else {
            end = this.indicatorOptions.getStride();
        }

        int startCoordinate = CoordinateUtils.toCoordinate(this.indicatorOptions,start);
        int endCoordinate = CoordinateUtils.toCoordinate(this.indicatorOptions,end);

        // Compares the raw indices, not the converted coordinates. For example, locked with stride
        // 2 and padding 3 gives true, while a move from index 3 back to 2 gives false.
        boolean swapOffsets = end > start;
        int radius = this.indicatorOptions.getColumns();
        long duration = this.indicatorOptions.getDuration();
        AnimatorBase animation = this.animationFactory.thinWormAnimation()
                .animateTo(startCoordinate, endCoordinate, radius, swapOffsets)
                .setDuration(duration);

        if (hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }

        currentAnimation = animation;
    }

    /**
     * Same inputs and swapOffsets rule as the thin worm, but the instance comes from
     * wormAnimation(), which returns a SlideAnimator.
     */
    private void createWormAnimation() {
        int start;
        if (this.indicatorOptions.isLocked()) {
            start = this.indicatorOptions.getStride();
        } else {
            start = this.indicatorOptions.getRotation();
        }

        int end;
        if (this.indicatorOptions.isLocked()) {
            end = this.indicatorOptions.getPadding();
        } else {
            end = this.indicatorOptions.getStride();
        }

        int startCoordinate = CoordinateUtils.toCoordinate(this.indicatorOptions,start);
        int endCoordinate = CoordinateUtils.toCoordinate(this.indicatorOptions,end);

        boolean swapOffsets = end > start;
        int radius = this.indicatorOptions.getColumns();
        long duration = this.indicatorOptions.getDuration();
        AnimatorBase animation = this.animationFactory.wormAnimation()
                .animateTo(startCoordinate, endCoordinate, radius, swapOffsets)
                .setDuration(duration);

        if (hasProgress) {
            animation.seek(progress);
        } else {
            animation.start();
        }

        currentAnimation = animation;
    }

    /**
     * Clearing hasProgress before dispatching makes the new animation start rather than seek; the
     * zero progress is only a default that the next setProgress overwrites.
     */
    public void reset() {
        hasProgress = false;
        progress = 0;
        dispatchAnimation();
    }


    /**
     * Only currentAnimation is cancelled; other cached instances in the host are left as they are,
     * and before the first non-NONE dispatch this does nothing.
     */
    public void cancel() {
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
    }

    /**
     * Marks the state as scrubbed and rebuilds the animation so it is seeked rather than started.
     * The value is stored unchecked, so its valid range is whatever seek() accepts.
     */
    public void setProgress(float progress) {
        hasProgress = true;
        this.progress = progress;
        dispatchAnimation();
    }

}
