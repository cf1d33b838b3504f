/*
 * Orders two UserAccount objects by their device names, lower-cased with Locale.ROOT so that "Bob"
 * and "bob" give the same key under any device locale. The lowered names are passed to
 * ComparisonsKt.a.
 */
package app.groupmap;

import com.renvatro.android.smartpanicsNG.domain.UserAccount;

import java.util.Comparator;
import java.util.Locale;

import aj.ComparisonsKt;

import lj.Intrinsics;

/** Orders accounts by their lower-cased name. */
public final class NameComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Each argument must be a UserAccount with a device and a name; a null at any step throws
        // when dereferenced.
        String name1 = ((UserAccount)first).getCuenta().getNombre();
        Intrinsics.d(name1, "it.cuenta.nombre");
        Locale locale = Locale.ROOT;
        Intrinsics.d(locale, "ROOT");
        name1 = name1.toLowerCase(locale);
        Intrinsics.d(name1, "this as java.lang.String).toLowerCase(locale)");
        String name2 = ((UserAccount)second).getCuenta().getNombre();
        Intrinsics.d(name2, "it.cuenta.nombre");
        Intrinsics.d(locale, "ROOT");
        name2 = name2.toLowerCase(locale);
        Intrinsics.d(name2, "this as java.lang.String).toLowerCase(locale)");
        return ComparisonsKt.a(name1, name2);
    }
}
