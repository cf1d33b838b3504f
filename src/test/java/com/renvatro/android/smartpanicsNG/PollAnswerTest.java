package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server assigns two polls to the member's phone, one already
 * answered; the member opens Polls from the notification centre, sees the pending one, opens its
 * page and answers it; after closing the page the poll is no longer pending and the server holds
 * the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PollAnswerTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("polls", seed ->
            // Polls are on in the notification centre for this dealer.
            seed.getAsJsonObject("config").addProperty("btnEncuesta", "1")));

    @Test
    public void memberAnswersPendingPoll() throws Exception {
        // The app starts at its launcher: the splash notes the phone's IMEI (the poll user), then
        // asks for the language; the member then connects.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Drive.PERMISSIONS);
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        Activity home = Drive.login(server, "Ana Torres", "1155550001").get();
        // The operator assigns the poll to the phone the member logged in with (the server knows its IMEI).
        String imei = rows("smartpanic").get(0).getAsJsonObject().get("Imei").getAsString();
        assign("ENR-1", "Satisfacción", "0", imei);
        assign("ENR-0", "Encuesta anterior", "1", imei);

        home.findViewById(R.id.llNotifCenter).performClick();
        View surveys = Drive.await("polls section", () -> {
            View v = home.findViewById(R.id.llSurveys);
            return v != null && v.isShown() ? v : null;
        });
        surveys.performClick();
        RecyclerView list = Drive.await("poll rows", () -> {
            RecyclerView rv = home.findViewById(R.id.listPolls);
            return rv != null && rv.isShown() && rv.findViewHolderForAdapterPosition(0) != null ? rv : null;
        });
        assertEquals("only the pending poll", 1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Satisfacción", Drive.text(row, R.id.text1));
        assertEquals("14/03/2024 14:07", Drive.text(row, R.id.text3));
        row.performClick();

        // The poll's page opens in the web view.
        View page = home.findViewById(R.id.cvWebView);
        assertTrue(page.isShown());
        String url = shadowOf((WebView) page.findViewById(R.id.wbEncuestas)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/handler/EncuestaHTML?Id=1&imei=" + imei + "&"));
        // Robolectric's WebView renders nothing: the page is fetched and its form sent as the web view would.
        String html = Drive.http("GET", url, null);
        assertTrue(html, html.contains("¿Cómo califica la atención?"));
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        String answered = Drive.http("POST", server.url() + "/handler/" + action.group(1).replace("&amp;", "&"),
                "p1=Excelente&p2=S%C3%AD");
        assertTrue(answered.contains("Gracias"));

        // The member closes the page: the list reloads and nothing is pending.
        page.findViewById(R.id.btnCerrar).performClick();
        Drive.await("no pending polls", () -> home.findViewById(R.id.cvNoPolls).isShown() ? "ok" : null);
        assertEquals(View.GONE, list.getVisibility());
        for (JsonElement e : rows("encuesta_respondida")) {
            assertEquals("1", e.getAsJsonObject().get("enr_estado").getAsString());
        }
        JsonObject answers = rows("encuesta_respuesta").get(0).getAsJsonObject();
        assertEquals("Excelente", answers.getAsJsonObject("respuestas").get("p1").getAsString());
    }

    private void assign(String key, String name, String state, String imei) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("enr_idkey", key);
        row.addProperty("enr_encidkey", "1");
        row.addProperty("enr_encname", name);
        row.addProperty("enr_fechaAlta", "3/14/2024 02:07:09 PM");
        row.addProperty("enc_descripcion", name);
        row.addProperty("enr_estado", state);
        row.addProperty("enr_eprcuser", imei);
        Drive.http("POST", server.url() + "/rest/encuesta_respondida/", row.toString());
    }

    private JsonArray rows(String table) throws Exception {
        return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/" + table, null))
                .getAsJsonObject().getAsJsonArray("rows");
    }
}
