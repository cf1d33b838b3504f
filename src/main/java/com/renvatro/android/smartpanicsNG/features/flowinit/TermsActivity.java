/*
 * Runs the terms screen: it logs in with the stored contact name and phone, fills in the app name
 * and the terms text fetched from the server, and lets the user accept or decline. onCreate binds
 * the views and listeners, creates the EventQueryLoader, then calls login. On success the login
 * callback triggers loadTermsFromServer; on failure it reveals a retry view. Accepting takes two
 * taps, driven by which layout is visible: the first stores the acceptance and swaps to a success
 * layout, and the second opens HomeActivity, sometimes behind a biometric prompt. Declining wipes
 * app data and returns to SplashActivity. Tapping the logo reveals a send-log button that writes
 * configuration and event entries to a text file and shares it by email.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import app.base.LoadingActivity;
import app.config.LoginResponse;
import app.data.loaders.EventQueryLoader;
import app.eventlog.EventLogger;
import app.login.LoginRequester;
import app.util.Base64Util;
import app.util.BiometricHelper;
import app.util.DeviceUtils;
import callbacks.ResponseCallback;
import io.reactivex.observers.DisposableSingleObserver;
import callbacks.Callback2;
import app.logs.LogEntry;
import legal.terms.TermsLoader;
import login.ContactLoginBody;
import photo.PhotoDeviceFragment;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tracking.TrackingPreferences;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dealer.DealerProvider;

/**
 * Screen state is held only in which of termsLayout and successLayout is visible; the accept
 * listener branches on that rather than on a separate flag.
 */
public class TermsActivity extends LoadingActivity {

    static final String TAG = TermsActivity.class.getSimpleName();
    /**
     * Created in onCreate just before the first login call and disposed in onDestroy; login and
     * the retry button both read it.
     */
    private EventQueryLoader loginLoader;
    private TextView renvaTroTermsView, termsTextView, titleTextView;
    private RelativeLayout retryView;
    private LinearLayout termsCondLayout, successLayout, termsLayout;
    /**
     * Holds the most recently started log-export task; each send-log run simply overwrites it.
     */
    private SendLogTask sendLogTask;
    private TextView termsCondTextView;
    private CardView declineButton;
    private CardView acceptButton;
    private AppCompatButton retryButton;
    /**
     * Counts down logo taps, so the send-log button appears on the fourth tap (4 → 3 → 2 → 1 → 0).
     * Later taps push it below zero, the equality check never matches again, and the button stays
     * visible.
     */
    private int logoTapCount = 4;

    /**
     * Fetches the terms body asynchronously. Only a non-null result fills renvaTroTermsView and
     * shows the terms block; a null result or an error leaves the block as it was.
     */
    private void loadTermsFromServer() {
        new TermsLoader().loadTerms(new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String terms) {
                if (terms != null) {
                    renvaTroTermsView.setText(terms);
                    setTermsCondLayoutVisible(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Ignore error
            }
        });
    }

