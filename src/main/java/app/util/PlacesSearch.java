/*
 * Queries Google Places for autocomplete suggestions and for the details of one place. Each is a
 * single asynchronous GET whose reply is handed to the given callback. The static methods share no
 * state, so the singleton instance is not needed to call them.
 */
package app.util;

import android.util.Log;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Address2;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.PlaceAutocompleteResponse;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.PlaceDetailsResponse;

import java.net.URLEncoder;
import java.util.Formatter;
import java.util.Locale;

public final class PlacesSearch {

    public static final PlacesSearch instance = new PlacesSearch();

    private PlacesSearch() {
    }

    public static final void searchAddresses(String text, final Function1<? super PlaceAutocompleteResponse, Unit> callback) {
        StringBuilder urlString = new StringBuilder();
        try {
            Formatter fmt = new Formatter(urlString, Locale.US);
            // The search text is URL-encoded as UTF-8, and the language code comes from the
            // application, so suggestions follow the app's language.
            fmt.format("%s", "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(text, "UTF-8") + "&key=" + RenvaTroApplication.getAppConfig().getMapsKey() + "&language=" + RenvaTroApplication.getInstance().getLanguage().getCode());
        } catch (Exception e) {
            e.printStackTrace();
            // If building the URL fails, no request is sent and the callback is never called.
            return;
        }

        new HttpGetRequest(urlString.toString(), null, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    PlaceAutocompleteResponse autocompleteResponse = null;
                    try {
                        // The response and PlaceAutocompleteResponse.class go through Gson.fromJson.
                        // If that throws, the error is logged and callback.invoke is called with null.
                        autocompleteResponse = new Gson().fromJson(response, PlaceAutocompleteResponse.class);
                    } catch (Exception e) {
                        Log.e("SearchAddress", String.valueOf(e.getMessage()));
                    }
                    callback.invoke(autocompleteResponse);

                } else {
                    // A failed request calls callback.invoke with null, so callers must handle a null
                    // result.
                    callback.invoke(null);
                }
            }
        }).execute();
    }

    public static final void getPlaceDetails(String id, final Function1<? super Address2, Unit> callback) {
        StringBuilder urlString = new StringBuilder();
        try {
            Formatter fmt = new Formatter(urlString, Locale.US);
            // Unlike the search text, the place id is inserted without encoding.
            fmt.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=" + id + "&key=" + RenvaTroApplication.getAppConfig().getMapsKey());
        } catch (Exception e) {
            return;
        }

        new HttpGetRequest(urlString.toString(), null, new ResultCallback() {

            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    Address2 address = null;
                    try {
                        PlaceDetailsResponse details = new Gson().fromJson(response, PlaceDetailsResponse.class);
                        // Only the geometry of the details result is kept: it goes through
                        // Gson.toJson, and that output goes back through fromJson with Address2.class.
                        address = new Gson().fromJson(new Gson().toJson(details.getResult().getGeometry()), Address2.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.invoke(address);

                } else {
                    callback.invoke(null);
                }
            }
        }).execute();
    }
}
