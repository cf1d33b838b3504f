package build;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The installed app's build number (version code); 0 when it cannot be read.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    @SuppressWarnings("deprecation")
    public static int getBuildNumber() {
        try {
            Context context = RenvaTroApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }
}
