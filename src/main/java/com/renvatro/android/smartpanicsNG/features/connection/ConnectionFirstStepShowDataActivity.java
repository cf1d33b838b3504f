/*
 * Shows connection details that arrive as intent extras, stores them, and logs the device in. The
 * details are a server address, a contact name and phone, and optional account and group ids; they
 * go into connection preferences and the application's server config. onResume reads the extras,
 * fills the contact views and, when a session already exists, logs in at once; otherwise the test
 * button starts either a login or a plain server connection. Login uses account and group ids when
 * both are present, with one retry, and name and phone otherwise. A response with an account goes
 * to a terms or agreement handler that sets flags and opens home or terms screens.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import callbacks.ResponseCallback;
import callbacks.SimpleCallback;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;
import app.config.LoginResponse;
import dealer.DealerProvider;
import io.reactivex.disposables.CompositeDisposable;
import app.eventlog.EventLogger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.data.loaders.EventListLoader;
import app.data.loaders.EventQueryLoader;
import login.AccountLoginBody;
import login.ContactLoginBody;
import network.ProviderConnector;
import io.reactivex.observers.DisposableSingleObserver;
import settings.ConnectionPrefs;
import io.reactivex.schedulers.Schedulers;
import app.remote.SettingsFetcher;
import session.SessionManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.BiometricHelper;
import app.util.ChangeCallback;

/**
 * Implements ChangeCallback so that onChange simply re-runs refreshUi; EventBus delivery to
 * onEventLogin is active only between onStart and onStop.
 */
public class ConnectionFirstStepShowDataActivity extends BaseActivity implements ChangeCallback {
    private static final String TAG = "@-ConnFirstStepShowData";
    /**
     * Collects the connection and login observers started here so onDestroy can dispose them all
     * at once and stop their callbacks from touching views after the activity is gone.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Value of the "from_activity" extra; onBackPressed uses it to choose which screen to reopen,
     * and when it stays null back just finishes.
     */
    private String fromActivity;
    /**
     * Passed on to the QR landing screen on back and to the landing page after an invalid-QR
     * dialog; stays empty unless the "landingUrl" extra is present.
     */
    private String landingUrl = "";
    /**
     * Filled from intent extras in onResume; accountId and groupId start as empty strings in
     * onCreate, so the account-id login is chosen only when both extras arrive non-empty.
     */
    private String ip, port, name, phone, accountId, groupId;
    /**
     * Only logged in onResume; the default of 3 applies only when the "partsSize" extra exists but
     * holds no int.
     */
    private int partsSize = 0;
    /**
     * Scheme put in front of ip when building host strings; onResume replaces an empty value with
     * "http" in the non-QR branch.
     */
    private String protocol;
    private ScrollView stepOneScroll;
    private CardView startButton;
    private LinearLayout scannedLayout;
    private TextView nextLabel;
    private ImageView arrowImage;
    private TextView nameText;
    private TextView phoneText;
    private View noAccountView;
    private CardView testButton;
    private CardView cancelButton;
    private RelativeLayout loadingLayout;
    /**
     * Stays true until the first failure of loginWithAccountIds, which sets it to false; after
     * that, failures of that method are reported at once instead of being retried.
     */
    private boolean retried = true;

