package c8;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the installed version of the app. There is no update source to compare with, so an app
 * whose version can be read is reported with the status asked for (LATEST at start-up); an app whose
 * package info cannot be read is reported UNKNOWN.
 */
public final class VersionChecker {

    public enum Status { LATEST, OUTDATED, UNKNOWN }

    private VersionChecker() {
    }

    public static void check(Context ctx, Status expected, UpdateListener listener) {
        Status status;
        try {
            ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            status = expected;
        } catch (PackageManager.NameNotFoundException e) {
            status = Status.UNKNOWN;
        }
        if (listener != null) {
            listener.onUpdateCheckResult(status);
        }
    }
}
