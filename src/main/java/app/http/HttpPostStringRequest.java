/*
 * Sends a string body as an HTTP POST through the request service for the chosen connection mode
 * and reports the outcome to a ResultCallback. send removes the Oauth_Token query parameter from
 * the URL, builds the body with the content type cut down to its part before the first semicolon,
 * and enqueues the call. The shared callback field then turns a 200 body into JSON with Gson or
 * passes an error text. The call field holds the enqueued call so cancel can stop it, and it stays
 * null until send runs.
 */
package app.http;

import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.location.UrlQueryFilter;

import android.annotation.SuppressLint;
import android.util.Log;

import api.ServiceFactory;

import auth2.ConnectionMode;

import java.net.MalformedURLException;

public class HttpPostStringRequest extends HttpRequest {

    final String tag = "HttpPostStringRequest";
    String url;
    String contentType;
    String body;
    private String encoding;
    private final String httpMethod = "POST";
    ConnectionMode mode = ConnectionMode.HYBRID;

    Call<Object> call;

    public HttpPostStringRequest(String url, String contentType, String body, String encoding, ResultCallback listener) {
        super();
        this.listener = listener;
        // The encoding argument is stored but never read by send.
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.encoding = encoding;
    }

    /**
     * Only this constructor chooses the connection mode; the encoding constructor leaves mode at
     * HYBRID.
     */
    public HttpPostStringRequest(String url, String contentType, String body, ResultCallback listener, ConnectionMode mode) {
        super();
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.mode = mode;
    }

    /**
     * Keeps only the text before the first ';', so "application/json; charset=utf-8" becomes
     * "application/json", while a value without ';' comes back whole. HttpPutStringRequest also
     * uses this method.
     */
    public static String stripParameters(String contentType) {
        return contentType.split(";")[0];
    }

    ResultCallback listener;

    public void cancel() {
        if(this.call != null)
            this.call.cancel();
    }

    Callback<Object> callback = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            Gson mapper = new Gson();
            Log.d(tag, "Post execute " + response.code());
            if(response.code() == 200) {
                Log.d(tag, "Respuesta servidor " + response);
                String result = mapper.toJson(response.body());

                Log.d(tag, "Post execute " + result);

                if (listener != null) {
                    listener.onResult(true, result);
                }
            }else{
                // A non-200 response reports response.headers().toString() as the message.
                Log.i(tag, "Error " + response.headers().toString());
                if (listener != null) {
                    listener.onResult(false, response.headers().toString());
                }
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable exception) {
            Log.i(tag, exception.getMessage() == null ? "Ocurrió un error" : exception.getMessage());
            // A failure counts as success only when its message contains "End of input". The null
            // check runs before contains, so a message-less failure reports false with "Ocurrió un
            // error" instead of throwing.
            if (listener != null)
                listener.onResult(exception.getMessage() != null && exception.getMessage().contains("End of input"), exception.getMessage() != null ? exception.getMessage() : "Ocurrió un error");
        }
    };

    @SuppressLint("NewApi")
    public void send() {
        String uri = url;

        try {
            uri = UrlQueryFilter.stripQueryParameter(uri, "Oauth_Token");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The result is not returned here; it reaches the listener later through the shared
        // callback.
        call = ServiceFactory.getRequestService(mode).postRaw(uri, RequestBody.create(MediaType.parse(stripParameters(contentType)), body));
        call.enqueue(callback);
    }

}
