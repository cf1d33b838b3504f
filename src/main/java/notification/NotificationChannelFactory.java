package notification;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** Builds a notification channel with the given id, name and importance (API 26+). */
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
