// Stand-in for the Flic 2 SDK's button class (io.flic.flic2libandroid, not served by any
// registry): only the members the app calls. Written from the app's callers.
package io.flic.flic2libandroid;

public class Flic2Button {
    private final String uuid;
    private final String address;

    public Flic2Button(String uuid, String address) {
        this.uuid = uuid;
        this.address = address;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
        return address;
    }
}
