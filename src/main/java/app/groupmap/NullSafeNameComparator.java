/*
 * Compares accounts by lower-cased device name like NameComparator, but tolerates a null account,
 * a null device or a null name. Any of those leaves that side's name null instead of throwing.
 * Both possibly-null names are passed to ComparisonsKt.compareValues, and Locale.ROOT makes "Amy" and "amy"
 * the same key.
 */
package app.groupmap;

import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.UserAccount;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;

/** Sorts accounts alphabetically while gracefully handling missing names. */
public final class NullSafeNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        UserAccount account = (UserAccount)first;
        // Stays null unless the account, its device and the name are all present; for example, a
        // device with no name passes null onward.
        String name1 = null;
        if (account != null) {
            Device device = account.getCuenta();
            if (device != null) {
                String nombre = device.getNombre();
                if (nombre != null) {
                    Intrinsics.checkNotNullExpressionValue(nombre, "nombre");
                    Locale locale = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                    name1 = nombre.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(name1, "this as java.lang.String).toLowerCase(locale)");
                }
            }
        }

        account = (UserAccount)second;
        String name2 = null;
        if (account != null) {
            Device device = account.getCuenta();
            if (device != null) {
                String nombre = device.getNombre();
                if (nombre != null) {
                    Intrinsics.checkNotNullExpressionValue(nombre, "nombre");
                    Locale locale = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                    name2 = nombre.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(name2, "this as java.lang.String).toLowerCase(locale)");
                }
            }
        }

        // How a null name ranks against a present one is decided by ComparisonsKt.compareValues alone.
        return ComparisonsKt.compareValues(name1, name2);
    }
}
