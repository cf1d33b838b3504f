package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;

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
 * A member opens technical service from the menu, picks one of the
 * monitored accounts, the service type and service, the contact phone, writes what happens and
 * sends it; the server then holds the service order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RequestServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("request-service", null));

    @Test
    public void memberRequestsServiceForAccount() throws Exception {
        Activity home = Drive.login(server, "Ana Torres", "1155550001").get();
        // The accounts entry shows once the session's AWCC user is known.
        Drive.await("AWCC module", () -> awcc.AlarmGate.getAwccEnabled() == 1 ? Boolean.TRUE : null);

        home.findViewById(R.id.llServicioTecnico).performClick();
        View fixes = Drive.await("fixed accounts entry", () -> {
            View v = home.findViewById(R.id.viewComptesFixes);
            return v != null && v.isShown() ? v : null;
        });
        fixes.performClick();
        RecyclerView accounts = Drive.await("account rows", () -> {
            RecyclerView rv = home.findViewById(R.id.rv_items_list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                    && rv.findViewHolderForAdapterPosition(0) != null ? rv : null;
        });
        View account = accounts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Casa Torres", Drive.text(account, R.id.tvItemType));
        account.performClick();

        // The form: a corrective service, the service, the contact, what happens.
        Spinner type = Drive.await("form", () -> home.findViewById(R.id.spinnerTypeService));
        ShadowLooper.idleMainLooper();   // the form is shown
        type.setSelection(2);
        Spinner service = Drive.await("services of the type", () -> {
            Spinner s = home.findViewById(R.id.spinnerService);
            return s.isShown() && s.getAdapter().getCount() >= 2 ? s : null;
        });
        assertEquals("Cambio de batería", service.getAdapter().getItem(0).toString());
        // The member picks the second service (again, if the list was refreshed under them).
        EditText contact = Drive.await("contact phones", () -> {
            if (!"Sensor que no detecta".equals(String.valueOf(service.getSelectedItem()))) {
                for (int i = 0; i < service.getAdapter().getCount(); i++) {
                    if ("Sensor que no detecta".equals(service.getAdapter().getItem(i).toString())) {
                        service.setSelection(i);
                    }
                }
                return null;
            }
            EditText c = home.findViewById(R.id.autoCompleteTextContact);
            return c.isEnabled() ? c : null;
        });
        contact.setText("Ana Torres");
        ((EditText) home.findViewById(R.id.editTextObser)).setText("El sensor de la cocina no detecta");
        ShadowLooper.idleMainLooper();
        View send = home.findViewById(R.id.buttonOk);
        assertTrue("send enabled", send.isEnabled());
        send.performClick();

        Drive.await("request sent", () -> home.findViewById(R.id.llServicioSolicitado).isShown() ? "ok" : null);
        JsonArray orders = JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/ServTec", null))
                .getAsJsonObject().getAsJsonArray("rows");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();   // the newest order
        assertEquals(1001, order.get("stc_iid_cuenta").getAsDouble(), 0);   // the app sends the id as read, "1001.0"
        assertEquals("TS-3", order.get("tip_idKey").getAsString());
        assertEquals("Sensor que no detecta", order.get("stc_ctipo_servicio").getAsString());
        assertEquals("Ana Torres", order.get("stc_ccontacto").getAsString());
        assertEquals("El sensor de la cocina no detecta", order.get("stc_mobservaciones").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.awcc_technical_service_service_created_success, order.get("Id").getAsString()),
                ShadowToast.getTextOfLatestToast());

        // Closed before it returns by itself two seconds later, the form leaves the account list up.
        home.findViewById(R.id.btnCerrar).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(home.findViewById(R.id.rv_items_list).isShown());
    }
}
