package app.location;

import android.net.Uri;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

public class UrlQueryFilter {

    /**
     * Returns the path plus query with keyName removed; URLs for other hosts come back unchanged
     * and still encoded.
     */
    public static String stripQueryParameter(String uri, String keyName) throws MalformedURLException {
        // The input is parsed as it stands, so encoded separators inside values stay part of them.
        URL url = new URL(uri);
        // Only URLs on the configured server host are rewritten; a null host on either side skips
        // the check.
        if (url.getHost() != null && RenvaTroApplication.getServerConfig().getServerHost() != null && !url.getHost().contentEquals(RenvaTroApplication.getServerConfig().getServerHost())) {
            return uri;
        }

        String path = url.getPath();
        Uri parsedUri = Uri.parse(uri);

        String queryParam = parsedUri.getQueryParameter(keyName);

        if (queryParam == null) {
            // When the key is absent the query is copied as it stands, or the bare path is returned
            // if the URL has no query at all.
            return url.getQuery() == null ? path : path + "?" + url.getQuery();
        } else {
            StringBuilder params = new StringBuilder();

            final Set<String> queryParameterNames = parsedUri.getQueryParameterNames();

            // The "&" separator is placed only between parameters that are actually kept.
            for (String queryParameterName : queryParameterNames) {
                if (!queryParameterName.contentEquals(keyName)) {
                    for (String value : parsedUri.getQueryParameters(queryParameterName)) {
                        if (params.length() > 0) {
                            params.append("&");
                        }
                        params.append(queryParameterName).append("=")
                                .append(Uri.encode(value));
                    }
                }
            }

            // If keyName was the only parameter, the bare path is returned with no "?".
            return path + (params.toString().isEmpty() ? "" : "?" + params.toString());
        }
    }
}
