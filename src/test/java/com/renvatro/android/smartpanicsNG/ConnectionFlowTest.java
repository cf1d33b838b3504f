package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.SelectProviderActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.ConfigLanguageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * First run through the connection screens against the stub server: launcher, language, the
 * branded first step (provider list from the fixed provider host, which the test routes to the
 * stub, or the server's address typed by hand), the server test, the second step with a seed
 * user's name and phone, then home; and a second start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessHostApplication.class)
public class ConnectionFlowTest {

    @Rule
    public StubServerRule server = new StubServerRule(seedWithReader()).withSeedOnOwnPort();

    /**
     * The stand-in's seed with what the real server sends in every login Config and the seed
     * lacks: the receiver address (readerIp/readerPort, read unguarded by applyLoginResponse).
     * As in PanicAlarmTest: no AGREEMENT (the terms screen loads its text from a fixed https
     * host) and no funciones_principales (the seed lists only 3 of the home tabs' functions).
     */
    private static String seedWithReader() {
        try {
            Path root = Paths.get(System.getProperty("user.dir"));
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                    root.resolve("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject config = seed.getAsJsonObject("config");
            config.addProperty("readerIp", "127.0.0.1");
            config.addProperty("readerPort", "80");
            config.remove("AGREEMENT");
            config.remove("funciones_principales");
            Path out = root.resolve("target/connection-flow-seed.json");
            Files.createDirectories(out.getParent());
            Files.write(out, seed.toString().getBytes(StandardCharsets.UTF_8));
            return "target/connection-flow-seed.json";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String NAME = "Ana Torres";
    private static final String PHONE = "1155550001";

    private ProxySelector previousSelector;

    @Before
    public void routeFixedHostsToTheStub() {
        previousSelector = ProxySelector.getDefault();
        FixedHosts.port = server.port();
        ProxySelector.setDefault(FixedHosts.INSTANCE);
    }

    @After
    public void restore() {
        ProxySelector.setDefault(previousSelector);
        FreshProcessHostApplication.dropProcessState();
    }

    @Test
    public void firstRunReachesHome() {
        assertEquals(HomeActivity.class.getName(), screen(login(openSecondStep())));
    }

    @Test
    public void manualAddressReachesHome() {
        Activity firstStep = openFirstStep();
        click(firstStep.findViewById(R.id.btn_manual));
        assertTrue(firstStep.findViewById(R.id.inputIp).isShown());
        // "Volver" brings the type chooser back; after a refused port it returns to the address.
        click(firstStep.findViewById(R.id.btn_volver));
        assertTrue(firstStep.findViewById(R.id.buttonReadQR).isShown());
        click(firstStep.findViewById(R.id.btn_manual));
        ((TextView) firstStep.findViewById(R.id.inputIp)).setText("http://127.0.0.1");
        ((TextView) firstStep.findViewById(R.id.inputPuerto)).setText("1");
        click(firstStep.findViewById(R.id.buttonTest));
        waitFor(() -> firstStep.findViewById(R.id.ll_conn_error).isShown(), "connection error");
        click(firstStep.findViewById(R.id.btn_volver));
        assertTrue(firstStep.findViewById(R.id.inputIp).isShown());
        ((TextView) firstStep.findViewById(R.id.inputPuerto)).setText(String.valueOf(server.port()));
        assertEquals(HomeActivity.class.getName(), screen(login(testServer(firstStep))));
    }

    @Test
    public void secondStartWithSavedSessionGoesHome() {
        login(openSecondStep());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        assertEquals(HomeActivity.class.getName(), screen(next));
    }

    /** Launcher → language → first step, its intro passed (the permissions allowed). */
    private Activity openFirstStep() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent language = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        assertEquals(ConfigLanguageActivity.class.getName(), screen(language));
        Activity languageScreen = Robolectric.buildActivity(ConfigLanguageActivity.class, language).setup().get();
        languageScreen.findViewById(R.id.checkSpanish).performClick();
        languageScreen.findViewById(R.id.buttonNext).performClick();
        Intent splashAgain = shadowOf(languageScreen).getNextStartedActivity();
        Intent firstStepIntent = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, splashAgain).setup().get());
        assertEquals(ConnectionFirstStepActivity.class.getName(), screen(firstStepIntent));

        Activity firstStep = Robolectric.buildActivity(ConnectionFirstStepActivity.class, firstStepIntent).setup().get();
        // The intro: the first press asks for the missing permissions (the user allows them),
        // the second goes on.
        click(firstStep.findViewById(R.id.btn_comenzar));
        Intent ask = shadowOf(firstStep).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        shadowOf(app).grantPermissions(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        click(firstStep.findViewById(R.id.btn_comenzar));
        return firstStep;
    }

    /** First step → provider → server test → splash → second step. */
    private Activity openSecondStep() {
        Activity firstStep = openFirstStep();
        View providerButton = firstStep.findViewById(R.id.btnProvider);
        View loading = firstStep.findViewById(R.id.loading);
        waitFor(() -> providerButton.isEnabled() && loading.getVisibility() != View.VISIBLE, "provider list");
        click(firstStep.findViewById(R.id.btnForm));
        click(providerButton);
        Intent pick = startedActivity(firstStep);
        assertEquals(SelectProviderActivity.class.getName(), screen(pick));

        Activity picker = Robolectric.buildActivity(SelectProviderActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvProviders);
        waitFor(() -> list.getChildCount() > 0, "providers shown");
        click(list.getChildAt(0).findViewById(R.id.image));
        assertTrue(picker.isFinishing());
        shadowOf(firstStep).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The chosen provider's server (the stub) is what the first step connects to.
        assertEquals("http://127.0.0.1", ((TextView) firstStep.findViewById(R.id.inputIp)).getText().toString());
        assertEquals(String.valueOf(server.port()), ((TextView) firstStep.findViewById(R.id.inputPuerto)).getText().toString());
        return testServer(firstStep);
    }

    /** The first step's server test → splash → second step. */
    private Activity testServer(Activity firstStep) {
        click(firstStep.findViewById(R.id.buttonTest));
        Intent splash = startedActivity(firstStep);
        assertEquals(SplashActivity.class.getName(), screen(splash));

        Intent secondStepIntent = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        assertEquals(ConnectionSecondStepActivity.class.getName(), screen(secondStepIntent));
        Activity secondStep = Robolectric.buildActivity(ConnectionSecondStepActivity.class, secondStepIntent).setup().get();
        AppStartTest.print(secondStep);
        return secondStep;
    }

    private Intent login(Activity secondStep) {
        ((TextView) secondStep.findViewById(R.id.inputName)).setText(NAME);
        ((TextView) secondStep.findViewById(R.id.inputTelefono)).setText(PHONE);
        click(secondStep.findViewById(R.id.buttonTest));
        Intent home = startedActivity(secondStep);
        assertNotNull(home);
        return home;
    }

    /** A person can only press a button that is shown and enabled. */
    private static void click(View view) {
        assertTrue("not shown: " + hidden(view), view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        view.performClick();
    }

    private static String screen(Intent intent) {
        return intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
    }

    private static String hidden(View view) {
        StringBuilder chain = new StringBuilder();
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            chain.append(((View) v).getVisibility() == View.VISIBLE ? "" : "[hidden]")
                    .append(((View) v).getId() > 0 ? ((View) v).getResources().getResourceEntryName(((View) v).getId()) : v.getClass().getSimpleName()).append(" < ");
        }
        return chain.toString();
    }

    private static Intent startedActivity(Activity screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(screen).getNextStartedActivity()) != null,
                screen.getClass().getSimpleName() + " opening a screen (toast: " + ShadowToast.getTextOfLatestToast() + ")");
        return found[0];
    }

    private interface Condition {
        boolean holds();
    }

    /** Network answers come back on the main looper: idle it with short real pauses until it holds. */
    private static void waitFor(Condition condition, String what) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The provider list comes from fixed hosts on port 80 (services.example); the test sends
     * those plain-HTTP requests to the stub as a proxy, everything else goes direct.
     */
    static final class FixedHosts extends ProxySelector {
        static final FixedHosts INSTANCE = new FixedHosts();
        static volatile int port;

        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            if ("http".equalsIgnoreCase(uri.getScheme()) && host != null && host.endsWith(".example")) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }
            return Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.POST_NOTIFICATIONS"};
}
