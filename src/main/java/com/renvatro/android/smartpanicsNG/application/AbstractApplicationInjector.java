/*
 * Adds nothing to ApplicationInjector; DaggerAppComponent's implementation extends it.
 */
package com.renvatro.android.smartpanicsNG.application;

public abstract class AbstractApplicationInjector implements ApplicationInjector {
}
