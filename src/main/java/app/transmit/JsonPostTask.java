package app.transmit;

import android.util.Log;

import app.http.HttpPostStringRequest;
import app.http.ResultCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.sending.Cancellable;
import events.Event;
import app.sending.TaskListener;

import auth2.ConnectionMode;

/**
 * Posts the event's JSON string to host:port plus path and passes the result on to the listener.
 */
public class JsonPostTask extends Cancellable {

    ConnectionMode mode = ConnectionMode.USER;
    String payload = "";
    HttpPostStringRequest request;
    String port;
    String server;
    String path;

    public JsonPostTask(TaskListener listener, Event event, final String path, final ConnectionMode mode){
        super(listener, event);
        this.path  = path;
        this.mode = mode;
    }

    @Override
    public void cancel() {
        if(request != null){
            request.cancel();
        }
    }

    @Override
    public void execute() {
        // Host and port are read on each execute, so config changes apply to the next send.
        port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        server = RenvaTroApplication.getServerConfig().getHost();
        String url = server+":"+port+path;
        Log.i("JsonPostSendTask", url);
        Log.i("JsonPostSendTask", event.toJsonString());
        request = new HttpPostStringRequest(server+":"+port+path, event.getContentType() , event.toJsonString(), new ResultCallback(){
            @Override
            public void onResult(boolean success, String result) {
                Log.i("JsonPostSendTask", "Response "+result);
                listener.onResult(success, result);
            }
        }, mode);
        request.send();
    }
}
