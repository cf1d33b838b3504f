/*
 * Holds scanning and display settings as plain mutable fields with setters and, for most, getters,
 * and applies no range checks, so any int, float or long is stored as given. Unset numbers and
 * flags start at zero or false, except maxAttempts at 3 and selectedIndex at -1. The three getters
 * for errorCorrection, orientation and autoMode fill a null field with a fixed default and store
 * it, so after one call that field is no longer null.
 */
package ui.scan;

import app.animation.AnimationType;

public class ReaderOptions {

  private boolean enabled;
  private boolean beepOnScan;
  private boolean locked;

  private int bufferSize;
  private int threads;
  private int depth;

  private float zoomFactor;

  private AutoToggleMode autoMode;

  private Orientation orientation;
  private int rotation;

  private int scale;
  private int rowSpan;
  private int columns;
  private int offsetX;
  private int offsetY;

  private int stride;
  private int padding;

  private boolean inverted;
  private boolean mirrored;
  private int lineCount;
  private int lineSpacing;

  private long duration;
  private long timestamp;

  /**
   * The default of 3 holds until setMaxAttempts is called; zero or a negative value is accepted as
   * is.
   */
  private int maxAttempts = 3;
  private int minScore;

  /**
   * -1 is the starting value before any setSelectedIndex call.
   */
  private int selectedIndex = -1;
  /**
   * Left null until set; getErrorCorrection turns null into AnimationType.NONE.
   */
  private AnimationType errorCorrection;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setMaxAttempts(int maxAttempts) {
    this.maxAttempts = maxAttempts;
  }

  public void setInverted(boolean inverted) {
    this.inverted = inverted;
  }

  public void setMirrored(boolean mirrored) {
    this.mirrored = mirrored;
  }

  public void setMinScore(int minScore) {
    this.minScore = minScore;
  }

  public void setBeepOnScan(boolean beepOnScan) {
    this.beepOnScan = beepOnScan;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  /**
   * Passing null is allowed; the next getOrientation call then returns HORIZONTAL again.
   */
  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }

  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }

  public void setRowSpan(int rowSpan) {
    this.rowSpan = rowSpan;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  /**
   * null resets the mode: getAutoMode then yields Off.
   */
  public void setAutoMode(AutoToggleMode autoMode) {
    this.autoMode = autoMode;
  }

  public void setZoomFactor(float zoomFactor) {
    this.zoomFactor = zoomFactor;
  }

  public void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  public void setStride(int stride) {
    this.stride = stride;
  }

  public void setPadding(int padding) {
    this.padding = padding;
  }

  public void setLineCount(int lineCount) {
    this.lineCount = lineCount;
  }

  public void setThreads(int threads) {
    this.threads = threads;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public void setLineSpacing(int lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public long getDuration() {
    return duration;
  }

  /**
   * Stores NONE on the first read of an unset value, so calling this getter changes the object's
   * state.
   */
  public AnimationType getErrorCorrection() {
    if (errorCorrection == null) {
      errorCorrection = AnimationType.NONE;
    }
    return errorCorrection;
  }

  public int getMaxAttempts() {
    return maxAttempts;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getRotation() {
    return rotation;
  }

  /**
   * Same lazy default as getErrorCorrection, with HORIZONTAL as the fallback.
   */
  public Orientation getOrientation() {
    if (orientation == null) {
      orientation = Orientation.HORIZONTAL;
    }
    return orientation;
  }

  public int getDepth() {
    return depth;
  }

  public int getScale() {
    return scale;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  public int getColumns() {
    return columns;
  }

  /**
   * An unset or null mode reads as Off, not Auto.
   */
  public AutoToggleMode getAutoMode() {
    if (autoMode == null) {
      autoMode = AutoToggleMode.Off;
    }
    return autoMode;
  }

  /**
   * Returns 0.0 until setZoomFactor is called; no default factor of 1 is applied.
   */
  public float getZoomFactor() {
    return zoomFactor;
  }

  public int getBufferSize() {
    return bufferSize;
  }

  public int getStride() {
    return stride;
  }

  public int getPadding() {
    return padding;
  }

  public int getLineCount() {
    return lineCount;
  }

  public int getThreads() {
    return threads;
  }

  public int getLineSpacing() {
    return lineSpacing;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isInverted() {
    return inverted;
  }

  public boolean isMirrored() {
    return mirrored;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * A null here is replaced by NONE on the next read.
   */
  public void setErrorCorrection(AnimationType errorCorrection) {
    this.errorCorrection = errorCorrection;
  }
}
