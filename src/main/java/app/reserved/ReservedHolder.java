/*
 * Declares an empty final class that has no members and cannot be extended.
 */
package app.reserved;

public final class ReservedHolder { }
