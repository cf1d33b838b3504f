/*
 * Supplies the creation extras for the lazy view model: invoke() prefers a non-null result from
 * the optional extrasProducer and otherwise falls back to the activity's default creation extras.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0 extrasProducer;
    final ComponentActivity activity;

    @Override
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        CreationExtras extras;
        // The producer is skipped when it is null, as VideoGroupManagerActivity passes it, or when
        // it yields null.
        if (producer != null && (extras = (CreationExtras)producer.invoke()) != null) {
            return extras;
        }
        extras = this.activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(extras, "this.defaultViewModelCreationExtras");
        return extras;
    }

    public CreationExtrasProvider(Function0 extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }


}
