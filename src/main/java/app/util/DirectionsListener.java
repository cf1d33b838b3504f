package app.util;

public interface DirectionsListener {
    /**
     * Result of requesting directions
     *
     * @param type          0 = success, 1 = connection error, 2 = no route or parse error
     */
    void onDirectionsResult(final int type, long distanceValue, String distanceText, long durationValue, String durationText);
}
