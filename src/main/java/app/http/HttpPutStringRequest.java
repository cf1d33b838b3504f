/*
 * Sends a string body as an HTTP PUT and reports the outcome to a ResultCallback, along the same
 * path as HttpPostStringRequest. send strips the Oauth_Token query parameter, trims the content
 * type with HttpPostStringRequest.stripParameters, and enqueues a putRaw call on the service for
 * the chosen connection mode. The shared callback turns a 200 body into JSON with Gson. cancel has
 * an effect only after send has stored the call.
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

public class HttpPutStringRequest extends HttpRequest {

    final String tag = "HttpPutStringRequest";
    private final String httpMethod = "PUT";
    String url;
    String contentType;
    String body;
    private String encoding;
    ConnectionMode mode = ConnectionMode.HYBRID;

    Call<Object> call;

    ResultCallback listener;

    public HttpPutStringRequest(String url, String contentType, String body, ResultCallback listener, ConnectionMode mode) {
        super();
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.mode = mode;
    }

    /**
     * This constructor leaves mode at its HYBRID default; only the other one chooses the
     * connection mode.
     */
    public HttpPutStringRequest(String url, String contentType, String body, String encoding, ResultCallback listener) {
        super();
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        this.url = url;
        this.encoding = encoding;
    }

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
            // Unlike the POST request, every failure reports false, even one whose message says
            // "End of input". A null message is replaced by "Ocurrió un error".
            if (listener != null)
                listener.onResult(false, exception.getMessage() != null ? exception.getMessage() : "Ocurrió un error");
        }
    };

    @SuppressLint("NewApi")
    public void send() {
        String uri = url;

        try {
            // If the URL is malformed, the exception is logged and uri keeps the original URL with
            // its token.
            uri = UrlQueryFilter.stripQueryParameter(uri, "Oauth_Token");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // MediaType is parsed from the content type without its parameters, so "text/plain;
        // charset=utf-8" yields text/plain.
        call = ServiceFactory.getRequestService(mode).putRaw(uri, RequestBody.create(MediaType.parse(HttpPostStringRequest.stripParameters(contentType)), body));
        call.enqueue(callback);
    }
}
