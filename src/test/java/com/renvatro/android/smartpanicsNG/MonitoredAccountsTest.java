package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A logged-in member with an AWCC user opens the Accounts tab, sees the monitored
 * accounts the server holds, sorts and filters them, opens one, sees its modules and its data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MonitoredAccountsTest {

    @Rule
    public StubServerRule server = new StubServerRule(seed());

    /** Seed member Ana Torres: AWCC user 501, token tok-ana. */
    private static final String NAME = "Ana Torres";
    private static final String PHONE = "1155550001";

    /** The seed with the office's alarm panel, a van's account and the account modules of security tree 11. */
    private static String seed() {
        return Drive.seed("monitored-accounts", seed -> {
            JsonObject tables = seed.getAsJsonObject("tables");
            // The office's alarm panel (the detail lists modules once the panel's commands are read).
            JsonObject panel = new JsonObject();
            panel.addProperty("Id", 2);
            panel.addProperty("pan_iidcuenta", 1002);
            panel.addProperty("pan_cnombre", "Panel oficina");
            panel.addProperty("pan_cmodelo", "Generic");
            tables.getAsJsonArray("panel").add(panel);
            // A mobile unit's account (type 1), which the accounts list leaves out.
            JsonObject van = tables.getAsJsonArray("cuenta").get(0).getAsJsonObject().deepCopy();
            van.addProperty("cue_iid", "1003");
            van.addProperty("cue_cnombre", "Camioneta");
            van.addProperty("tip_nTipo", 1);
            tables.getAsJsonArray("cuenta").add(van);
            JsonArray modules = new JsonArray();
            modules.add(module("Datos de la cuenta", "cuentaformview", "1"));
            modules.add(module("Teléfonos", "gridphones", "1"));
            modules.add(module("Zonas", "gridzone", "1"));
            modules.add(module("Usuarios", "griduser", "0"));
            modules.add(module("Particiones", "particioneschooserview", "1"));
            tables.add("securitymodules", modules);
            tables.getAsJsonArray("cuenta").get(1).getAsJsonObject().addProperty("cue_ctelefono", "1144440000");
        });
    }

    private static JsonObject module(String text, String view, String profile) {
        JsonObject m = new JsonObject();
        m.addProperty("text", text);
        m.addProperty("view", view);
        m.addProperty("profile", profile);
        return m;
    }

    @Test
    public void accountsTabListsAccountsAndOpensModules() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> homeController = Drive.login(server, NAME, PHONE);
        Activity homeScreen = homeController.get();

        // Accounts tab.
        String title = app.getString(R.string.accounts).toUpperCase(Locale.getDefault());
        TabLayout tabs = Drive.find(homeScreen.getWindow().getDecorView(), TabLayout.class);
        TabLayout.Tab accountsTab = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText() != null && title.equals(tabs.getTabAt(i).getText().toString())) {
                accountsTab = tabs.getTabAt(i);
            }
        }
        accountsTab.select();
        ShadowLooper.idleMainLooper();
        // The tab was built next to the first one, before the server's module list (AWCC) had
        // arrived, so it says the module is off. The member switches away from the app and back once
        // the session is complete; the tab checks again on resume.
        Drive.await("AWCC module", () -> awcc.AlarmGate.getAwccEnabled() == 1 ? Boolean.TRUE : null);
        homeController.pause().resume();
        ShadowLooper.idleMainLooper();

        RecyclerView list = Drive.await("account list", () -> {
            RecyclerView rv = homeScreen.findViewById(R.id.rvCuentas);
            return rv != null && rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                    && rv.findViewHolderForAdapterPosition(0) != null ? rv : null;
        });
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second2 = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Casa Torres", text(first, R.id.labelName));
        assertEquals("Av. Siempreviva 742", text(first, R.id.labelAdress));
        assertEquals(app.getString(R.string.desactivado), text(first, R.id.labelStatus));
        assertEquals("Oficina Ruiz", text(second2, R.id.labelName));
        assertEquals(app.getString(R.string.activado), text(second2, R.id.labelStatus));
        assertEquals(app.getString(R.string.last_event_android) + ": 15/03/2024 14:05:09",
                text(second2, R.id.labelEvent));

        // Sorted by last event (most recent first), then only the armed accounts (closed lock).
        homeScreen.findViewById(R.id.ivFiltroOrden).performClick();
        homeScreen.findViewById(R.id.rbFiltroFecha).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Oficina Ruiz", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.labelName));
        homeScreen.findViewById(R.id.ivCandadoCerrado).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        // A reload (the member comes back to the app) lists both accounts with the locks off; the
        // closed lock then filters again.
        homeController.pause().resume();
        Drive.await("reloaded list", () -> list.getAdapter().getItemCount() == 2 ? Boolean.TRUE : null);
        homeScreen.findViewById(R.id.ivCandadoCerrado).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());

        // Open the armed account (the second one): its detail, then its data (modules).
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(homeScreen.findViewById(R.id.rlInfoAccount).isShown());
        assertEquals("Oficina Ruiz", text(homeScreen.getWindow().getDecorView(), R.id.labelAccount));
        assertEquals("Calle Falsa 123", text(homeScreen.getWindow().getDecorView(), R.id.labelAddress));
        homeScreen.findViewById(R.id.btnDatosCuenta).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView modules = Drive.await("module list", () -> {
            RecyclerView rv = homeScreen.findViewById(R.id.listModules);
            return rv != null && rv.isShown() && rv.getAdapter() != null && rv.getChildCount() > 0 ? rv : null;
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < modules.getAdapter().getItemCount(); i++) {
            shown.add(text(modules.findViewHolderForAdapterPosition(i).itemView, R.id.text));
        }
        System.out.println("modules: " + shown);
        // Profile "0" and the views this screen leaves out (particioneschooserview) are not listed.
        assertEquals(Arrays.asList("Datos de la cuenta", "Teléfonos", "Zonas"), shown);

        // The account's data, fetched from the server.
        modules.findViewHolderForAdapterPosition(0).itemView.performClick();
        View data = Drive.await("account data", () -> {
            View v = homeScreen.findViewById(R.id.textViewAccountCode);
            return v != null && v.isShown() ? v.getRootView() : null;
        });
        assertEquals(app.getString(R.string.account_code_android) + " 1002", text(data, R.id.textViewAccountCode));
        assertEquals(app.getString(R.string.phone_2_android) + " 1144440000", text(data, R.id.textViewPhone));
        assertEquals(app.getString(R.string.city) + ": San Isidro, Buenos Aires (1642)", text(data, R.id.textViewCity));

        // Back on the first tab: this build ships no not-available notice.
        Dialog before = ShadowDialog.getLatestDialog();
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    private static String text(View root, int id) {
        return Drive.text(root, id);
    }
}
