package app.util;

public class AppConstants {

    /***************** Button Labels Constants *****************/
    public static String sosLabel = "SOS";
    public static String onMyWayLabel = "ON MY WAY";
    public static String fireLabel = "FIRE";
    public static String assistanceLabel = "ASSISTANCE";
    public static String imHereLabel = "I AM HERE";
    public static String termsDeclinedLabel = "TERMS DECLINED";

    public static int typeOneCode = 1;
    public static int typeTwoCode = 2;

    /**
     * This is in seconds, while timeoutMillis below is in milliseconds.
     */
    public static int timeoutSeconds = 120;
    public static Long timeoutMillis = 30000L;
    public static int delayMillis = 500;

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

}
