package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.service.impl.ChatService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import signalr.ChatListener;
import signalr.ChatEvent;
import signalr.SignalRConnection;

/**
 * A member opens the notification centre, the chat section, sees the
 * room the server holds, opens it, reads the operator's message and sends one through the chat
 * hub; the operator's answer arrives through the hub and is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ChatWithOperatorTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("chat", null));

    @Test
    public void memberChatsWithOperatorThroughHub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Drive.login(server, "Ana Torres", "1155550001").get();
        // The inbox check at start-up learns the member's id (the chat sender id).
        Drive.await("member id", () -> RenvaTroApplication.getConfig().getOwnerId().isEmpty() ? null : "ok");

        home.findViewById(R.id.llNotifCenter).performClick();
        View chatSection = Drive.await("chat section", () -> {
            View v = home.findViewById(R.id.llChat);
            return v != null && v.isShown() ? v : null;
        });
        chatSection.performClick();

        // The chat list starts ChatService; Robolectric does not create services, so the host's
        // part is done here: create it, and hand its binder to whoever binds it.
        Intent started = Drive.await("chat service start", () -> shadowOf(app).getNextStartedService());
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class, started).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
                service.get().onBind(started));
        Drive.await("hub open", () -> app.getString(R.string.chat_opens_title).equals(ShadowToast.getTextOfLatestToast()) ? "ok" : null);

        RecyclerView rooms = Drive.await("room row", () -> {
            RecyclerView rv = home.findViewById(R.id.rv_chats_list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                    && rv.findViewHolderForAdapterPosition(0) != null ? rv : null;
        });
        assertEquals(1, rooms.getAdapter().getItemCount());
        View room = rooms.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Central", Drive.text(room, R.id.textViewChsName));
        room.performClick();

        // The room's history from the server.
        Drive.await("operator's greeting", () -> shown(home).contains("Hola, ¿en qué podemos ayudar?") ? "ok" : null);

        // The member writes and sends; the hub echoes it to the room.
        ((EditText) home.findViewById(R.id.editMessage)).setText("Hay un auto sospechoso en la puerta");
        home.findViewById(R.id.btnSend).performClick();
        Drive.await("own message", () -> shown(home).contains("Hay un auto sospechoso en la puerta") ? "ok" : null);

        // The member's hub connection drops: the next text fails, and goes out once the service
        // has connected again.
        Field hub = ChatService.class.getDeclaredField("connection");
        hub.setAccessible(true);
        ((SignalRConnection) hub.get(service.get())).disconnect();
        ((EditText) home.findViewById(R.id.editMessage)).setText("Es un auto gris");
        home.findViewById(R.id.btnSend).performClick();
        Drive.await("message sent again", () -> shown(home).contains("Es un auto gris") ? "ok" : null);

        // The operator (user 900) answers from the monitoring centre's console, a SignalR client.
        SignalRConnection operator = new SignalRConnection(server.url() + "/sgChat/ChatHub", "OAuth_Token=op");
        List<String> opened = new ArrayList<>();
        operator.setListener(new ChatListener() {
            @Override
            public void onOpen() {
                opened.add("open");
            }

            @Override
            public void onClose(ChatEvent event) {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onMessagesUnavailable() {
            }
        });
        operator.connect();
        Drive.await("operator connected", () -> opened.isEmpty() ? null : "ok");
        operator.sendMessage("SendMessage", "900", "Enviamos un móvil", "CH-1", "", false);
        Drive.await("operator's answer", () -> shown(home).contains("Enviamos un móvil") ? "ok" : null);
        // The answer's chat notification stays in the shade.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(325));
        operator.disconnect();

        String stored = Drive.http("GET", server.url() + "/rest/search/getChatMessages?chatid=CH-1", null);
        assertTrue(stored, stored.contains("\"cms_message\":\"Hay un auto sospechoso en la puerta\",\"cms_fromObjectId\":\"1\""));
        service.destroy();
    }

    /** The texts of the message rows the chat grid shows. */
    private static List<String> shown(Activity home) {
        List<String> texts = new ArrayList<>();
        GridView grid = home.findViewById(R.id.gvMessages);
        if (grid != null) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtMessageContent)).getText().toString());
            }
        }
        return texts;
    }
}
