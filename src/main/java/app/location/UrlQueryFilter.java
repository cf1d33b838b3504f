package app.location;

import android.net.Uri;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

public class UrlQueryFilter {

    /**
     * Returns the path plus query with keyName removed; URLs for other hosts come back unchanged
     * and still encoded.
     */
    public static String stripQueryParameter(String uri, String keyName) throws MalformedURLException {
        String decodedUri;
        try {
            // The input is decoded before parsing, so encoded separators inside values become real
            // separators.
            decodedUri = URLDecoder.decode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodedUri = uri;
        }

        URL url = new URL(decodedUri);
        // Only URLs on the configured server host are rewritten; a null host on either side skips
        // the check.
        if (url.getHost() != null && RenvaTroApplication.getServerConfig().getServerHost() != null && !url.getHost().contentEquals(RenvaTroApplication.getServerConfig().getServerHost())) {
            return uri;
        }

        String path = url.getPath();
        Uri parsedUri = Uri.parse(decodedUri);

        String queryParam = parsedUri.getQueryParameter(keyName);

        if (queryParam == null) {
            // When the key is absent the query is copied as it stands, giving "path?null" if the
            // URL has no query at all.
            return path + "?" + url.getQuery();
        } else {
            StringBuilder params = new StringBuilder();

            final Set<String> queryParameterNames = parsedUri.getQueryParameterNames();

            // The index counts every name, including the skipped key, so the "&" check below
            // depends on the full set size.
            int index = 0;
            for (String queryParameterName : queryParameterNames) {
                if (!queryParameterName.contentEquals(keyName)) {
                    params.append(queryParameterName).append("=")
                            .append(parsedUri.getQueryParameter(queryParameterName));

                    if (index < queryParameterNames.size() - 1) {
                        params.append("&");
                    }
                }

                index++;
            }

            // If keyName was the only parameter, the bare path is returned with no "?".
            return path + (params.toString().isEmpty() ? "" : "?" + params.toString());
        }
    }
}
