package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * From the Accounts tab the member opens the account Casa Torres (1001) and
 * uses what its detail offers: the event history with observations, its filters and
 * the event images, the zones, users, schedules, phones and notifications, the call recordings
 * with the audio player, remote commands, the technical service orders and the medical information.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that each list shows all its rows at once.
@Config(application = FreshProcessHostApplication.class, qualifiers = "h2000dp")
public class AccountDetailModulesTest {

    @Rule
    public StubServerRule server = new StubServerRule(seed());

    private static final String NAME = "Ana Torres";
    private static final String PHONE = "1155550001";

    private Activity home;

    /** The modules the dealer's security tree gives this profile, and the panel's command set. */
    private static String seed() {
        return Drive.seed("account-detail-modules", seed -> {
            JsonObject tables = seed.getAsJsonObject("tables");
            // Armed state and last event on every account row, as the real cuentaByDealerAwcc gives them.
            for (JsonElement account : tables.getAsJsonArray("cuenta")) {
                account.getAsJsonObject().addProperty("sta_nestado", "1");
                account.getAsJsonObject().addProperty("cod_cdescripcionUAP", "");
                account.getAsJsonObject().addProperty("rec_tfechahora", "");
            }
            // The January test event is one the client's history shows, so the date filter has it to leave out.
            tables.getAsJsonArray("reportehistorico").get(0).getAsJsonObject().addProperty("cod_nwebcliente", 1);
            JsonArray modules = new JsonArray();
            String[][] views = {{"Imágenes de eventos", "imagenesview"}, {"Zonas", "gridzone"}, {"Usuarios", "griduser"},
                    {"Horarios", "horarioview"}, {"Teléfonos", "gridphones"}, {"Notificaciones", "notificacionestabpanelview"},
                    {"Llamadas", "llamadagridview"}, {"Servicio técnico", "multicuentaserviciotecnicoextdelaersearchgridview"},
                    {"Información médica", "medicalinfoview"}, {"Datos de la cuenta", "cuentaformview"}};
            for (String[] v : views) {
                JsonObject m = new JsonObject();
                m.addProperty("text", v[0]);
                m.addProperty("view", v[1]);
                m.addProperty("profile", "1");
                modules.add(m);
            }
            tables.add("securitymodules", modules);
            JsonObject panel = tables.getAsJsonArray("panel").get(0).getAsJsonObject();
            panel.addProperty("pan_ireceptor", 1);
            panel.addProperty("pan_csender", "1155559999");
            panel.addProperty("pan_cconfig", "{\"commands\":[{\"Id\":1,\"Name\":\"Armar partición\",\"Tipo\":3,"
                    + "\"cComando\":\"ARM\",\"Config\":\"{\\\"icon\\\":\\\"armar.png\\\",\\\"particion\\\":\\\"1\\\",\\\"_modem\\\":-1}\"}]}");
        });
    }

    @After
    public void dropProcess() {
        FreshProcessHostApplication.dropProcessState();
    }

    @Test
    public void eventHistoryShowsObservationsAndEventImages() {
        openAccount("Casa Torres");
        ListView events = openHistory();
        String shown = texts(events);
        assertTrue(shown, shown.contains("15/03/2024") && shown.contains("Zona: Puerta principal")
                && shown.contains("Evento: Cierre") && shown.contains("Usuario: Ana Torres"));

        // Tapping the event shows the operators' observations on it.
        clickRow(events, "Evento: Robo");
        RecyclerView notes = Drive.await("observations", () -> {
            RecyclerView rv = home.findViewById(R.id.rv_observaciones_evento);
            return rv.isShown() && rv.getChildCount() == 2 ? rv : null;
        });
        assertEquals("15/03/2024 14:06|Operador Central|Se llamó al titular", texts(notes.getChildAt(0)));
        assertEquals("15/03/2024 14:10|Operador Central|Falsa alarma confirmada", texts(notes.getChildAt(1)));
        back(); // the observations
        back(); // the history

        // The event images: the list, then the image of the event, fetched from the server.
        ListView images = openModule("Imágenes de eventos", R.id.list, "BA - Robo");
        clickRow(images, "BA - Robo");
        Drive.await("event image", () -> home.findViewById(R.id.image_view).isShown() ? Boolean.TRUE : null);
    }

