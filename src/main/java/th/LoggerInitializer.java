package th;

import android.content.Context;

import app.eventlog.EventLogger;

/** Start-up of the event log: records the start of the app in the log table. */
public final class LoggerInitializer {

    private LoggerInitializer() {
    }

    public static void init(Context ctx) {
        new EventLogger().logInfo("Inicio de " + ctx.getPackageName());
    }
}
