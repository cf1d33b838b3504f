/*
 * Single-method contract that HiltBaseApplication calls once to fill the application's
 * dependencies.
 */
package com.renvatro.android.smartpanicsNG.application;

public interface ApplicationInjector {
    void inject(RenvaTroApplication app);
}
