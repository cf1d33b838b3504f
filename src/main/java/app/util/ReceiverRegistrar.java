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
     * Bit 8 of the mask forces type to false, so the receiver is registered as not exported.
     */
    public static void registerReceiverCompatDefault(ReceiverRegistrar registrar, Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, boolean type, int mask, Object constructor) {
        if ((mask & 8) != 0) {
            type = false;
        }
        registerReceiverCompat(context, broadcastReceiver, filter, type);
    }

    /** Same as registerReceiverCompat; the name some callers use. */
    public static void register(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, boolean type) {
        registerReceiverCompat(context, broadcastReceiver, filter, type);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, boolean type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(broadcastReceiver, "receiver");
        Intrinsics.checkNotNullParameter(filter, "filter");
        // Exported flags are only passed from API 26. A failure there is rethrown unchecked rather
        // than ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            int flag2 = type ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;

            Exception exception;
            try {
                context.registerReceiver(broadcastReceiver, filter, flag2);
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
