/*
 * Orders two UserAccount objects by their device names, lower-cased with Locale.ROOT so that "Bob"
 * and "bob" give the same key under any device locale. The lowered names are passed to
 * ComparisonsKt.compareValues.
 */
package app.groupmap;

import com.renvatro.android.smartpanicsNG.domain.UserAccount;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;

/** Orders accounts by their lower-cased name. */
public final class NameComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Each argument must be a UserAccount with a device and a name; a null at any step throws
        // when dereferenced.
        String name1 = ((UserAccount)first).getCuenta().getNombre();
        Intrinsics.checkNotNullExpressionValue(name1, "it.cuenta.nombre");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        name1 = name1.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(name1, "this as java.lang.String).toLowerCase(locale)");
        String name2 = ((UserAccount)second).getCuenta().getNombre();
        Intrinsics.checkNotNullExpressionValue(name2, "it.cuenta.nombre");
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        name2 = name2.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(name2, "this as java.lang.String).toLowerCase(locale)");
        return ComparisonsKt.compareValues(name1, name2);
    }
}
