/*
 * Declares a final class with no fields, methods or behavior.
 */
package app.location;

public final class EmptyHolder {
}
