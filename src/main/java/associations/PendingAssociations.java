package associations;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.config.BuildInfo;

/**
 * How many members this phone may still add to its group: total() is the limit the server set
 * (group.GroupPreferences, "CONFIGURE_GROUP"/groupMax), done() the members the last group list
 * returned.
 */
public final class PendingAssociations {
    private PendingAssociations() {
    }

    public static int total() {
        return RenvaTroApplication.getInstance()
                .getSharedPreferences("CONFIGURE_GROUP", Context.MODE_PRIVATE)
                .getInt("groupMax", 0);
    }

    public static int done() {
        return Math.max(BuildInfo.getMemberCount(), 0);
    }
}
