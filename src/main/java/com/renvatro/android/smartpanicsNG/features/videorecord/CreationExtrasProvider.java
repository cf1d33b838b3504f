/*
 * Supplies the creation extras for the lazy view model: c() prefers a non-null result from the
 * optional extrasProducer and otherwise falls back to the activity's r().
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import androidx.activity.ComponentActivity;

import lj.i_2;
import lj.j_2;

import app.viewmodel.a_2;

public final class CreationExtrasProvider extends j_2<a_2> implements kj.a_2<a_2> {
    final kj.a_2 extrasProducer;
    final ComponentActivity activity;

    @Override
    public final a_2 c() {
        kj.a_2 producer = this.extrasProducer;
        a_2 extras;
        // The producer is skipped when it is null, as VideoGroupManagerActivity passes it, or when
        // it yields null.
        if (producer != null && (extras = (a_2)producer.c()) != null) {
            return extras;
        }
        extras = this.activity.r();
        i_2.d(extras, "this.defaultViewModelCreationExtras");
        return extras;
    }

    public CreationExtrasProvider(kj.a_2 extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }


}
