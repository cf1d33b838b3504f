package kbeacon;

/**
 * Intent actions understood by the Bluetooth button services (sent as name()).
 */
public enum KbeaconCommand {
    START_SCAN,
    STOP_SERVICE
}
