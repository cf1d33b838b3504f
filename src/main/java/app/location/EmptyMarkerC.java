/*
 * An empty final class with no fields, methods or behaviour.
 */
package app.location;

public final class EmptyMarkerC {}
