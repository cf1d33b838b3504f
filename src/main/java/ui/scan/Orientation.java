/*
 * Two layout orientations; ReaderOptions returns HORIZONTAL when none was set.
 */
package ui.scan;

public enum Orientation {
  HORIZONTAL,
  VERTICAL
}
