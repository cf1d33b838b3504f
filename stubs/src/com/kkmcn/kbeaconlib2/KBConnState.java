// Stand-in for the KBeacon SDK's connection state (com.kkmcn.kbeaconlib2, not served by any
// registry): the states the app's button service checks. Written from the app's callers.
package com.kkmcn.kbeaconlib2;

public enum KBConnState {
    Disconnected,
    Connected
}
