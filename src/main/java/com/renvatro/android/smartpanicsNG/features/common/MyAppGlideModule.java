/*
 * Declares an empty final subclass of AppGlideModule that adds no members of its own.
 */
package com.renvatro.android.smartpanicsNG.features.common;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
