package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

/** Reply of maps/api/place/details/json; only the result's geometry is used. */
public class PlaceDetailsResponse {
    private Result result;
    private String status;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public static class Result {
        private Geometry geometry;
        private String name;
        @com.google.gson.annotations.SerializedName("formatted_address")
        private String formattedAddress;

        public Geometry getGeometry() {
            return geometry;
        }

        public String getName() {
            return name;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }
    }
}
