package app.http;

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

    vl.b<Object> call;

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
     * This constructor leaves mode at HYBRID; encoding is stored but send never uses it.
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

    vl.d callback = new vl.d() {
        @Override
        public void a(vl.b call, vl.s response) {
            ab.f mapper = new ab.f();
            Log.d(tag, "Post execute " + response.b());
            if(response.b() == 200) {
                Log.d(tag, "Respuesta servidor " + response);
                String result = mapper.t(response.a());

                Log.d(tag, "Post execute " + result);

                if (listener != null) {
                    listener.onResult(true, result);
                }
            }else{
                // A non-200 response reports response.d().toString() as the message.
                Log.i(tag, "Error " + response.d().toString());
                if (listener != null) {
                    listener.onResult(false, response.d().toString());
                }
            }
        }

        @Override
        public void b(vl.b call, Throwable exception) {
            // Unlike the POST variant, every failure is reported as false, including "End of
            // input".
            Log.i(tag, exception.getMessage() == null ? "Ocurrió un error" : exception.getMessage());
            if (listener != null)
                listener.onResult(false, exception.getMessage() != null ? exception.getMessage() : "Ocurrió un error");
        }
    };

    @SuppressLint("NewApi")
    public void send() {
        String uri = url;

        try {
            // A null result from stripQueryParameter is assigned directly, so uri can become null.
            uri = UrlQueryFilter.stripQueryParameter(uri, "Oauth_Token");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Reuses the POST helper, so any parameters such as charset are dropped from the media
        // type.
        call = ServiceFactory.getRequestService(mode).put(uri, dk.b0.d(dk.v.d(HttpPostStringRequest.stripParameters(contentType)), body));
        call.m0(callback);
    }
}
