/*
 * Supplies the ViewModelStore for the lazy view model in VideoGroupManagerActivity: each c() call
 * reads it from the wrapped activity's G(), so the model lives in that activity's store.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kj.a_2;

import lj.i_2;
import lj.j_2;

public final class ViewModelStoreProvider extends j_2<ViewModelStore> implements a_2<ViewModelStore> {

    @Override
    public final ViewModelStore c() {
        ViewModelStore store = activity.G();
        i_2.d(store, "viewModelStore");
        return store;
    }

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    final ComponentActivity activity;
}
