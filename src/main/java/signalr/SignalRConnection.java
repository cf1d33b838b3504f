package signalr;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * ASP.NET Core SignalR client over OkHttp web sockets with the JSON hub protocol: negotiate,
 * handshake, invocations (type 1), pings (type 6) and close (type 7). Records end with 0x1E.
 * The query string given to the constructor (e.g. "OAuth_Token=...") is added to the hub URL.
 */
public final class SignalRConnection implements ChatConnection {
    private static final String TAG = "SignalRConnection";
    private static final char RECORD_SEPARATOR = '\u001e';
    private static final long PING_INTERVAL_MS = 15000;

    private final String hubUrl;
    private final String queryString;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Map<String, List<ChatEventListener>> handlers = new ConcurrentHashMap<>();
    private volatile ChatListener listener;
    private volatile WebSocket webSocket;
    private volatile boolean handshakeDone;
    private Timer pingTimer;

    public SignalRConnection(String hubUrl, String queryString) {
        this.hubUrl = hubUrl;
        this.queryString = queryString;
    }

    @Override
    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener(ChatListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void on(String method, ChatEventListener handler) {
        List<ChatEventListener> list = handlers.get(method.toLowerCase());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            handlers.put(method.toLowerCase(), list);
        }
        list.add(handler);
    }

    @Override
    public void off(String method, ChatEventListener handler) {
        List<ChatEventListener> list = handlers.get(method.toLowerCase());
        if (list != null) {
            list.remove(handler);
        }
    }

    private String withQuery(String url, String extra) {
        String query = queryString == null || queryString.isEmpty() ? extra
                : (extra == null ? queryString : queryString + "&" + extra);
        if (query == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Negotiates over HTTP, then opens the web socket; both run on OkHttp's threads.
     */
    @Override
    public void connect() {
        Request negotiate;
        try {
            negotiate = new Request.Builder()
                    .url(withQuery(hubUrl + "/negotiate", "negotiateVersion=1"))
                    .post(RequestBody.create(MediaType.parse("text/plain"), ""))
                    .build();
        } catch (IllegalArgumentException e) {
            notifyError(e);
            return;
        }
        client.newCall(negotiate).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (!response.isSuccessful()) {
                    notifyError(new IOException("negotiate failed: HTTP " + response.code()));
                    return;
                }
                String id = null;
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    if (json.has("error")) {
                        notifyError(new IOException(json.get("error").getAsString()));
                        return;
                    }
                    if (json.has("connectionToken")) {
                        id = json.get("connectionToken").getAsString();
                    } else if (json.has("connectionId")) {
                        id = json.get("connectionId").getAsString();
                    }
                } catch (RuntimeException e) {
                    notifyError(e);
                    return;
                }
                openSocket(id);
            }
        });
    }

    private void openSocket(String connectionId) {
        String url = hubUrl.replaceFirst("^http", "ws");
        url = withQuery(url, connectionId == null ? null : "id=" + connectionId);
        Request request = new Request.Builder().url(url).build();
        handshakeDone = false;
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"protocol\":\"json\",\"version\":1}" + RECORD_SEPARATOR);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                for (String record : text.split(String.valueOf(RECORD_SEPARATOR))) {
                    if (!record.trim().isEmpty()) {
                        handleRecord(record);
                    }
                }
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                stopPing();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                stopPing();
                notifyError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    private void handleRecord(String record) {
        JsonObject json;
        try {
            json = JsonParser.parseString(record).getAsJsonObject();
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable hub message: " + record);
            ChatListener l = listener;
            if (l != null) {
                l.onMessagesUnavailable();
            }
            return;
        }
        if (!handshakeDone) {
            handshakeDone = true;
            if (json.has("error")) {
                notifyError(new IOException(json.get("error").getAsString()));
                return;
            }
            startPing();
            ChatListener l = listener;
            if (l != null) {
                l.onOpen();
            }
            return;
        }
        int type = json.has("type") ? json.get("type").getAsInt() : 0;
        switch (type) {
            case 1: {
                String target = json.get("target").getAsString();
                JsonArray args = json.has("arguments") ? json.getAsJsonArray("arguments") : new JsonArray();
                JsonElement[] arguments = new JsonElement[args.size()];
                for (int i = 0; i < args.size(); i++) {
                    arguments[i] = args.get(i);
                }
                ChatEvent event = new ChatEvent(target, arguments);
                List<ChatEventListener> list = handlers.get(target.toLowerCase());
                if (list != null) {
                    for (ChatEventListener handler : list) {
                        handler.onMessage(event);
                    }
                }
                break;
            }
            case 3:
                if (json.has("error")) {
                    notifyError(new IOException(json.get("error").getAsString()));
                }
                break;
            case 7: {
                JsonElement[] arguments = json.has("error")
                        ? new JsonElement[]{json.get("error")} : new JsonElement[0];
                ChatListener l = listener;
                if (l != null) {
                    l.onClose(new ChatEvent("close", arguments));
                }
                disconnect();
                break;
            }
            default:
                // 6 = ping, nothing to answer.
                break;
        }
    }

    private synchronized void startPing() {
        stopPing();
        pingTimer = new Timer("signalr-ping", true);
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                WebSocket socket = webSocket;
                if (socket != null) {
                    socket.send("{\"type\":6}" + RECORD_SEPARATOR);
                }
            }
        }, PING_INTERVAL_MS, PING_INTERVAL_MS);
    }

    private synchronized void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    private void notifyError(Exception e) {
        Log.w(TAG, "hub error: " + e);
        ChatListener l = listener;
        if (l != null) {
            l.onError(e);
        }
    }

    @Override
    public void disconnect() {
        stopPing();
        WebSocket socket = webSocket;
        webSocket = null;
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    @Override
    public void sendMessage(String method, Object... arguments) throws Exception {
        WebSocket socket = webSocket;
        if (socket == null || !handshakeDone) {
            throw new IllegalStateException("chat hub not connected");
        }
        JsonObject invocation = new JsonObject();
        invocation.addProperty("type", 1);
        invocation.addProperty("target", method);
        List<Object> args = new ArrayList<>();
        for (Object argument : arguments) {
            args.add(argument);
        }
        invocation.add("arguments", gson.toJsonTree(args));
        if (!socket.send(gson.toJson(invocation) + RECORD_SEPARATOR)) {
            throw new IllegalStateException("chat message not sent");
        }
    }
}
