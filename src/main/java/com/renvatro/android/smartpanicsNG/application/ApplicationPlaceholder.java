/*
 * Empty final class with no members declared.
 */
package com.renvatro.android.smartpanicsNG.application;

public final class ApplicationPlaceholder {
}
