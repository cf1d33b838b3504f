package com.renvatro.android.smartpanicsNG;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The app's own Application, started as a device starts it: the content providers of the manifest
 * (Firebase's start-up provider among them) are created before Application.onCreate. Robolectric
 * leaves that step out, so this host does it, and reports Android's VM name as a device does.
 */
public class HostApplication extends RenvaTroApplication {

    @Override
    public void onCreate() {
        // The app runs on Android's VM: Retrofit then answers on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    ContentProvider instance = (ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance();
                    instance.attachInfo(this, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
