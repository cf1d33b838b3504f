package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queue: the member's panic alarm is raised while the server cannot be reached;
 * the alarm packet waits in the alarm's send queue and reaches the server once it is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlarmQueuedWhileServerDownTest {

    /** Carla Ruiz (id 3) has her panic button as a plain alarm (type 0; the seed's is 1, "call"). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("alarm-queued", seed ->
            seed.getAsJsonObject("tables").getAsJsonArray("smartpanic").get(2).getAsJsonObject()
                    .getAsJsonObject("Config").addProperty("btnHomePanicoTipo", 0)));

    private Link link;

    @After
    public void cutLink() throws IOException {
        link.down();
    }

    @Test
    public void alarmRaisedWhileServerDownReachesItWhenBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The member allowed what the alarm asks for: contacts and the battery-optimisation exemption.
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The phone reaches the server through a network link the test can cut.
        link = new Link(server.port());
        Activity home = Drive.login(new StubServerRule() {
            @Override
            public int port() {
                return link.port;
            }
        }, "Carla Ruiz", "1155550003").get();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        int before = rows().size();

        // The link goes down; the member long-presses panic and holds "send now".
        link.down();
        alarms.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent started = Drive.fireNow();
        ServiceController<AlarmBackgroundService> service =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);

        // A position fix (the GPS shadow) makes the service send; the send fails (the app logs it).
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Drive.await("failed send", () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-34.6037);
            fix.setLongitude(-58.3816);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsonPostSendTask")) {
                if (item.msg.startsWith("Response ")) {
                    return item;
                }
            }
            return null;
        });
        assertEquals(before, rows().size());

        // The server is reachable again: the queued packet goes out on the queue's retry.
        link.up();
        JsonObject packet = Drive.await("panic packet on the server", () -> {
            JsonArray packets = rows();
            for (int i = 0; i < packets.size() - before; i++) {
                JsonObject row = packets.get(i).getAsJsonObject();
                if (row.has("eventCID") && "SPEA".equals(row.get("eventCID").getAsString())) {
                    return row;
                }
            }
            return null;
        });
        System.out.println("packet: " + packet);
        service.destroy();
    }

    private JsonArray rows() {
        try {
            String json = Drive.http("GET", server.url() + "/rest/search/smartpanicsalarmhandler?limit=1000", null);
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A TCP link on 127.0.0.1 to the stand-in's port that can be cut (down) and restored (up). */
    static final class Link {
        final int port;
        private final int target;
        private final Set<Socket> open = ConcurrentHashMap.newKeySet();
        private volatile ServerSocket listening;

        Link(int target) throws IOException {
            this.target = target;
            ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            port = socket.getLocalPort();
            serve(socket);
        }

        void up() throws IOException {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            serve(socket);
        }

        void down() throws IOException {
            listening.close();
            for (Socket s : open) {
                s.close();
            }
            open.clear();
        }

        private void serve(ServerSocket socket) {
            listening = socket;
            start(() -> {
                while (!socket.isClosed()) {
                    Socket in = socket.accept();
                    Socket out = new Socket(InetAddress.getLoopbackAddress(), target);
                    open.add(in);
                    open.add(out);
                    start(() -> in.getInputStream().transferTo(out.getOutputStream()), in, out);
                    start(() -> out.getInputStream().transferTo(in.getOutputStream()), in, out);
                }
            });
        }

        private interface Io {
            void run() throws IOException;
        }

        private static void start(Io io, Socket... closeAfter) {
            Thread t = new Thread(() -> {
                try {
                    io.run();
                } catch (IOException ended) {
                    // the link was cut or a side closed
                } finally {
                    for (Socket s : closeAfter) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                            // already closed
                        }
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }
}
