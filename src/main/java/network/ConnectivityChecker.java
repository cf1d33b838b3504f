package network;

import app.util.BaseUrlProvider;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/** Whether the device has a usable network connection right now. */
public final class ConnectivityChecker {

    private ConnectivityChecker() {
    }

    public static boolean isConnected() {
        return BaseUrlProvider.isNetworkAvailable(RenvaTroApplication.getInstance());
    }
}
