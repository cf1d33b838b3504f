/*
 * Declares a second empty final class, with no fields or methods, that cannot be subclassed.
 */
package app.reserved;

public final class ReservedMarker { }