    @Test
    public void eventHistoryBetweenDatesOfAnEarlierMonthThenOnlyEmergencies() {
        openAccount("Casa Torres");
        ListView events = openHistory();
        assertTrue(texts(events), texts(events).contains("05/01/2024") && texts(events).contains("Evento: Prueba"));

        // Filter → "Entre fechas" 10/03/2024 00:00 – 20/03/2024 23:00 → accept.
        tap(R.id.ivFiltro);
        tap(R.id.rbEntreFechas);
        tap(R.id.date_from);
        pick(2024, Calendar.MARCH, 10, 0, 0);
        tap(R.id.date_to);
        pick(2024, Calendar.MARCH, 20, 23, 0);
        tap(R.id.cvAceptarEntreFechas);
        String inRange = Drive.await("events of 10 to 20 March", () -> {
            String s = texts(home.findViewById(R.id.listEventos));
            return s.contains("Evento: Robo") && s.contains("Evento: Cierre") ? s : null;
        });
        assertTrue(inRange, !inRange.contains("Evento: Prueba"));

        // The emergencies toggle keeps the range and leaves only the alert events.
        tap(R.id.ivEmergencia);
        Drive.await("only the alert event", () -> {
            String s = texts(home.findViewById(R.id.listEventos));
            return s.contains("Evento: Robo") && !s.contains("Evento: Cierre") ? s : null;
        });
    }

