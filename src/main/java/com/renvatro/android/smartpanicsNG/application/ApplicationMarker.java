/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package com.renvatro.android.smartpanicsNG.application;

public final class ApplicationMarker {
}
