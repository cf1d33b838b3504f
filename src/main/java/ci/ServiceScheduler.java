package ci;

import android.content.Context;
import android.os.Handler;

/** Holds the application context and the main-thread handler that delayed service work is posted on. */
public final class ServiceScheduler {

    private static Context context;
    private static Handler handler;

    private ServiceScheduler() {
    }

    public static void init(Context ctx, Handler mainHandler) {
        context = ctx.getApplicationContext();
        handler = mainHandler;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }
}
