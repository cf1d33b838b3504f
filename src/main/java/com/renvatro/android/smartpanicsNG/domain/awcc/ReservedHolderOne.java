/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

public final class ReservedHolderOne {
}
