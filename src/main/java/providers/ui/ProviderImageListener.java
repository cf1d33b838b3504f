package providers.ui;

import provider.Provider;

/** Told which provider tile of ProviderImageAdapter was tapped. */
public interface ProviderImageListener {

    void onProviderSelected(Provider provider);
}
