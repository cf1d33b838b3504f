/*
 * Runs the second connection step, in which a start card first asks for any missing permissions
 * and then reveals a form for a name and phone, plus an optional QR scan that passes server
 * details on to the show-data screen. A login started from the form goes through EventQueryLoader.
 * Its result reaches onEventLogin, which applies it and moves on to the terms or home screen; so
 * does one posted on EventBus while the activity is started, or one stored in SessionManager and
 * found on resume after a connect tap. Field values are saved to ConnectionPrefs on connect and on
 * stop, and onStart loads them back unless intent extras locked the field. permissionsRequested
 * decides whether the start step or the form is shown.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import api.RetrofitClient;
import api.ServiceFactory;

import app.base.BaseActivity;
import callbacks.ResponseCallback;

import dealer.DealerProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import settings.ConnectionPrefs;
import helpers.WindowHelper;

import app.data.loaders.EventQueryLoader;

import login.ContactLoginBody;

import app.eventlog.EventLogger;

import app.config.LoginResponse;

import io.reactivex.schedulers.Schedulers;
import app.connection.QrPayload;
import app.remote.SettingsFetcher;

import app.util.BiometricHelper;
import app.util.ChangeCallback;

import session.SessionManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
public class ConnectionSecondStepActivity extends BaseActivity implements ChangeCallback {

    private static final String logTag = ConnectionSecondStepActivity.class.getSimpleName();

    private AppCompatEditText nameInput, phoneInput;
    private CardView testButton;

    private RelativeLayout loadingView;


    private View noAccountView;


    private LinearLayout infoLayout;
    private LinearLayout stepsLayout;
    private LinearLayout permInfoLayout;
    /**
     * Disposed in onDestroy when the activity goes away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ScrollView stepOneScroll;
    private LinearLayout manualConnLayout;
    private CardView startCard;
    private ImageView arrowIcon;
    private TextView nextButtonText;


    /**
     * Starts true and is cleared by the first connect tap. While it is true, onResume ignores any
     * stored login response, so a session left from before does not move the user on before they
     * have tried to connect.
     */
    private boolean canResumeLogin = true;
    /**
     * Allows one automatic retry in connect. It is never set back to true, so once a first failure
     * has used the retry, every later failure shows the error toast straight away.
     */
    private boolean firstAttempt = true;
    /**
     * False keeps the start card showing. The first start tap sets it and asks for permissions,
     * and the next tap shows the form. onCreate also sets it from an intent extra, or when no
     * permission is missing.
     */
    private boolean permissionsRequested = false;


    /**
     * Runs after every edit of either field, including the setText calls made in bindViews and
     * onStart, because it is attached before those run.
     */
    private final TextWatcher fieldWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // The phone length counts raw characters before saveCredentials strips non-digits. For
            // example, "12345" keeps the button disabled, while "12-345" (six characters) enables
            // it.
            if (nameInput.getText().toString().isEmpty() || phoneInput.getText().toString().isEmpty() || phoneInput.getText().length() < 6) {
                testButton.setCardBackgroundColor(getColor(R.color.buttonDisabled));
                testButton.setEnabled(false);
            } else {
                testButton.setCardBackgroundColor(getColor(R.color.lockedColor));
                testButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    /**
     * A non-blank terms URL sends the user to TermsActivity with TERMS set to true. Otherwise
     * TERMS false and CONFIG_FINISHED true are stored and the user goes home, behind a biometric
     * prompt when the biometric setting is the string "true", this is the first app start and the
     * device is secure.
     */
    private void navigateAfterLogin(LoginResponse loginResponse) {
        if (loginResponse.getConfig().getTermsUrl() != null &&
                !loginResponse.getConfig().getTermsUrl().trim().equals("")) {

            getSharedPreferences("CONFIG", MODE_PRIVATE)
                    .edit()
                    .putBoolean("TERMS", true)
                    .apply();

            Log.d(logTag, "Intent to TermsActivity");
            Intent intent = new Intent(ConnectionSecondStepActivity.this, TermsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("config", true);
            startActivity(intent);
            // finish() removes this screen from the stack, so back does not lead to the form
            // again.
            finish();
        } else {
            getSharedPreferences("CONFIG", MODE_PRIVATE)
                    .edit()
                    .putBoolean("TERMS", false)
                    .putBoolean("CONFIG_FINISHED", true)
                    .apply();

            /* --- >> BIOMÉTRICOS << --- */
            if (RenvaTroApplication.getConfig().getBiometricSetting() != null &&
                    RenvaTroApplication.getConfig().getBiometricSetting().equals("true") &&
                    RenvaTroApplication.getInstance().getAppStarts() == 1 &&
                    SeguridadFragment.Companion.isDeviceSecure(this)) {

                // Only a successful authentication leaves this screen. onError does nothing, so
                // the user stays here, and DealerProvider.setConfigured(true) is called only on
                // success.
                BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        DealerProvider.setConfigured(true);
                        Intent intent = new Intent(ConnectionSecondStepActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The no_countdown extra is added only on the biometric path.
                        intent.putExtra("no_countdown", false);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                /* --- >> FIN BIOMÉTRICOS << --- */
                DealerProvider.setConfigured(true);

                Log.d(logTag, "Intent to HomeActivity");
                Intent intent = new Intent(ConnectionSecondStepActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            // Runs on both home paths as soon as the branch is entered. On the biometric path it
            // does not wait for the prompt's result.
            RenvaTroApplication.getInstance().refreshTracking();
        }
    }

    /**
     * Without READ_PHONE_STATE only a permission toast shows and nothing is saved. With it, the
     * values are saved cleaned, connect gets the raw text, and a blank field shows the
     * check_fields toast.
     */
    private void onConnectClicked(View view) {
        // From here on, onResume may replay a login response stored in SessionManager, for example
        // when the user comes back to this screen while a login is under way.
        canResumeLogin = false;
        // Hides an earlier no-account notice, so only the new result decides whether it shows
        // again.
        noAccountView.setVisibility(View.GONE);

        int message = R.string.permission_denied_sim_android;
        if (ContextCompat.checkSelfPermission(ConnectionSecondStepActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String name = nameInput.getText().toString();
            String phone = phoneInput.getText().toString();
            saveCredentials(name, phone);
            // The test uses the raw text, so a name made only of spaces passes here even though it
            // is saved as empty after trimming.
            if (!name.equals("") && !phone.equals("")) {
                connect(name, phone);
                return;
            }
            message = R.string.check_fields;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Request code 1 is the one onActivityResult checks for the scanned code.
     */
    private void onScanQrClicked(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(ConnectionSecondStepActivity.this, QrScannerActivity.class);
            startActivityForResult(intent, 1);
            return;
        }
        Toast.makeText(this, R.string.permission_denied_android, Toast.LENGTH_LONG).show();
        // Requests the missing permissions again from this path.
        requestMissingPermissions(getMissingPermissions());

    }

    private void onStartClicked(View view) {

        // The grant result is not checked here. The next tap moves to the form whether or not the
        // user allowed the permissions.
        if (permissionsRequested == false) {
            permissionsRequested = true;
            nextButtonText.setText(getString(R.string.next));
            arrowIcon.setVisibility(View.VISIBLE);

            requestMissingPermissions(getMissingPermissions());
        } else {

            // Makes the same switch from the start step to the form as onCreate does when no
            // permission is missing.
            stepOneScroll.setVisibility(View.GONE);
            startCard.setVisibility(View.GONE);

            manualConnLayout.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            // The QR signature section is visible only when the config enables it.
            if(RenvaTroApplication.getConfig().isQrSignatureEnabled()){
                findViewById(R.id.llQrSignature).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llQrSignature).setVisibility(View.GONE);
            }

        }

    }



    /**
     * Shows the loading view, then runs the login on the io scheduler and delivers the callback on
     * the main thread. On success, loading is hidden and the response goes to onEventLogin. On the
     * first error, the same name and phone are retried while loading stays visible; if the retry
     * also fails, loading is hidden and the login_error toast shows.
     */
    private void connect(String name, String phone) {
        showLoading(true);
        ResponseCallback loginCallback = new ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                Log.d(logTag, "loginResponse: " + loginResponse.toString());

                showLoading(false);
                onEventLogin(loginResponse);
            }

            @Override
            public void onError(Throwable error) {
                // Example: the first failure logs and calls connect again. If that call fails too,
                // firstAttempt is now false, so the toast shows.
                if (firstAttempt) {
                    new EventLogger().insertLog("Retried to connect because first tried fail.");

                    firstAttempt = false;
                    connect(name, phone);
                } else {
                    showLoading(false);
                    Toast.makeText(ConnectionSecondStepActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {
            }
        };
        EventQueryLoader loginLoader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        loginLoader.setQueryFilter(new ContactLoginBody(name, phone));
        loginLoader.execute(loginCallback);
    }

    /**
     * Attaching the watcher here, before bindViews and onStart put text in the fields, means those
     * prefills also set the test button's state.
     */
    private void setupInputs() {
        ((TextView) findViewById(R.id.tvAppVersion)).setText(getString(R.string.app_name) + " V24.11.21");
        nameInput.addTextChangedListener(fieldWatcher);
        phoneInput.addTextChangedListener(fieldWatcher);
    }

    /**
     * The name is trimmed and the phone keeps digits only. For example, "+54 (11) 1234" is stored
     * as "54111234".
     */
    private void saveCredentials(String name, String phone) {
        name = name.trim();
        phone = phone.replaceAll("[^0-9]", "");
        ConnectionPrefs.setName(name);
        ConnectionPrefs.setPhone(phone);
    }


    private void showLoading(boolean display) {
        loadingView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after setContentView. Non-empty name or phone extras fill their field and lock it,
     * and onStart then leaves a locked field alone.
     */
    protected void bindViews() {



        infoLayout = findViewById(R.id.llInfo);
        stepsLayout = findViewById(R.id.llSteps);
        permInfoLayout = findViewById(R.id.ll_perm_info);

        stepOneScroll = findViewById(R.id.svStep1);
        startCard = findViewById(R.id.btn_comenzar);
        manualConnLayout = findViewById(R.id.ll_conn_manual);
        nextButtonText = findViewById(R.id.tvNombre);
        arrowIcon = findViewById(R.id.ivFlecha);

        loadingView = findViewById(R.id.view_loading);

        nameInput = findViewById(R.id.inputName);
        phoneInput = findViewById(R.id.inputTelefono);

        noAccountView = findViewById(R.id.txNoAccount);

        testButton = findViewById(R.id.buttonTest);

        // Only the click listener needs this view, so it is not kept in a field.
        CardView readQrButton = findViewById(R.id.buttonReadQR);

        setupInputs();

        String name = null, phone = null;
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("name");
            phone = getIntent().getExtras().getString("phone");
        }

        if (name != null && !name.equals("")) {
            nameInput.setText(name);
            nameInput.setEnabled(false);
        }

        if (phone != null && !phone.equals("")) {
            phoneInput.setText(phone);
            phoneInput.setEnabled(false);
        }

        testButton.setOnClickListener(this::onConnectClicked);
        readQrButton.setOnClickListener(v -> onScanQrClicked(v));
        startCard.setOnClickListener(v -> onStartClicked(v));
    }

    @Override
    public void onChange() {
        // Called through ChangeCallback so that the texts are set again in the current language.
        refreshLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before bindViews, because every findViewById there depends on it.
        setContentView(R.layout.connection_second_step_activity);
        Log.d(logTag, "onCreate");
        refreshLanguage();
        bindViews();
        WindowHelper.setSecureFlag(this);

        // A caller can skip the start step by passing true under this key.
        if (getIntent().hasExtra("permisisionRequested")) {
            permissionsRequested = getIntent().getExtras().getBoolean("permisisionRequested");
        }

        // Example: with no permission missing, the form shows at once, and permissionsRequested is
        // set so that a later start tap would also lead to the form.
        if(getMissingPermissions().size()==0 || permissionsRequested) {
            stepOneScroll.setVisibility(View.GONE);
            startCard.setVisibility(View.GONE);
            permissionsRequested = true;

            manualConnLayout.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            if(RenvaTroApplication.getConfig().isQrSignatureEnabled()){
                findViewById(R.id.llQrSignature).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llQrSignature).setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored login response is replayed only after connect has been tapped, for example when
        // the screen comes back into view after a login finished elsewhere.
        LoginResponse loginResponse = SessionManager.getLoginResponse();
        if (loginResponse != null && !canResumeLogin) {
            onEventLogin(loginResponse);
        }
    }

    @Override
    public void onStart() {
        // Saved prefs take priority. If the saved name is empty, the name and phone both come from
        // the server config instead.
        String name = ConnectionPrefs.getName();
        String phone = ConnectionPrefs.getPhone();
        if (name.isEmpty()) {
            name = RenvaTroApplication.getServerConfig().getName();
            phone = RenvaTroApplication.getServerConfig().getPhone();
        }

        // A field locked by intent extras keeps its value.
        if (name != null && !name.isEmpty() && nameInput.isEnabled()) {
            nameInput.setText(name);
        }

        if (phone != null && !phone.isEmpty() && phoneInput.isEnabled()) {
            phoneInput.setText(phone);
        }

        // Registering for events lets a LoginResponse posted on EventBus reach onEventLogin while
        // the activity is visible.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // The values are cleaned before the call as well. saveCredentials cleans them again, which
        // does not change them.
        saveCredentials(nameInput.getText().toString().trim(), phoneInput.getText().toString().replaceAll("[^0-9]", ""));
        // Pairs with the registration in onStart, so events are only received between start and
        // stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called directly from connect and onResume as well as through EventBus. A response with no
     * SmartPanic logs the no-account message, shows the notice and a toast, and leaves the user on
     * the form. Otherwise the response is applied, images are downloaded, settings are fetched and
     * navigateAfterLogin chooses the next screen.
     */
    @Subscribe
    public void onEventLogin(LoginResponse loginResponse) {
        if (loginResponse.getSmartPanic() == null) {
            new EventLogger().insertLog(getResources().getString(R.string.no_account));

            noAccountView.setVisibility(View.VISIBLE);
            Toast.makeText(ConnectionSecondStepActivity.this, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
        } else {
            RenvaTroApplication.getInstance().applyLoginResponse(loginResponse, false);
            RenvaTroApplication.getInstance().downloadImages(this);
            new SettingsFetcher().fetchSettings(null);
            navigateAfterLogin(loginResponse);
        }
    }

    // evento info buton
    public void btnCerrarInfo(View view)
    {
        // Closes the permission info and shows the steps again; infoPermisos does the reverse.
        infoLayout.setVisibility(View.GONE);
        permInfoLayout.setVisibility(View.GONE);
        stepsLayout.setVisibility(View.VISIBLE);
    }

    // evento show info
    public void infoPermisos(View view)
    {
        stepsLayout.setVisibility(View.GONE);
        permInfoLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    //region QR PROVISIONING
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any other request code, is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String code = data.getStringExtra("code");
            QrPayload payload = QrPayload.parse(code);
            // Both an ip and a port must be present. Otherwise nothing happens and the user stays
            // on this screen.
            if (!payload.getIp().isEmpty() && !payload.getPort().isEmpty()) {
                Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("protocol", payload.getProtocol());
                intent.putExtra("ip", payload.getIp());
                intent.putExtra("port", payload.getPort());
                intent.putExtra("name", payload.getName());
                intent.putExtra("phone", payload.getPhone());
                intent.putExtra("accountId", payload.getAccountId());
                intent.putExtra("grupoId", payload.getGroupId());
                intent.putExtra("from_activity", "act_second_step");

                // Cached clients and services are cleared before moving on, because the scanned
                // payload carries a new ip and port.
                RetrofitClient.resetClients();
                ServiceFactory.clearCache();

                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first step is opened again, with a marker extra, only when QR signature is off. In
        // either case this screen finishes.
        if(!RenvaTroApplication.getConfig().isQrSignatureEnabled()) {
            Intent intent = new Intent(this, ConnectionFirstStepActivity.class);
            intent.putExtra("back_button_pressed", "back_button_pressed");
            startActivity(intent);
        }
        finish();
    }

}
