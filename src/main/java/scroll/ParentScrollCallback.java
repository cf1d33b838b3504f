package scroll;

/**
 * Lets a map fragment nested in a scrolling member screen ask its host to hide the position info
 * and to stop or resume intercepting touches while the map is dragged.
 */
public interface ParentScrollCallback {
    void hidePositionInfo();

    void disableParentTouch();

    void enableParentTouch();
}