    /**
     * Saves host and port to preferences before the request, then subscribes a single observer
     * under the key "host:port". On success it also copies them into the server config and opens
     * the second step, clearing activities above it and finishing this one. On error it hides the
     * loading view and shows a login error toast, so the user stays here.
     */
    public void connectAndContinue(final String host, final String port) {
        setLoadingVisibility(true);
        saveServerCredentials(host, port);

        DisposableSingleObserver<String> callback = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String result) {
                setLoadingVisibility(false);
                RenvaTroApplication.getServerConfig().setHost(host);
                RenvaTroApplication.getServerConfig().setPort(port);

                Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, ConnectionSecondStepActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable error) {
                setLoadingVisibility(false);
                Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                        getResources().getString(R.string.login_error),
                        Toast.LENGTH_LONG).show();
            }
        };

        String key = host + ":" + port;
        // Added to the composite before subscribing so a dispose in onDestroy also cancels a
        // request still in flight.
        compositeDisposable.add(callback);
        ProviderConnector.subscribe(key, callback);
    }

    @Override
    public void onChange() {
        refreshUi();
    }

    /**
     * Ignores the posted response's content and repeats the same choice of login path as onResume
     * and the test button.
     */
    @Subscribe
    public void onEventLogin(LoginResponse response) {
        if (groupId != null && !groupId.isEmpty() && accountId != null && !accountId.isEmpty()) {
            loginWithAccountIds();
        } else {
            loginWithNamePhone();
        }
    }

    /**
     * A fromActivity of "act_second_step" reopens the second step, and "act_first_step" reopens
     * the first step with a back flag. Any other non-null value opens the QR landing screen with
     * landingUrl. In every case this activity finishes afterwards, so a null fromActivity just
     * closes it.
     */
    @Override
    public void onBackPressed() {

        if(fromActivity != null)
        {
            Intent intent = new Intent();
            if(fromActivity.equals("act_second_step")){
                intent.setClass(ConnectionFirstStepShowDataActivity.this, ConnectionSecondStepActivity.class);

                Intent i = new Intent(this, ConnectionSecondStepActivity.class);
                startActivity(i);
            }
            else if(fromActivity.equals("act_first_step")){
                intent.setClass(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepActivity.class);

                Intent i = new Intent(this, ConnectionFirstStepActivity.class);
                // Lets the first step know it was reached through back rather than by a fresh
                // start.
                i.putExtra("back_button_pressed","back_button_pressed");
                startActivity(i);
            }
            else {
                intent.setClass(ConnectionFirstStepShowDataActivity.this, ConnectionChooseQRLandingActivity.class);
                intent.putExtra("landingUrl",landingUrl);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_first_step_qr_activity);

        Log.d(TAG,"onCreate");

        accountId = "";
        groupId = "";

        refreshUi();
        bindViews();

        // With every permission already granted, the intro scroll and start button are skipped and
        // the scanned data with test and cancel buttons is shown directly, as onStartClicked does
        // after the grant.
        if (getMissingPermissions().size() == 0) {
            stepOneScroll.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            testButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            scannedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Set by refreshContactViews: ip alone when protocol is empty or QR mode with provider id 0
     * applies, otherwise protocol plus "://" plus ip.
     */
    String fullUrl;

    @Override
    protected void onResume() {
        super.onResume();

        Intent i = getIntent();

        if(i.hasExtra("protocol")){
            protocol = i.getStringExtra("protocol");
        }
        if(i.hasExtra("name")){
            name = i.getStringExtra("name");
        }
        if(i.hasExtra("phone")){
            phone = i.getStringExtra("phone");
        }
        if(i.hasExtra("accountId")){
            accountId = i.getStringExtra("accountId");
        }
        if(i.hasExtra("grupoId")){
            groupId = i.getStringExtra("grupoId");
        }
        if(i.hasExtra("from_activity")){
            fromActivity = i.getStringExtra("from_activity");
        }

        if(i.hasExtra("landingUrl")){
            landingUrl = getIntent().getStringExtra("landingUrl");
        }
        if(i.hasExtra("ip")){
            ip = getIntent().getStringExtra("ip");
        }
        if(i.hasExtra("port")){
            port = getIntent().getStringExtra("port");
        }
        if(i.hasExtra("partsSize")){
            partsSize = i.getIntExtra("partsSize",3);
        }

        // In QR mode with an id_provider resource that parses to 0, the host and port come from
        // the current server config and replace any ip and port extras. The resource must hold an
        // integer string, since Integer.parseInt throws otherwise.
        if(RenvaTroApplication.getConfig().isQrEnabled() && Integer.parseInt(getString(R.string.id_provider)) == 0){
            ip = RenvaTroApplication.getServerConfig().getHost();
            port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        }
        else if(!name.isEmpty() && !phone.isEmpty() && !ip.isEmpty() && !port.isEmpty()) {
            if(protocol.isEmpty()){
                protocol = "http";
                RenvaTroApplication.getServerConfig().setHost(ip);
            }
            else {
                RenvaTroApplication.getServerConfig().setHost(protocol + "://" + ip);
            }
            RenvaTroApplication.getServerConfig().setPort(port);
            ConnectionPrefs.saveHost(protocol + "://" + ip);
            ConnectionPrefs.savePort(port);
        }

        Log.d(TAG,"landing url: " + landingUrl);
        Log.d(TAG,"parts: " + partsSize + " /name: " + name+" /phone: "+phone+" /CuentaId: "+accountId+" /GrupoId: "+groupId);

        // Runs after host handling so fullUrl uses the ip chosen above.
        refreshContactViews();

        // An existing session means login starts immediately on resume, without waiting for the
        // test button.
        if (SessionManager.getSession() != null ) {
            if (groupId != null && !groupId.isEmpty() && accountId != null && !accountId.isEmpty()) {
                loginWithAccountIds();
            } else {
                loginWithNamePhone();
            }
        }
    }

    /**
     * Until every permission is granted it changes the label to "next", shows the arrow and asks
     * again. Once they are all granted it swaps the intro for the scanned-data layout.
     */
    private void onStartClicked(View view) {

        if (getMissingPermissions().size() != 0) {
            nextLabel.setText(getString(R.string.next));
            arrowImage.setVisibility(View.VISIBLE);
            requestMissingPermissions(getMissingPermissions());
        } else {
            stepOneScroll.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            testButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            scannedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onTestClicked(View view) {
        // Clears a no-account notice left from an earlier attempt before trying again.
        noAccountView.setVisibility(View.GONE);

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (name != null && !name.isEmpty()
                    && phone != null && !phone.isEmpty()) {
                if (groupId != null && !groupId.isEmpty() && accountId != null && !accountId.isEmpty()) {
                    loginWithAccountIds();
                } else {
                    loginWithNamePhone();
                }
            } else {
                connectAndContinue(RenvaTroApplication.getConfig().isQrEnabled() ? ip : protocol + "://" + ip, port);
            }
        } else {
            Toast.makeText(this, R.string.permission_denied_sim_android, Toast.LENGTH_LONG).show();
        }
    }

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    /**
     * Opens the landing page with the given URL and finishes, so back does not return to this
     * screen.
     */
    private void launchLandingPage(String landingUrl) {

        Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, ConnectionLandingPageActivity.class);
        intent.putExtra("landingUrl", landingUrl);
        startActivity(intent);
        finish();
    }

    private void loginWithNamePhone() {
        if (!ip.equals("") && !port.equals("") && !name.equals("") && !phone.equals("")) {
            saveServerCredentials(ip.contains("http") ? ip : protocol + "://" + ip, port);
            setLoadingVisibility(true);

            ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable error) {
                    setLoadingVisibility(false);
                    new EventLogger().insertLog("Unable to connect to the server, contact your provider.");
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                            getResources().getString(R.string.login_error),
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResult(LoginResponse loginResponse) {
                    setLoadingVisibility(false);
                    // A response without a smart panic entry means the server has no account for
                    // this contact, so the no-account notice is shown and logged.
                    if (loginResponse.getSmartPanic() == null) {
                        noAccountView.setVisibility(View.VISIBLE);
                        new EventLogger().insertLog(getResources().getString(R.string.no_account));
                        Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                                getResources().getString(R.string.no_account),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // QR mode goes through handleTermsLogin, which stores boolean flags in
                        // preferences; other modes go through handleAgreementLogin, which stores
                        // the agreement text.
                        if (RenvaTroApplication.getConfig().isQrEnabled()) {
                            handleTermsLogin(loginResponse);
                        } else {
                            handleAgreementLogin(loginResponse);
                        }
                    }
                }
            };

            compositeDisposable.add(callback);
            EventQueryLoader loader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
            ContactLoginBody body = new ContactLoginBody(name, phone);
            Log.d("@-ConnFirstStepShowData", "login body2:\n" + body.toString());
            loader.setQueryFilter(body);
            loader.execute(callback);
        }
    }

    /**
     * Has the same non-empty guard and credential saving as loginWithNamePhone, but sends the
     * account and group ids too, through the list loader. Its success handling is the same; on
     * error the first failure triggers loginWithAccountIdsNoRetry.
     */
    private void loginWithAccountIds() {
        if (!ip.equals("") && !port.equals("") && !name.equals("") && !phone.equals("")) {
            setLoadingVisibility(true);
            saveServerCredentials(ip.contains("http") ? ip : protocol + "://" + ip, port);

            ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable error) {
                    // The first failure is retried once before it is reported
                    if(retried) {
                        // The loading view is left visible here because the retry continues the
                        // same wait.
                        new EventLogger().insertLog("Retried to connect because first tried fail.");
                        retried = false;
                        loginWithAccountIdsNoRetry();
                    } else {
                        setLoadingVisibility(false);
                        new EventLogger().insertLog("Unable to connect to the server, contact your provider.");
                        // In QR mode the failure is treated as a bad code and the dialog sends the
                        // user to the landing page; otherwise only a toast is shown.
                        if (RenvaTroApplication.getConfig().isQrEnabled()) {
                            showInvalidQrDialog();
                        } else {
                            Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                                    getResources().getString(R.string.login_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }

                @Override
                public void onResult(LoginResponse loginResponse) {
                    setLoadingVisibility(false);
                    if (loginResponse.getSmartPanic() == null) {
                        noAccountView.setVisibility(View.VISIBLE);
                        new EventLogger().insertLog(getResources().getString(R.string.no_account));
                        Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                                getResources().getString(R.string.no_account),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (RenvaTroApplication.getConfig().isQrEnabled()) {
                            handleTermsLogin(loginResponse);
                        } else {
                            handleAgreementLogin(loginResponse);
                        }
                    }
                }
            };

            compositeDisposable.add(callback);
            EventListLoader loader = new EventListLoader(Schedulers.io(), AndroidSchedulers.mainThread());

            AccountLoginBody body = new AccountLoginBody(name, phone, accountId, groupId);
            Log.d("@-ConnFirstStepShowData", "login body1:\n" + body.toString());
            loader.setListFilter(body);
            loader.execute(callback);
        }
    }

    /**
     * Sends the same account-id request again without re-checking the guard or re-saving
     * credentials, so it relies on the state loginWithAccountIds left behind. Its failure is final
     * and hides the loading view.
     */
    private void loginWithAccountIdsNoRetry() {

            ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable error) {
                    setLoadingVisibility(false);
                    new EventLogger().insertLog("Unable to connect to the server, contact your provider.");
                    if (RenvaTroApplication.getConfig().isQrEnabled()) {
                        showInvalidQrDialog();
                    } else {
                        Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                                getResources().getString(R.string.login_error),
                                Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onResult(LoginResponse loginResponse) {
                    setLoadingVisibility(false);
                    if (loginResponse.getSmartPanic() == null) {
                        noAccountView.setVisibility(View.VISIBLE);
                        new EventLogger().insertLog(getResources().getString(R.string.no_account));
                        Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                                getResources().getString(R.string.no_account),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (RenvaTroApplication.getConfig().isQrEnabled()) {
                            handleTermsLogin(loginResponse);
                        } else {
                            handleAgreementLogin(loginResponse);
                        }
                    }
                }
            };

            compositeDisposable.add(callback);
            EventListLoader loader = new EventListLoader(Schedulers.io(), AndroidSchedulers.mainThread());

            AccountLoginBody body = new AccountLoginBody(name, phone, accountId, groupId);
            Log.d("@-ConnFirstStepShowData", "login body1:\n" + body.toString());
            loader.setListFilter(body);
            loader.execute(callback);

    }

    /**
     * Applies the response to the application, starts image download and stores the agreement text
     * under "AGREEMENT" in the "CONFIG" preferences. An empty agreement after trim marks terms not
     * pending and config finished, then goes home. A non-empty agreement marks terms pending and
     * opens the terms screen.
     */
    private void handleAgreementLogin(LoginResponse response) {
        RenvaTroApplication.getInstance().applyLoginResponse(response,false);
        RenvaTroApplication.getInstance().downloadImages(this);
        SharedPreferences settings = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("AGREEMENT", response.getConfig().getAgreement());
        editor.apply();

        Toast.makeText(ConnectionFirstStepShowDataActivity.this,
                getResources().getString(R.string.login_ok),
                Toast.LENGTH_LONG).show();

        if (response.getConfig().getAgreement().trim().equals("")) {
            DealerProvider.setTermsPending(false);
            DealerProvider.setConfigFinished(true);

                // Biometric login is required only when the setting string is exactly "true", the
                // app start count equals 1 and the device is secure. On success home opens with
                // no_countdown false; on error nothing happens and this screen stays open.
                if (RenvaTroApplication.getConfig().getBiometricSetting() != null &&
                        RenvaTroApplication.getConfig().getBiometricSetting().equals("true") &&
                        RenvaTroApplication.getInstance().getAppStarts() == 1 &&
                        SeguridadFragment.Companion.isDeviceSecure(this)) {
                    BiometricHelper.authenticate(ConnectionFirstStepShowDataActivity.this, new BiometricHelper.AuthCallback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("no_countdown", false);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    // Only this branch marks home as launched; the biometric success path opens
                    // home without setting it.
                    DealerProvider.setHomeLaunched(true);
                    Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                // Runs right after home is started or authentication is requested, without waiting
                // for the biometric result.
                RenvaTroApplication.getInstance().refreshTracking();
        } else {
            DealerProvider.setTermsPending(true);

            Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, TermsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Follows the same route as handleAgreementLogin, with a few differences. It also starts a
     * settings fetch. It records the terms state as boolean "TERMS" and "CONFIG_FINISHED" values
     * in the "CONFIG" preferences instead of through DealerProvider. When terms are needed, it
     * opens the terms screen with the extra config set to true.
     */
    private void handleTermsLogin(LoginResponse response) {
        RenvaTroApplication.getInstance().applyLoginResponse(response,false);
        RenvaTroApplication.getInstance().downloadImages(this);
        SettingsFetcher settingsFetcher = new SettingsFetcher();
        settingsFetcher.fetchSettings(null);

        if (response.getConfig().getAgreement().trim().equals("")) {
            SharedPreferences settings = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("TERMS", false);
            editor.putBoolean("CONFIG_FINISHED", true);
            editor.apply();

            // Same biometric conditions as in handleAgreementLogin: setting "true", first app
            // start and a secure device.
            if (RenvaTroApplication.getConfig().getBiometricSetting() != null &&
                    RenvaTroApplication.getConfig().getBiometricSetting().equals("true") &&
                    RenvaTroApplication.getInstance().getAppStarts() == 1 &&
                    SeguridadFragment.Companion.isDeviceSecure(this)) {
                BiometricHelper.authenticate(ConnectionFirstStepShowDataActivity.this, new BiometricHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("no_countdown", false);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError() {}
                });
            } else {
                Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            // Called without waiting for biometric authentication to finish.
            RenvaTroApplication.getInstance().refreshTracking();
        } else {
            SharedPreferences settings = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("TERMS", true);
            editor.apply();

            Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, TermsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("config", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Writes only to connection preferences; the in-memory server config is updated separately by
     * the callers that need it.
     */
    private void saveServerCredentials(String host, String port) {
        ConnectionPrefs.saveHost(host);
        ConnectionPrefs.savePort(port);
    }

    /**
     * Shows the name and phone rows and saves both to preferences only when both are non-empty;
     * otherwise the rows keep their layout visibility.
     */
    private void refreshContactViews() {
        // A non-empty protocol is not enough for a prefixed URL: QR mode with provider id 0 keeps
        // ip unchanged, because ip then already comes from the server config host.
        if (!protocol.isEmpty()) {
            if(RenvaTroApplication.getConfig().isQrEnabled() && Integer.parseInt(getString(R.string.id_provider)) == 0) {
                fullUrl = ip;
            } else {
                fullUrl = protocol + "://" + ip;
            }

        } else {
            fullUrl = ip;
        }

        if (name != null && !name.isEmpty() && phone != null && !phone.isEmpty()) {
            findViewById(R.id.layoutName).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPhone).setVisibility(View.VISIBLE);
            nameText.setText(name);
            phoneText.setText(phone);
            ConnectionPrefs.saveName(name);
            ConnectionPrefs.savePhone(phone);
        }
    }

    /**
     * Formats the app name into the invalid-QR message. The only button dismisses the dialog and
     * opens the landing page with the current landingUrl, which also finishes this activity.
     */
    private void showInvalidQrDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        String providerName = getString(R.string.app_name);
        String message = String.format(getString(R.string.alert_body_qr_invalido), providerName);

        //set custom title
        alertDialog.setTitle(R.string.read_qr)
                .setPositiveButton(R.string.ok_android, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        launchLandingPage(landingUrl);
                    }
                })
                .setMessage(message);

        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Must run before any handler or visibility change that uses these fields. The version label
     * is built by appending a fixed version text to the app name.
     */
    protected void bindViews() {
        stepOneScroll = findViewById(R.id.svStep1);
        startButton = findViewById(R.id.btn_comenzar);
        scannedLayout = findViewById(R.id.llScanned);
        nextLabel = findViewById(R.id.tvNombre);
        arrowImage = findViewById(R.id.ivFlecha);
        loadingLayout = findViewById(R.id.view_loading);
        testButton = findViewById(R.id.buttonTest);
        cancelButton = findViewById(R.id.buttonCancel);
        nameText = findViewById(R.id.textName);
        phoneText = findViewById(R.id.textPhone);
        noAccountView = findViewById(R.id.txNoAccount);
        TextView versionTextView = findViewById(R.id.tvAppVersion);
        String versionText = getString(R.string.app_name) + " V24.11.21";
        versionTextView.setText(versionText);

        startButton.setOnClickListener(v -> onStartClicked(v));
        testButton.setOnClickListener(v -> onTestClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden loading overlay takes no layout space.
     */
    private void setLoadingVisibility(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Registration here and unregistration in onStop limit onEventLogin to the time the
        // activity is started.
        EventBus.getDefault().register(this);

        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
