package app.transmit;

import api.RequestService;
import api.ServiceFactory;

import app.location.UrlQueryFilter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.sending.Cancellable;
import events.Event;
import app.sending.TaskListener;

import com.google.gson.Gson;

import auth2.ConnectionMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Posts the event's file as a multipart form part named "filename".
 */
public class FileUploadTask extends Cancellable {
    String url;
    String label;
    Call<Object> call;

    public FileUploadTask(TaskListener listener, Event event, final String url, final String label) {
        super(listener, event);
        this.url = url;
        this.label = label;
    }

    @Override
    public void cancel() {
        if(call != null){
            call.cancel();
        }
    }

    @Override
    public void execute() {
        File file = new File(event.toJsonString());
        String serverUrl = url;
        try {
            // Drops the Oauth_Token parameter from the URL; if the URL cannot be parsed, the
            // original is used.
            serverUrl = UrlQueryFilter.stripQueryParameter(url, "Oauth_Token");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        RequestService api = ServiceFactory.getRequestService(ConnectionMode.HYBRID);
        // Create request body
        RequestBody requestBody = RequestBody.create(MediaType.parse(event.getContentType()), file);
        call = api.postMultipart(serverUrl, MultipartBody.Part.createFormData("filename", file.getName(), requestBody));
        // A later cancel() stops this call; cancel before execute does nothing, since call is
        // still null.
        call.enqueue(callback);
    }

    Callback callback = new Callback() {

        @Override
        public void onResponse(Call httpCall, Response response) {
            Gson mapper = new Gson();
            // Only HTTP 200 counts as success; the body is turned back into JSON text for the
            // listener.
            listener.onResult(response.code() == 200, mapper.toJson(response.body()));
        }

        @Override
        public void onFailure(Call httpCall, Throwable throwable) {
            // Throwables without a message still give the listener a fixed text.
            listener.onResult(false, throwable.getMessage() == null ? "Ocurrió un error" : throwable.getMessage());
        }
    };

}
