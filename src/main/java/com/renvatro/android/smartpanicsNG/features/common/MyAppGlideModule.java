/*
 * Declares an empty final subclass of a_2 that adds no members of its own.
 */
package com.renvatro.android.smartpanicsNG.features.common;

import d4.a_2;

public final class MyAppGlideModule extends a_2 {
}
