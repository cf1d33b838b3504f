/*
 * Checks a remote endpoint for newer firmware and downloads the image when the reported version
 * differs. checkForUpdate posts its work to the given Handler and fetches version metadata with
 * HTTP Basic credentials through the API client. When a download is needed, it issues a second GET
 * through the download client. Each outcome is reported through FirmwareCallback.onResult.
 */
package app.device;

import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

class FirmwareChecker {
    private static final ByteUtils.Logger log = ByteUtils.Logger.forClass(FirmwareChecker.class);

    /**
     * Receives the result code, plus the downloaded firmware bytes for code 0 only; on the other
     * codes firmware is null.
     */
    abstract static class FirmwareCallback {
        public abstract void onResult(int result, byte[] firmware);
    }

    FirmwareChecker() {
    }

    // Result codes: 0 = new firmware downloaded, 1 = already up to date, 2 = error
    static void checkForUpdate(final Context appContext, Handler handler, int version, final String username, final String password, final FirmwareCallback callback) {
        // Copied into a final local so the anonymous handlers can read it.
        final int currentVersion = version;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                HttpRequest client = HttpClientHolder.apiClient();
                // Credentials are joined as username:password, encoded as UTF-8 and then Base64
                // encoded for the Authorization header.
                StringBuilder sb = new StringBuilder();
                sb.append(username);
                sb.append(":");
                sb.append(password);
                client.get(appContext, "https://api.buttons.example/api/v1/buttons/versions/firmware", new Header[]{new BasicHeader("Authorization", "Basic " + Base64Decoder.encode(sb.toString().getBytes(StandardCharsets.UTF_8)))}, new JsonResponseHandler() {
                    @Override
                    public final void onJsonFailure(int statusCode, Throwable error, JSONObject response) {
                        callback.onResult(2, null);
                    }

                    @Override
                    public final void onJsonSuccess(int statusCode, JSONObject response) {
                        try {
                            // Both keys are read before the comparison, so a response that lacks
                            // the download URL yields code 2 even when the device is already
                            // current.
                            final String latestVersion = response.getString("firmware_version");
                            final String downloadUrl = response.getString("firmware_download_url");
                            // The comparison is by exact string: version 7 matches "7" but not
                            // "07" or "7.0", and those would trigger a download.
                            if (Integer.valueOf(currentVersion).toString().equals(latestVersion)) {
                                callback.onResult(1, null);
                                return;
                            }
                            HttpRequest downloader = HttpClientHolder.downloadClient();
                            Context context = appContext;
                            BinaryResponseHandler downloadHandler = new BinaryResponseHandler() {
                                @Override
                                public final void onSuccess(int statusCode, Header[] headers, byte[] firmware) {
                                    callback.onResult(0, firmware);
                                }

                                @Override
                                public final void onFailure(int statusCode, Header[] headers, byte[] firmware, Throwable error) {
                                    callback.onResult(2, null);
                                }
                            };
                            // The download URL from the response goes through buildUrl with the
                            // downloader's encodeUrl setting before the GET is sent.
                            HttpGet httpGet = new HttpGet(HttpRequest.buildUrl(downloader.encodeUrl, downloadUrl));
                            downloader.sendRequest(downloader.httpClient, downloader.httpContext, httpGet, null, downloadHandler, context);
                        } catch (JSONException e) {
                            callback.onResult(2, null);
                        }
                    }
                });
            }
        });
    }
}