    /**
     * Called once from onCreate after initViews, so every button field is already bound when the
     * listeners are attached.
     */
    private void setupClickListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap: the terms layout is showing, so acceptance is recorded and the screen
                // switches to the success layout. The next tap takes the successLayout branch
                // below. If neither layout is shown, the tap does nothing.
                if (termsLayout.isShown()) {
                    DealerProvider.setPendingTerms(false);
                    DealerProvider.setTermsAccepted(true);
                    DealerProvider.setAgreementSigned(true);
                    // The stored agreement text is replaced only when the reader config has a
                    // non-empty one; an empty value keeps whatever DealerProvider already held.
                    if (!RenvaTroApplication.getReaderConfig().getAgreementText().isEmpty()) {
                        DealerProvider.setAgreementText(RenvaTroApplication.getReaderConfig().getAgreementText());
                    }
                    new EventLogger().insertLog("AGREEMENT ACCEPTED");
                    // With acceptance stored, tracking and the power-button service are refreshed,
                    // and the last-sync time is set to the current clock.
                    RenvaTroApplication.getInstance().refreshTracking();
                    RenvaTroApplication.getInstance().togglePowerButtonService();
                    RenvaTroApplication.getInstance().setLastSync(System.currentTimeMillis());
                    // This hides the terms and the decline button and shows the success layout, so
                    // the accept button now acts as the continue button.
                    termsLayout.setVisibility(View.GONE);
                    declineButton.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    titleTextView.setText(TermsActivity.this.getString(R.string.access_to) + " " + TermsActivity.this.getString(R.string.app_name));
                } else if (successLayout.isShown()) {
                    // Biometric login check
                    if (RenvaTroApplication.getConfig().getPushEnabled() != null
                            && RenvaTroApplication.getConfig().getPushEnabled().equals("true")
                            && RenvaTroApplication.getInstance().getAppStarts() == 1
                            && SeguridadFragment.Companion.isDeviceSecure(getApplicationContext())) {

                        // The biometric prompt is used only when all three hold: push is enabled
                        // as the exact string "true", getAppStarts() is 1, and biometrics are on
                        // in settings. Every other case goes straight to HomeActivity.
                        BiometricHelper.authenticate(TermsActivity.this, new BiometricHelper.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                Intent intent = new Intent(TermsActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Only this biometric path sets the no_countdown extra, and it
                                // sets it to false.
                                intent.putExtra("no_countdown", false);
                                startActivity(intent);
                                finish();
                            }
                            // An authentication error does nothing, so the user stays on the
                            // success layout and can tap again to rerun the whole check.
                            @Override
                            public void onError() {
                            }
                        });

                    } else {
                        // finish() after starting Home takes this screen off the back stack, so
                        // Back from Home does not return to the terms.
                        Intent intent = new Intent(TermsActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventLogger().insertLog("AGREEMENT DECLINED");
                // All stored data is cleared before SplashActivity is started, so the splash
                // screen runs without the previous account data.
                RenvaTroApplication.getInstance().clearApplicationData();
                Intent intent = new Intent(TermsActivity.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TermsActivity.this.startActivity(intent);
                finish();
            }
        });
        // Retry reuses login(), which hides the retry view again before the new attempt.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden retry view takes no layout space.
     */
    private void setRetryViewVisible(boolean visible) {
        if (visible) {
            this.retryView.setVisibility(View.VISIBLE);
        } else {
            this.retryView.setVisibility(View.GONE);
        }
    }

