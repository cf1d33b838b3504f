/*
 * Empty final class with nothing declared in it.
 */
package com.renvatro.android.smartpanicsNG.application;

public final class ApplicationTag {
}
