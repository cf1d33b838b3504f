/*
 * Empty final class declaring nothing.
 */
package com.renvatro.android.smartpanicsNG.application;

public final class ApplicationStub {
}
