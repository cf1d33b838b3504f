package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Suggest the app: from Settings → Suggest a client the member fills in a friend's data
 * and sends it; the server holds the mail to the dealer's address (Rest/SmartMailProgram) with
 * the friend's data and the member's, and the member is told it was sent. An incomplete form is
 * not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SuggestClientTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("suggest-client", null));

    @Test
    public void suggestionIsMailedThroughTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewSuggestClient)).performClick();
        View send = Drive.await("suggest form", () -> home.<View>findViewById(R.id.buttonSuggest));

        // Without the phone the form is not sent.
        ((EditText) home.findViewById(R.id.inputName)).setText("Diego");
        ((EditText) home.findViewById(R.id.inputSurname)).setText("Paz");
        ((EditText) home.findViewById(R.id.inputMail)).setText("diego@mail.example");
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.complete_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());

        ((EditText) home.findViewById(R.id.inputTel)).setText("1144443333");
        send.performClick();
        Drive.await("sent message", () -> app.getString(R.string.suggest_send_ok).equals(
                ShadowToast.getTextOfLatestToast()) ? Boolean.TRUE : null);

        JsonArray mails = rows();
        assertEquals(1, mails.size());
        JsonObject mail = mails.get(0).getAsJsonObject();
        assertEquals("MAIL", mail.get("TransportType").getAsString());
        assertEquals("select 'soporte@services.example' as Email", mail.get("Query").getAsString());
        String body = mail.get("Body").getAsString();
        assertTrue(body, body.contains("Diego") && body.contains("Paz") && body.contains("diego@mail.example")
                && body.contains("1144443333"));
        assertTrue(body, body.contains("Ana Torres") && body.contains("1155550001"));

        // Sent again and closed before the server answers: the answer is dropped.
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewSuggestClient)).performClick();
        View again = Drive.await("suggest form", () -> home.<View>findViewById(R.id.buttonSuggest));
        ((EditText) home.findViewById(R.id.inputName)).setText("Diego");
        ((EditText) home.findViewById(R.id.inputSurname)).setText("Paz");
        ((EditText) home.findViewById(R.id.inputMail)).setText("diego@mail.example");
        ((EditText) home.findViewById(R.id.inputTel)).setText("1144443333");
        again.performClick();
        home.findViewById(R.id.btnCerrar).performClick();
        Drive.await("second mail", () -> {
            try {
                return rows().size() == 2 ? Boolean.TRUE : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    private JsonArray rows() throws Exception {
        return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/smartmailprogram?limit=1000", null))
                .getAsJsonObject().getAsJsonArray("rows");
    }
}
