/*
 * Three modes for an automatic toggle; ReaderOptions reads an unset mode as Off.
 */
package ui.scan;

public enum AutoToggleMode {
  On,
  Off,
  Auto
}
