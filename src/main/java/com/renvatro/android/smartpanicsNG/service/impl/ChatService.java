/*
 * Keeps a real-time hub connection for chat: it sends the user's texts and turns incoming messages
 * into entries in the shared ChatMessageStore and into notifications. onCreate reads the session
 * token and owner id and then connects. Clients bind through LocalBinder.bindRoom, which sends the
 * room's initial message. loadRoomMessages loads a room's history over HTTP on a background task
 * and replaces the store. sendMessageAsync sends on a background task; if the send fails, it
 * reconnects and keeps the text for onOpen. The UI is updated through notifyAdapter broadcasts and
 * through toasts posted to the main looper.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import app.location.NotificationHelper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatListResponse;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatMessage;

import app.http.HttpGetRequest;

import app.eventlog.EventLogger;

import session.SessionManager;

import com.google.gson.Gson;

import app.chat2.ChatMessageStore;

import kotlin.text.StringsKt;

import signalr.ChatConnection;
import signalr.ChatEvent;
import signalr.ChatEventListener;
import signalr.ChatListener;
import signalr.SignalRConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ChatService extends Service implements ChatListener, ChatEventListener {

    public static final Companion companion = new Companion(null);
    public final class LocalBinder extends Binder {
        // Binding to a room sends the initial chat message for it.
        public final ChatService bindRoom(String idRoom) {
            sendInitialMessage(idRoom);
            // Returning the service lets the bound client call loadRoomMessages and
            // sendMessageAsync directly.
            return ChatService.this;
        }
    }

    private final String sosIntentAction = "com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsSosIntent";

    private final String logTag = ChatService.class.getSimpleName();

    private ChatConnection connection;

    private Handler mainHandler;

    private final IBinder binder = new LocalBinder();

    /**
     * onCreate sets this to the session token with an OAuth_Token= prefix, and it goes with the
     * hub connection and with every send.
     */
    private String authToken = "";

    /**
     * This user's owner id, empty when unset; outgoing texts are sent as this id, and incoming
     * messages from it get no notification.
     */
    private String inboxUserId = "";

    /**
     * Room last fetched by fetchChatMessages; onMessage uses it to drop that room's join notice.
     */
    private String roomId = "";

    /** A text whose send failed, with its room; it goes out when the new connection opens. */
    private String unsentMessage;
    private String unsentRoomId;

    private String sendMessageMethod = "SendMessage";
    private String receiveMessageMethod = "ReceiveMessage";

    private final String serverPort;

    private final String serverUrl;

    private final String chatHubUrl;

    private final String chatHubName;

    public static String cancelChatServiceClassName = "com.renvatro.Smartpanics.LDSeguridad3.service.impl.CancelChatBackgroundService";

    /**
     * Server config is read at construction, so it must be loaded before the system creates the
     * service; host h and port 8080 give h:8080/sgChat/, and connectHub appends ChatHub.
     */
    public ChatService() {
        serverPort = RenvaTroApplication.getServerConfig().getPort().toString();
        serverUrl = RenvaTroApplication.getServerConfig().getHostUrl();

        chatHubUrl = serverUrl + ':' + serverPort + "/sgChat/";
        chatHubName = "ChatHub";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(logTag, "onCreate");
        authToken = "OAuth_Token=" + SessionManager.getSessionToken();
        inboxUserId = RenvaTroApplication.getConfig().getOwnerId() == null
                ? ""
                : RenvaTroApplication.getConfig().getOwnerId();

        mainHandler = new Handler(Looper.getMainLooper());

        // connectHub uses authToken, so the token has to be set before connecting.
        connectHub();
    }

    @Override
    public void onDestroy() {
        // The listeners are detached before disconnecting, so no callback from the closing
        // connection reaches the destroyed service.
        connection.removeListener(this);
        connection.off(receiveMessageMethod, this);
        connection.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A blank ChatMessage has a null sender, which never equals inboxUserId, so every start
        // posts a notification titled Chat with empty text.
        showChatNotification("Chat", new ChatMessage());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void sendInitialMessage(final String roomId) {
        try {
            // A failure here only shows a toast; unlike sendMessageAsync, it neither reconnects
            // nor keeps the text.
            connection.sendMessage(sendMessageMethod, inboxUserId, getString(R.string.chat_initial_message), roomId, authToken, true);
        } catch (Exception e) {
            String text = getString(R.string.chat_user_undefined_error_message);
            showToastOnMain(ChatService.this, text, Toast.LENGTH_SHORT);
        }
    }

    private void connectHub() {
        // A reconnect disconnects the old connection and removes its listeners before replacing
        // it.
        if (connection != null) {
            connection.removeListener(this);
            connection.off(receiveMessageMethod, this);
            connection.disconnect();
        }
        connection = new SignalRConnection(chatHubUrl + chatHubName, authToken);
        connection.setListener(this);
        connection.on(receiveMessageMethod, this);
        connection.connect();
    }

    private void fetchChatMessages(String idRoom) {
        roomId = idRoom;

        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String url = RenvaTroApplication.getServerConfig().getHostUrl() + ":" + port;
        String urlAccounts = url + "/rest/search/getChatMessages?chatid=" + idRoom;

        final Ref.ObjectRef<ArrayList<ChatMessage>> chatMessages = new Ref.ObjectRef<>();
        chatMessages.element = new ArrayList<>();

        String awccToken = RenvaTroApplication.getInstance().getAwccUserToken();

        // The callback receives a success flag and the response body; on failure a toast is shown
        // and the store is left as it was.
        HttpGetRequest httpGetRequest = new HttpGetRequest(
                urlAccounts,
                awccToken,
                (result, response) -> {
                    Log.d(logTag, "result is: " + result + "\nresponse is: " + response);
                    if (result) {
                        try {
                            // The shared store is cleared only after a successful response is
                            // parsed, so a failed fetch or a parse error leaves the previous
                            // messages.
                            Ref.ObjectRef<ArrayList<ChatMessage>> messagesRef = chatMessages;
                            Object rows = new Gson().fromJson(response, ChatListResponse.class).getRows();
                            // A missing rows field throws here, and the catch block reports it
                            // through onMessagesUnavailable.
                            Intrinsics.checkNotNull(rows);
                            ChatMessageStore.chats.clear();
                            messagesRef.element = (ArrayList<ChatMessage>) rows;
                            ChatMessageStore.chats.addAll(chatMessages.element);
                            // notifyAdapter broadcasts tell listeners to reread
                            // ChatMessageStore.chats.
                            sendBroadcast(new Intent().setAction("notifyAdapter"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            onMessagesUnavailable();
                        }
                    } else {
                        String text = getString(R.string.chat_rooms_unavailable_error_message);
                        showToastOnMain(ChatService.this, text, Toast.LENGTH_SHORT);
                    }
                }
        );
        // The request URL is logged before the request runs.
        new EventLogger().insertLog(logTag + " - Accounts URL: " + urlAccounts);
        httpGetRequest.execute();
    }

    private void showChatNotification(String to, ChatMessage message) {
        String messageFrom = message.getCms_fromObjectId();
        // Messages from this user, which come back through the hub, produce no notification.
        if (!Intrinsics.areEqual(messageFrom, inboxUserId)) {
            NotificationHelper helper = new NotificationHelper(getApplicationContext());
            String textMessage = message.getCms_message();
            NotificationCompat.Builder notificationBuilder = helper.createChatNotification(to, textMessage == null ? "" : textMessage);
            // Because the id is fixed, each new chat notification replaces the previous one.
            int notificationId = 325;
            // startForeground followed by stopForeground(false) posts the notification and keeps
            // it showing after the service leaves the foreground state.
            startForeground(notificationId, notificationBuilder.build());
            stopForeground(false);
        }
    }

    @Override
    public void onOpen() {
        String text = getString(R.string.chat_opens_title);
        showToastOnMain(this, text, Toast.LENGTH_SHORT);
        if (unsentMessage != null) {
            // unsentRoomId is passed as both the id and the room; only the latest failed text is
            // kept, since each failure overwrites it.
            sendMessageAsync(unsentRoomId, unsentMessage, unsentRoomId);
            unsentMessage = null;
        }
    }

    @Override
    public void onMessage(ChatEvent message) {
        // Only events named ReceiveMessage are handled; argument 0 is the sender and argument 1
        // the text, and double quotes are stripped from both.
        if (Intrinsics.areEqual(message != null ? message.getName() : null, receiveMessageMethod)) {
            String textMessage = message.getArguments()[1].toString();
            // The join notice for the current room is dropped, with case ignored: with roomId 12,
            // the text Se unió a 12 is skipped.
            boolean skip = StringsKt.equals(StringsKt.replace(textMessage, "\"", "", false), "se uni\u00f3 a " + roomId, true);
            if (!skip) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setChs_createDate(Calendar.getInstance().getTime().toString());

                textMessage = message.getArguments()[1].toString();
                chatMessage.setCms_message(StringsKt.replace(textMessage, "\"", "", false));

                String fromId = message.getArguments()[0].toString();
                chatMessage.setCms_fromObjectId(StringsKt.replace(fromId, "\"", "", false));

                // Two timestamps are set from the device clock on receipt: Chs_createDate from
                // Date.toString, and Cms_dateCreated in the pattern M/dd/yyyy h:mm:ss a.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/dd/yyyy h:mm:ss a");
                String dateString = simpleDateFormat.format(new Date());
                chatMessage.setCms_dateCreated(dateString);

                ArrayList<ChatMessage> chatReceived = new ArrayList<>();
                chatReceived.add(chatMessage);
                ChatMessageStore.chats.addAll(chatReceived);
                sendBroadcast(new Intent().setAction("notifyAdapter"));

                // The operator-closed notice is still stored and broadcast, but it posts no
                // notification.
                if (!Intrinsics.areEqual(chatMessage.getCms_message(), "El chat fue cerrado por el operador")) {
                    showChatNotification("SmartPanic", chatMessage);
                }
            }
        }
    }

    @Override
    public void onClose(ChatEvent message) {
    }

    @Override
    public void onError(Exception exception) {
        String message = exception != null ? exception.getMessage() : null;
        showToastOnMain(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onMessagesUnavailable() {
        String text = getString(R.string.chat_messages_unavailable_error_message);
        showToastOnMain(this, text, Toast.LENGTH_SHORT);
    }

    public final void loadRoomMessages(final String idRoom) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The fetch runs off the main thread, because Android rejects network work on the
                // main thread.
                fetchChatMessages(idRoom);
                return null;
            }
        }.execute();
    }

    public final void sendMessageAsync(final String id, final String message, final String idRoom) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // When a send fails, the service reconnects, resends the initial room message
                    // and keeps the failed text for onOpen.
                    connection.sendMessage(sendMessageMethod, inboxUserId, message, idRoom, authToken, false);
                } catch (Exception e) {
                    String exceptionMessage = e.getMessage();
                    showToastOnMain(ChatService.this, exceptionMessage, Toast.LENGTH_SHORT);
                    unsentMessage = message;
                    unsentRoomId = idRoom;
                    // connectHub replaces the connection, so later sends use the new one, and
                    // sendInitialMessage rejoins the room on it.
                    connectHub();
                    sendInitialMessage(idRoom);
                }
                return null;
            }
        }.execute();
    }

    public final void showToastOnMain(final Context context, final String message, final int duration) {
        // Toasts need a looper thread, and callers here include AsyncTask background threads and
        // the HTTP callback, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> showToast(context, message, duration));
    }

    private static final void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
