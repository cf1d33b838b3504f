/*
 * Shared, mutable static values: button and alarm labels, event type codes, timeouts and URL
 * parts. The upper-case names further down are copied from the lower-case fields when the class
 * initializes, so assigning a new value to a lower-case field later does not change its upper-case
 * copy.
 */
package app.util;

public class AppConstants {

    /***************** Button Labels Constants *****************/
    public static String sosLabel = "SOS";
    public static String onMyWayLabel = "ON MY WAY";
    public static String fireLabel = "FIRE";
    public static String assistanceLabel = "ASSISTANCE";
    public static String imHereLabel = "I AM HERE";
    public static String termsDeclinedLabel = "TERMS DECLINED";

    public static int fileEventType = 1;
    public static int alarmEventType = 2;

    /**
     * The units differ: timeoutSeconds is 120 seconds while timeoutMillis is 30000 ms, which is 30
     * seconds, so the two cannot be swapped for each other.
     */
    public static int timeoutSeconds = 120;
    public static Long timeoutMillis = 30000L;
    public static int delayMillis = 500;

    /**
     * Kept as a string so CommonUtils.parseUrlParts can put it straight into its map as the
     * default port when an https address names no port.
     */
    public static String httpsPort = "443";
    public static String httpScheme = "http";
    public static String httpsScheme = "https";

    public static String panicLabel = "PÁNICO";
    public static String incendioLabel = "INCENDIO";
    public static String asistenciaLabel = "ASISTENCIA";
    public static String stopButtonKey = "STOP_BUTTON";
    public static String batteryLowLabel = "BATTERY LOW";
    public static String garnetBatteryLowLabel = "GARNET BT BUTTON LOW BATTERY";
    public static String bluetoothButtonCode = "SPLBGBT";

    /***************** Names other callers use for the values above *****************/
    public static String SOS_LABEL = sosLabel;
    public static String ON_MY_WAY_LABEL = onMyWayLabel;
    public static String FIRE_LABEL = fireLabel;
    public static String ASSISTANCE_LABEL = assistanceLabel;
    public static String IM_HERE_LABEL = imHereLabel;

    /**
     * Bluetooth button actions as stored by SelectActionBtActivity (panic, fire, assistance), and
     * the alarm each one starts.
     */
    public static String BT_ACTION_PRIMARY = panicLabel;
    public static String BT_ACTION_SECONDARY = incendioLabel;
    public static String BT_ACTION_TERTIARY = asistenciaLabel;
    public static String ALARM_PRIMARY = sosLabel;
    public static String ALARM_SECONDARY = fireLabel;
    public static String ALARM_TERTIARY = assistanceLabel;

    /**
     * Interval of the location updates kept running while geofences are watched, in milliseconds.
     */
    public static Long LOCATION_UPDATES_INTERVAL = 10000L;

}
