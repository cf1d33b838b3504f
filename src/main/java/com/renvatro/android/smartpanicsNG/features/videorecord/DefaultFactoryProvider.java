/*
 * Supplies the ViewModelProvider.Factory for the lazy view model in VideoGroupManagerActivity:
 * each c() call reads it from the wrapped activity's q() and returns it unchanged.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kj.a_2;

import lj.i_2;
import lj.j_2;

public final class DefaultFactoryProvider extends j_2<ViewModelProvider.Factory> implements a_2<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    @Override
    public final ViewModelProvider.Factory c() {
        ViewModelProvider.Factory factory = this.activity.q();
        i_2.d(factory, "defaultViewModelProviderFactory");
        return factory;
    }

    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

}