    private void setTermsCondLayoutVisible(boolean visible) {
        if (visible) {
            this.termsCondLayout.setVisibility(View.VISIBLE);
        } else {
            this.termsCondLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any terms result arrives, because setTermsCondLayoutVisible and the accept
     * listener use the layouts bound here.
     */
    private void initVersionAndLayouts() {
        TextView versionTextView = findViewById(R.id.tvAppVersion);
        String appName = getString(R.string.app_name);
        StringBuilder sb = new StringBuilder();
        sb.append(appName);
        sb.append(" ");
        // The version label is the app name plus a fixed literal. The log export instead reads
        // versionName from PackageInfo.
        sb.append("V24.11.21");
        versionTextView.setText(sb.toString());
        this.termsCondLayout = findViewById(R.id.ll_term_cond);
        this.successLayout = findViewById(R.id.ll_term_success);
        this.termsLayout = findViewById(R.id.ll_term);
    }

    /**
     * Also called again after every send-log attempt. Each call resets the accept and decline
     * visibility from DealerProvider and reapplies the label texts and colours.
     */
    protected void initViews() {
        this.renvaTroTermsView = findViewById(R.id.RenvaTroTerms);
        this.termsTextView = findViewById(R.id.terms);
        this.declineButton = findViewById(R.id.act_terms_btn_decline);
        this.acceptButton = findViewById(R.id.act_terms_btn_accept);
        this.retryButton = findViewById(R.id.btn_retry);
        this.retryView = findViewById(R.id.view_retry);
        this.titleTextView = findViewById(R.id.tvTitle);
        this.termsCondTextView = findViewById(R.id.tvTermCond);

        this.termsCondTextView.setText(PhotoDeviceFragment.capitalize(getString(R.string.terms_and_conditions_ios)));

        initVersionAndLayouts();

        // Accept and decline share one visibility: both are shown when DealerProvider reports
        // terms enabled, and both are GONE otherwise.
        int visibility = DealerProvider.isTermsEnabled() ? View.VISIBLE : View.GONE;
        this.acceptButton.setVisibility(visibility);
        this.declineButton.setVisibility(visibility);

        // The colour comes from a string resource and goes through Color.parseColor, which throws
        // IllegalArgumentException unless the string is in a form such as #RRGGBB or #AARRGGBB.
        this.termsTextView.setTextColor(Color.parseColor(getString(R.string.text_color)));
        this.renvaTroTermsView.setTextColor(Color.parseColor(getString(R.string.text_color)));
    }

    /**
     * Logs in through the login loader with the stored contact name and phone. When no login IP is
     * configured, nothing happens: no spinner, no retry view, no message.
     */
    protected void login() {
        if (RenvaTroApplication.getServerConfig().getLoginIp() != null) {
            // The retry view is hidden and the spinner shown before the request. The callback
            // hides the spinner on both success and error.
            setRetryViewVisible(false);
            showLoading();

            ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {
                @Override
                public void onError(Throwable throwable) {
                    TermsActivity.this.hideLoading();
                    TermsActivity.this.setRetryViewVisible(true);
                    Toast.makeText(TermsActivity.this,
                            TermsActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(LoginResponse response) {
                    TermsActivity.this.hideLoading();

                    // A successful response with no SmartPanic object means the contact has no
                    // account. The event is logged and a toast is shown, the retry view stays
                    // hidden, and no terms are fetched.
                    if (response.getSmartPanic() == null) {
                        new EventLogger().insertLog(TermsActivity.this.getResources().getString(R.string.no_account));
                        Toast.makeText(TermsActivity.this, TermsActivity.this.getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                    } else {
                        // With an account, the config's app name goes into termsTextView, and only
                        // then are the terms fetched. Terms are therefore never requested for a
                        // contact without an account.
                        new EventLogger().insertLog("Terms DL : " + response.getConfig().getAppName());
                        TermsActivity.this.termsTextView.setText(response.getConfig().getAppName());
                        loadTermsFromServer();
                    }
                }
            };
            EventLogger logger;

            // The attempt is written to the event log before the request is sent, in the form
            // "Terms Login: Name : <name> | Phone : <phone>".
            StringBuilder sb = new StringBuilder();
            sb.append("Terms Login: ");
            sb.append("Name : " + RenvaTroApplication.getServerConfig().getName());
            sb.append(" | Phone : " + RenvaTroApplication.getServerConfig().getPhoneNumber());
            logger = new EventLogger();
            logger.insertLog(sb.toString());

            // The filter is set on the shared login loader on every attempt, then execute starts the
            // request with the callback above.
            this.loginLoader.setQueryFilter(new ContactLoginBody(RenvaTroApplication.getServerConfig().getName(),
                    RenvaTroApplication.getServerConfig().getPhoneNumber()));
            this.loginLoader.execute(callback);
        }
    }

    /**
     * Takes a View, as a layout click handler does. It first fetches entries through
     * LoginRequester and, on success, hands them to SendLogTask for export.
     */
    public void btnEnviarLog(View view) {
        new LoginRequester().loadLogEntries(new Callback2() {

            @Override
            public void onSuccess(Object logEntryList) {
                // The result arrives as an Object and is cast to a raw List. Any exception from
                // the cast or from starting the task is swallowed, so no file is shared and no
                // message appears.
                try {
                    sendLogTask = new SendLogTask((List) logEntryList);
                    sendLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception e) {
                }
                // initViews runs after both outcomes, so the view state is rebuilt whether or not
                // the export started.
                TermsActivity.this.initViews();
            }

            @Override
            public void onFailure() {
                TermsActivity.this.initViews();
            }
        }, -1);
    }

    public void imgLogoAction(View view) {
        this.logoTapCount--;
        if (this.logoTapCount == 0) {
            findViewById(R.id.btnSendLog).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: views are bound before listeners are attached, and the login loader is assigned
     * before login() runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_terms);

        applyBranding();
        // Initialize views and click listeners
        initViews();
        setupClickListeners();
        // Set up the loader and start login
        this.loginLoader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        // login() reads the login loader assigned just above, so it must stay after that assignment.
        login();
    }

    @Override
    protected void onDestroy() {
        // onCreate always assigns the login loader, so it is non-null here when disposed.
        this.loginLoader.dispose();
        super.onDestroy();
    }

    /**
     * Builds the diagnostic text file off the main thread, then on the main thread offers it
     * through an email chooser.
     */
    class SendLogTask extends AsyncTask<Void, Void, File> {
        /**
         * Event entries from LoginRequester, written one per line at the end of the file.
         */
        List<LogEntry> alarms;

        public SendLogTask(List<LogEntry> entries) {
            this.alarms = entries;
        }

        /**
         * Any exception while building the file makes this method return null, which onPostExecute
         * treats as nothing to send.
         */
        @Override
        protected File doInBackground(Void... params) {
            FileOutputStream fOut = null;
            try {
                File file;
                String loginIP = "";
                String loginPort = "";
                String name = "";
                String phoneNumber = "";
                String srEmail = "";
                String alarmCallNumber = "";
                String sosAlarmCode = "";
                String sosCancelalarmCode = "";
                String assistanceAlarmCode = "";
                String assistanceCancelalarmCode = "";
                String fireAlarmCode = "";
                String fireCancelAlarmCode = "";
                String testAlarmCode = "";
                String fireAlarmDescription = "";
                String assistanceAlarmDescription = "";
                String extra = "";
                String delayedOnMyWayTimerStart = "";
                String delayedOnMyWayTimerStop = "";
                String delayedOnMyWayTimerFire = "";
                String delayedOnMyWayTimerSetMax = "";
                String trackingEnabled = "";
                String trackingDistance = "";
                String trackingTime = "";
                String tokenPush = "";


                Date date = Calendar.getInstance().getTime();
                // Locale.US keeps the date digits ASCII on any device locale; the formatted day
                // becomes part of the file name.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.US);
                String formattedDate = "";
                try {
                    formattedDate = sdf.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A null phone number becomes empty here, so the file name reads
                // SP-Logs-Android-_<ddMMyyyy>.txt instead of containing null.
                if (RenvaTroApplication.getServerConfig().getPhoneNumber() != null) {
                    phoneNumber = RenvaTroApplication.getServerConfig().getPhoneNumber();
                } else {
                    phoneNumber = "";
                }
                // The file goes to the app cache directory. FileProvider.getUriForFile in
                // onPostExecute throws for files outside the provider's configured roots, so that
                // provider has to expose this directory.
                file = new File(TermsActivity.this.getCacheDir(), "SP-Logs-Android-" + phoneNumber + "_" + formattedDate + ".txt");

                fOut = new FileOutputStream(file);

                // Null or empty alarm descriptions are printed as NO DATA. Other fields are
                // printed as returned, so under Java string concatenation a null shows as the text
                // null.
                if (RenvaTroApplication.getReaderConfig().getFireAlarmDescription() == null || RenvaTroApplication.getReaderConfig().getFireAlarmDescription().equals("")) {
                    fireAlarmDescription = "NO DATA";
                } else {
                    fireAlarmDescription = RenvaTroApplication.getReaderConfig().getFireAlarmDescription();
                }
                if (RenvaTroApplication.getReaderConfig().getAssistanceAlarmDescription() == null || RenvaTroApplication.getReaderConfig().getAssistanceAlarmDescription().equals("")) {
                    assistanceAlarmDescription = "NO DATA";
                } else {
                    assistanceAlarmDescription = RenvaTroApplication.getReaderConfig().getAssistanceAlarmDescription();
                }

                loginIP = RenvaTroApplication.getServerConfig().getLoginIp();
                loginPort = RenvaTroApplication.getServerConfig().getLoginPort();
                name = RenvaTroApplication.getServerConfig().getName();
                phoneNumber = RenvaTroApplication.getServerConfig().getPhoneNumber();
                srEmail = RenvaTroApplication.getReaderConfig().getIpReaderEmail();
                alarmCallNumber = RenvaTroApplication.getReaderConfig().getAlarmCallNumber();
                sosAlarmCode = RenvaTroApplication.getReaderConfig().getSosAlarmCode();
                sosCancelalarmCode = RenvaTroApplication.getReaderConfig().getSosCancelAlarmCode();
                assistanceAlarmCode = RenvaTroApplication.getReaderConfig().getAssistanceAlarmCode();
                assistanceCancelalarmCode = RenvaTroApplication.getReaderConfig().getAssistanceCancelAlarmCode();
                fireAlarmCode = RenvaTroApplication.getReaderConfig().getFireAlarmCode();
                fireCancelAlarmCode = RenvaTroApplication.getReaderConfig().getFireCancelAlarmCode();
                testAlarmCode = RenvaTroApplication.getReaderConfig().getTestAlarmCode();
                extra = DeviceUtils.getImei(TermsActivity.this);
                // Login IP, port, name, phone and the device IMEI are joined with | and
                // Base64-encoded into a single Additional line. getBytes uses the platform default
                // charset.
                String additionalData = Base64Util.encode((loginIP + "|" + loginPort + "|" +
                        name + "|" + phoneNumber + "|" + extra).getBytes());
                //Alarm On My Way Delayed
                delayedOnMyWayTimerStart = RenvaTroApplication.getReaderConfig().getOnMyWayTimerStartCode();
                delayedOnMyWayTimerStop = RenvaTroApplication.getReaderConfig().getOnMyWayTimerCancelCode();
                delayedOnMyWayTimerFire = RenvaTroApplication.getReaderConfig().getOnMyWayFireNowCode();
                delayedOnMyWayTimerSetMax = RenvaTroApplication.getReaderConfig().getOnMyWaySetMinCode();

                // Tracking Preferences
                if(TrackingPreferences.getTrackingState() == 0){
                    // Tracking states 0, 1 and 2 map to NOT AVAILABLE, DISABLED and ENABLED; any
                    // other value leaves the field empty.
                    trackingEnabled = "NOT AVAILABLE";
                }
                else if(TrackingPreferences.getTrackingState() == 1){
                    trackingEnabled = "DISABLED";
                }
                else if(TrackingPreferences.getTrackingState() == 2){
                    trackingEnabled = "ENABLED";
                }
                // In the file, distance is printed with an m suffix and time with a ' suffix.
                trackingDistance = String.valueOf(TrackingPreferences.getTrackingDistance());
                trackingTime = String.valueOf(TrackingPreferences.getTrackingTime());


                // Push Token
                tokenPush = RenvaTroApplication.getConfig().getPushToken();

                // Every line ends with a bare carriage return (\r) rather than \r\n, and an empty
                // \r line separates the sections.
                fOut.write(("Login Data\r").getBytes());
                fOut.write((
                        "IP Login: " + loginIP + "\r" +
                                "Port Login: " + loginPort + "\r" +
                                "Name: " + name + "\r" +
                                "Phone Number: " + phoneNumber + "\r" +
                                "IpReader Email: " + srEmail + "\r" +
                                "Alarm Call Number: " + alarmCallNumber + "\r" +
                                "Sos Alarm Code: " + sosAlarmCode + "\r" +
                                "Sos Cancel Alarm Code: " + sosCancelalarmCode + "\r" +
                                "Assistance Alarm Code: " + assistanceAlarmCode + "\r" +
                                "Assistance Cancel Alarm Code: " + assistanceCancelalarmCode + "\r" +
                                "Fire Alarm Code: " + fireAlarmCode + "\r" +
                                "Fire Cancel Alarm Code: " + fireCancelAlarmCode + "\r" +
                                "Test Alarm Code: " + testAlarmCode + "\r" +
                                "Fire Alarm Descripcion: " + fireAlarmDescription + "\r" +
                                "Assistance Alarm Descripcion: " + assistanceAlarmDescription + "\r" +
                                "Delayed ON MY WAY timer start: " + delayedOnMyWayTimerStart + "\r" +
                                "Delayed ON MY WAY timer cancel: " + delayedOnMyWayTimerStop + "\r" +
                                "Delayed ON MY WAY fire now: " + delayedOnMyWayTimerFire + "\r" +
                                "Delayed ON MY WAY set min: " + delayedOnMyWayTimerSetMax+ "\r" +
                                "\rTRACKER INFO: " + "\r" +
                                "Tracking Enabled: " + trackingEnabled + "\r" +
                                "Tracking Distance: " + trackingDistance + "m\r" +
                                "Tracking Time: " + trackingTime + "'\r" +
                                "\rPush Token: " + tokenPush + "\r" +
                                "\rAdditional: " + additionalData + "\r" +
                                "\r").getBytes());


                // Density comes from DisplayMetrics, while width and height come from the display
                // itself. The result is a line such as Screen resolution: 1080, 1920(420dpi).
                DisplayMetrics displaymetrics = new DisplayMetrics();
                TermsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = TermsActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                int screenWidth = TermsActivity.this.getWindowManager().getDefaultDisplay().getWidth();

                fOut.write((
                        "Device Model: " + android.os.Build.MODEL + "\r" +
                                "System version: " + System.getProperty("os.version") + "\r" +
                                "Screen resolution: " + screenWidth + ", " + screenHeight + "(" + displaymetrics.densityDpi + "dpi)\r" +
                                "\r").getBytes());

                // A NameNotFoundException from getPackageInfo would land in the outer catch and
                // make the task return null.
                PackageManager manager = TermsActivity.this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(TermsActivity.this.getPackageName(), 0);
                String verName = info.versionName;
                fOut.write(("Application Version: " + verName + "\r" +
                        "\r").getBytes());
                fOut.write(("Alarms Data\r").getBytes());
                for (int i = 0; i < this.alarms.size(); i++) {
                    // Each entry prints, space-separated: day, hour, the action (or the name when
                    // the action is empty), code, ack and the JSON.
                    fOut.write(("" + this.alarms.get(i).getDay() + " " + this.alarms.get(i).getHour() + " " + (this.alarms.get(i).getAction().equals("") ? this.alarms.get(i).getName() : this.alarms.get(i).getAction()) + " " + this.alarms.get(i).getCode() + " " + this.alarms.get(i).getAck() + " " + this.alarms.get(i).getJson() + "\r").getBytes());
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // A null result means building the file failed, so nothing is shared and the user sees
            // no message.
            if (result != null) {

                // The authority string must match a FileProvider declared for this package. The
                // returned content URI is what gets attached as EXTRA_STREAM.
                Uri uri = FileProvider.getUriForFile(TermsActivity.this.getApplicationContext(),
                        "com.renvatro.Smartpanics.LDSeguridad3.provider",
                        result);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The recipient is the IP reader email from the reader config, the same value
                // written into the file.
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{RenvaTroApplication.getReaderConfig().getIpReaderEmail()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log SmartPanics");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.setType("text/plain");
                // createChooser lets the user pick which app sends the log.
                TermsActivity.this.startActivity(Intent.createChooser(emailIntent, "SmartPanics Logs"));
            }
        }
    }
}
