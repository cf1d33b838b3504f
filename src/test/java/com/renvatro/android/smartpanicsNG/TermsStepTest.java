package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import settings.ConnectionPrefs;

/**
 * The login's terms step: the server holds terms (the seed's AGREEMENT), so the login from the
 * connection's second step opens the terms screen, which shows them with the terms text the app
 * fetches from its fixed host https://vendor.example. Accepting opens home; declining wipes the
 * connection and the app starts over at the connection's first step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessHostApplication.class)
public class TermsStepTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ProxySelector previousSelector;

    /**
     * The terms text comes from https://vendor.example: the test sends the *.example hosts through
     * the stand-in as their proxy (it answers CONNECT with its own TLS) and trusts its key.
     */
    @Before
    public void routeFixedHostsToTheStandIn() {
        System.setProperty("javax.net.ssl.trustStore", Paths.get(System.getProperty("java.io.tmpdir"), "stubserver-2.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost() != null && uri.getHost().endsWith(".example")
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.host(), server.port())) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void restore() {
        ProxySelector.setDefault(previousSelector);
        FreshProcessHostApplication.dropProcessState();
    }

    @Test
    public void acceptedTermsOpenHome() {
        Activity terms = loginToTerms();
        terms.findViewById(R.id.act_terms_btn_accept).performClick();
        assertTrue(terms.findViewById(R.id.ll_term_success).isShown());
        terms.findViewById(R.id.act_terms_btn_accept).performClick();
        Intent home = shadowOf(terms).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void declinedTermsStartOverAtTheConnection() {
        Activity terms = loginToTerms();
        terms.findViewById(R.id.act_terms_btn_decline).performClick();
        Intent splash = shadowOf(terms).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The app forgot the server and the member: after the language, it asks for the connection.
        // (The user has allowed what the splash asks for.)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS",
                "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent language = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        Activity languageScreen = Robolectric.buildActivity(ConfigLanguageActivity.class, language).setup().get();
        languageScreen.findViewById(R.id.checkSpanish).performClick();
        languageScreen.findViewById(R.id.buttonNext).performClick();
        Intent next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                shadowOf(languageScreen).getNextStartedActivity()).setup().get());
        assertEquals(ConnectionFirstStepActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * As Drive.login (the server stored by the first step, the second step filled with seed member
     * Ana Torres), but the login leads to the terms screen, which shows the server's terms.
     */
    private Activity loginToTerms() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Drive.PERMISSIONS);
        ConnectionPrefs.setIp("http://" + server.host());
        ConnectionPrefs.setPort(String.valueOf(server.port()));
        RenvaTroApplication.getServerConfig().setIp("http://" + server.host());
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));
        Intent second = new Intent(app, ConnectionSecondStepActivity.class).putExtra("permisisionRequested", true);
        Activity secondStep = Robolectric.buildActivity(ConnectionSecondStepActivity.class, second).setup().get();
        ((EditText) secondStep.findViewById(R.id.inputName)).setText("Ana Torres");
        ((EditText) secondStep.findViewById(R.id.inputTelefono)).setText("1155550001");
        secondStep.findViewById(R.id.buttonTest).performClick();
        Intent termsIntent = Drive.await("terms screen after login", () -> shadowOf(secondStep).getNextStartedActivity());
        assertEquals(TermsActivity.class.getName(), termsIntent.getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(TermsActivity.class, termsIntent).setup().get();
        // The device speaks English: the app asks for the "en" terms, which the server lacks, then
        // for its fallback "en-us".
        String text = Drive.await("terms text", () -> terms.findViewById(R.id.ll_term_cond).isShown()
                ? Drive.text(terms.getWindow().getDecorView(), R.id.RenvaTroTerms) : null);
        assertTrue(text, text.startsWith("Terms and conditions: the service sends your location"));
        assertEquals("Acepto los términos y condiciones del servicio de monitoreo.",
                Drive.text(terms.getWindow().getDecorView(), R.id.terms));
        assertTrue(terms.findViewById(R.id.act_terms_btn_accept).isShown());
        assertTrue(terms.findViewById(R.id.act_terms_btn_decline).isShown());
        return terms;
    }
}