    @Test
    public void zonesUsersSchedulesPhonesAndNotifications() {
        openAccount("Casa Torres");
        // The partition pseudo-zone (PAR1) and the other account's zones are left out.
        ListView zones = openModule("Zonas", R.id.list, "Puerta principal");
        assertEquals(2, zones.getAdapter().getCount());
        assertTrue(texts(zones), texts(zones).contains("Ventana cocina"));
        back();
        openModule("Usuarios", R.id.list, "Ana Torres");
        back();
        openModuleRow("Horarios");
        // The weekly and the alternative schedule are each drawn as a week chart (no text views).
        Drive.await("schedules", () -> ((ViewGroup) home.findViewById(R.id.layout_horario)).getChildCount() == 1
                && ((ViewGroup) home.findViewById(R.id.layout_horario_alternativo)).getChildCount() == 1 ? Boolean.TRUE : null);
        // The chart takes the width its layout gives it, not the measure spec's raw value.
        ViewGroup schedule = home.findViewById(R.id.layout_horario);
        int width = schedule.getChildAt(0).getMeasuredWidth();
        assertTrue(width + " in " + schedule.getWidth(), width > 0 && width <= schedule.getWidth());
        back();
        ListView phones = openModule("Teléfonos", R.id.listContactos, "Bruno Diaz");
        assertTrue(texts(phones), texts(phones).contains("1155550002") && texts(phones).contains("Ana Torres"));
        back();
        openModule("Notificaciones", R.id.list, "Alarma: ana@services.example");
        back();
        // The account's form: its type and its state (armed, 1) each on their own line.
        openModuleRow("Datos de la cuenta");
        Drive.await("account form", () -> Drive.text(home.getWindow().getDecorView(), R.id.textViewAccountType).length() > 0 ? Boolean.TRUE : null);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.account_type_android) + " Monitoreo de alarmas", Drive.text(home.getWindow().getDecorView(), R.id.textViewAccountType));
        assertEquals(app.getString(R.string.label_state) + " 1", Drive.text(home.getWindow().getDecorView(), R.id.textViewAccountStatus));
    }

    @Test
    public void callRecordingPlaysInTheAudioPlayer() throws Exception {
        // The recording the server holds (an audio file on its upload store).
        upload("grabaciones", "grabacion-1.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        openAccount("Casa Torres");
        openModuleRow("Llamadas");
        RecyclerView calls = awaitRecycler(R.id.list, "Ana Torres");
        assertTrue(texts(calls), texts(calls).contains("1155550001"));
        RecyclerView recordings = awaitRecycler(R.id.listGrabadas, "BA Robo");

        // Robolectric's MediaPlayer stands in for the device's player (it decodes nothing): it is
        // told the recording in the app's storage lasts 42 s.
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "SmartPanics/Calls/grabacion-1.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(42000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        recordings.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // A player error before the first play leaves the screen up.
        Activity failed = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        Drive.await("player ready", () -> "00:42".equals(Drive.text(failed.getWindow().getDecorView(), R.id.tvEta))
                ? Boolean.TRUE : null);
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("00:00", Drive.text(failed.getWindow().getDecorView(), R.id.tvTime));

        ActivityController<AudioPlayerActivity> controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        Activity player = controller.get();
        Drive.await("player ready", () -> "00:42".equals(Drive.text(player.getWindow().getDecorView(), R.id.tvEta))
                ? Boolean.TRUE : null);
        assertTrue(file.length() > 0);
        player.findViewById(R.id.ibPlay).performClick();
        assertTrue(players.get(1).isPlaying());
        // Left for another app and back, the player pauses; play plays again.
        controller.pause().stop();
        assertFalse(players.get(1).isPlaying());
        controller.restart().start().resume();
        player.findViewById(R.id.ibPlay).performClick();
        assertTrue(players.get(1).isPlaying());
        // Paused with its button and left, the screen lets its player go.
        player.findViewById(R.id.ibPlay).performClick();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void remoteCommandIsSentAndListedWithItsState() throws Exception {
        openAccount("Casa Torres");
        View commands = Drive.await("commands button", () -> {
            View b = home.findViewById(R.id.btnComandos);
            return b.isEnabled() ? b : null;
        });
        commands.performClick();
        RecyclerView list = awaitRecycler(R.id.list_comandos, "Armar partición");
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDialog).performClick();

        // The server queued the command from the panel's template and handed it to the receiver.
        JsonObject sent = Drive.await("command on the server", () -> {
            for (JsonElement e : rows("p_comandos_ip")) {
                JsonObject c = e.getAsJsonObject();
                if ("Armar partición".equals(field(c, "cmd_cObservaciones")) && "2".equals(field(c, "cmd_nEstado"))) {
                    return c;
                }
            }
            return null;
        });
        assertEquals("ARM P1", field(sent, "cmd_cValores"));
        assertEquals("1001", field(sent, "cmd_idCuenta"));

        // Back on the list, the account now shows its sent commands, newest first, with their state and the member who sent it.
        View again = Drive.await("account list again", () -> {
            RecyclerView rv = home.findViewById(R.id.rvCuentas);
            return rv.isShown() && rv.findViewHolderForAdapterPosition(0) != null
                    ? rv.findViewHolderForAdapterPosition(0).itemView : null;
        });
        again.performClick();
        View historyButton = Drive.await("sent commands button", () -> {
            View b = home.findViewById(R.id.btnHistorialComandosEnviados);
            return b.isShown() ? b : null;
        });
        historyButton.performClick();
        RecyclerView history = awaitRecycler(R.id.list_comandos, "Armar partición");
        String shown = texts(history);
        assertTrue(shown, texts(history.getChildAt(0)).contains("Armar partición"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shown, shown.contains(app.getString(R.string.label_state) + " " + app.getString(R.string.in_process_command)));
        assertTrue(shown, shown.contains(app.getString(R.string.user_2) + ": " + NAME));
    }

    @Test
    public void serviceOrdersAndMedicalInformation() {
        openAccount("Casa Torres");
        ListView orders = openModule("Servicio técnico", R.id.listContactos, "Revisar sirena exterior");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(texts(orders), texts(orders).contains("#1 - " + app.getString(R.string.pending)));
        back();

        ListView people = openModule("Información médica", R.id.list, "Ana Torres");
        clickRow(people, "Ana Torres");
        // The detail names the doctor and the health plan from the server's list of both.
        Drive.await("medical detail", () -> {
            String s = texts(home.findViewById(R.id.flDataAccount));
            return s.contains("Dra. Gómez") && s.contains("Obra Social Central") ? s : null;
        });
        String detail = texts(home.findViewById(R.id.flDataAccount));
        assertTrue(detail, detail.contains("Alergia a la penicilina") && detail.contains("44"));
    }

    // ---------------------------------------------------------------- the user's way there

    /** Logs in, opens the Accounts tab as MonitoredAccountsTest does and taps the account. */
    private void openAccount(String account) {
        ActivityController<HomeActivity> controller = Drive.login(server, NAME, PHONE);
        home = controller.get();
        String title = RuntimeEnvironment.getApplication().getString(R.string.accounts).toUpperCase(Locale.getDefault());
        TabLayout tabs = Drive.find(home.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText() != null && title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        // The tab checks the AWCC module again on resume (see MonitoredAccountsTest).
        Drive.await("AWCC module", () -> awcc.AlarmGate.getAwccEnabled() == 1 ? Boolean.TRUE : null);
        controller.pause().resume();
        View row = Drive.await("account " + account, () -> {
            RecyclerView rv = home.findViewById(R.id.rvCuentas);
            for (int i = 0; rv != null && rv.isShown() && i < rv.getChildCount(); i++) {
                if (account.equals(Drive.text(rv.getChildAt(i), R.id.labelName))) {
                    return rv.getChildAt(i);
                }
            }
            return null;
        });
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The account's "Historial de eventos", its last 20 events listed. */
    private ListView openHistory() {
        View history = Drive.await("events history button", () -> {
            View b = home.findViewById(R.id.btnHistorialEventos);
            return b.isShown() ? b : null;
        });
        history.performClick();
        return awaitList(R.id.listEventos, "Evento: Robo");
    }

    private void tap(int id) {
        home.findViewById(R.id.flDataAccount).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sets the date picker's day, then its time, as a user does, each confirmed with its OK button. */
    private static void pick(int year, int month, int day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the account's data (its modules) if needed and taps the module named text. */
    private void openModuleRow(String text) {
        if (home.findViewById(R.id.btnDatosCuenta).isShown()) {
            home.findViewById(R.id.btnDatosCuenta).performClick();
        }
        View module;
        try {
            module = Drive.await("module " + text, () -> {
                RecyclerView rv = home.findViewById(R.id.listModules);
                for (int i = 0; rv != null && rv.isShown() && i < rv.getChildCount(); i++) {
                    if (text.equals(Drive.text(rv.getChildAt(i), R.id.text))) {
                        return rv.getChildAt(i);
                    }
                }
                return null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + texts(home.findViewById(R.id.rlInfoAccount)));
        }
        module.performClick();
        ShadowLooper.idleMainLooper();
    }

    private ListView openModule(String text, int listId, String expected) {
        openModuleRow(text);
        return awaitList(listId, expected);
    }

    private ListView awaitList(int id, String expected) {
        try {
            return Drive.await(expected, () -> {
                ListView l = home.findViewById(R.id.flDataAccount).findViewById(id);
                return l != null && l.isShown() && texts(l).contains(expected) ? l : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + texts(home.findViewById(R.id.flDataAccount)));
        }
    }

    private RecyclerView awaitRecycler(int id, String expected) {
        try {
            return Drive.await(expected, () -> {
                RecyclerView l = home.findViewById(R.id.flDataAccount).findViewById(id);
                return l != null && l.isShown() && texts(l).contains(expected) ? l : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + texts(home.findViewById(R.id.flDataAccount)));
        }
    }

    /** The module screen's close button: back to the modules. */
    private void back() {
        home.findViewById(R.id.flDataAccount).findViewById(R.id.btnCerrar).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickRow(ListView list, String containing) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(containing)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row with " + containing + " in " + texts(list));
    }

    // ---------------------------------------------------------------- what the screen and server show

    /** The texts of the visible text views under v, joined by "|". */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(b.length() > 0 ? "|" : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    private JsonArray rows(String table) {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/" + table, null))
                    .getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString().replaceAll("\\.0$", "") : null;
    }

    /** Puts a file on the stand-in's upload store as the server's file manager does (multipart). */
    private void upload(String path, String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/rest/upload/new?Path=" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: audio/mpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
