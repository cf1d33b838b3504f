/*
 * Registers broadcast receivers with an explicit exported or not-exported flag on Android 8.0 and
 * later, and without flags before that. register and registerReceiverCompatDefault both end in
 * registerReceiverCompat, and the default variant can force not-exported through its mask.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiverRegistrar {
    public static final ReceiverRegistrar instance = new ReceiverRegistrar();
    /** The same singleton under its Kotlin object name, which several callers use. */
    public static final ReceiverRegistrar INSTANCE = instance;

    private ReceiverRegistrar() {
    }

    /**
     * Bit 8 of the mask forces exported to false, so the receiver is registered as not exported.
     */
    public static void registerReceiverCompatDefault(ReceiverRegistrar registrar, Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, boolean exported, int mask, Object constructor) {
        if ((mask & 8) != 0) {
            exported = false;
        }
        registerReceiverCompat(context, broadcastReceiver, filter, exported);
    }

    /** Same as registerReceiverCompat; the name some callers use. */
    public static void register(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, boolean exported) {
        registerReceiverCompat(context, broadcastReceiver, filter, exported);
    }

    /**
     * A null context, receiver or filter fails the Kotlin null checks before anything is
     * registered.
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, boolean exported) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(broadcastReceiver, "receiver");
        Intrinsics.checkNotNullParameter(filter, "filter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flags = exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;

            // Any exception from the flagged registration is rethrown wrapped in a
            // RuntimeException, so callers see an unchecked failure whatever the cause.
            Exception exception;
            try {
                context.registerReceiver(broadcastReceiver, filter, flags);
                return;
            } catch (Exception ex) {
                exception = ex;
            }

            throw new RuntimeException(exception);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
    }
}
