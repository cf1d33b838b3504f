package l9;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/** Start-up of the Firebase app (push messages, Crashlytics) the rest of the app uses. */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context ctx) {
        FirebaseApp.initializeApp(ctx);
    }
}
