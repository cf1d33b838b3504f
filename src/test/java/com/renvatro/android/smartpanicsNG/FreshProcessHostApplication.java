package com.renvatro.android.smartpanicsNG;

import java.lang.reflect.Field;

/**
 * HostApplication for tests that start from a fresh install. Robolectric runs every test in one
 * JVM and keeps the app's own static singletons between tests, so a test would see the previous
 * test's database and HTTP clients; a device starts each process without them. This drops the
 * per-process ones that outlive the test's fresh files (the open database, the cached Retrofit
 * clients) before the app starts, as a new process would, and after the test (dropProcessState).
 */
public class FreshProcessHostApplication extends HostApplication {

    @Override
    public void onCreate() {
        dropProcessState();
        super.onCreate();
    }

    /** Also for a test's @After, so that the tests after it start as before it ran. */
    static void dropProcessState() {
        try {
            Field database = app.storage.AppDatabaseOpenHelper.class.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        api.RetrofitClient.resetClients();
        api.ServiceFactory.clearCache();
    }
}
