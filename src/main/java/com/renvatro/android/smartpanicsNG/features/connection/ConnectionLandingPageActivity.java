/*
 * Shows a server-provided landing page in a WebView during device connection, then routes the user
 * onward based on the next login response. onCreate builds the page URL from an intent extra, a
 * timestamp parameter and a language fragment, then initViews binds the layout and setupWebView
 * loads that URL. Page script talks back through the "Android" JavaScript bridge, and its success
 * call re-runs the login request without the spinner. fetchLandingData stores each response in the
 * session and dispatches it: a "LANDING" status may swap the page or show a warning, and any other
 * status may apply credentials and open terms, home or the second connection step.
 * updateHeaderBackground redraws the header and logo on resume and on change callbacks.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import app.data.loaders.EventSearchLoader;
import login.LoginBody;
import app.config.LoginResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import dealer.DealerProvider;
import app.base.BaseActivity;
import callbacks.ResponseCallback;
import app.util.BiometricHelper;
import app.util.ChangeCallback;
import app.util.DeviceUtils;
import io.reactivex.schedulers.Schedulers;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class ConnectionLandingPageActivity extends BaseActivity implements ChangeCallback {

    private static final String TAG = "@-" + ConnectionLandingPageActivity.class.getSimpleName();
    private RelativeLayout loadingLayout;
    /**
     * Full URL of the page in the WebView, including the "&_dc=" timestamp and the language
     * fragment added in onCreate; handleLandingResponse compares new server URLs against it.
     */
    private String landingUrl;
    private WebView webView;
    /**
     * Retry panel that the page hides by calling webViewLoaded through the JavaScript bridge.
     */
    private RelativeLayout tryConnLayout;
    /**
     * Holds the login callbacks so onDestroy can dispose any request still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // Google Translate fragment that forces the page into the given language
    private String buildTranslateTag(Language language) throws UnsupportedEncodingException {
        // With a null language the result is empty, so onCreate appends nothing after the
        // timestamp.
        if (language != null) {
            // Only the part before the first hyphen is used: a code of "es-AR" gives "es", and the
            // fragment becomes "#googtrans(es|es)".
            String code = language.getCode().split("-")[0];
            return String.format("#googtrans(%1$s|%1$s)", code);
        } else {
            return "";
        }
    }

    private void onTryConnClick(View view) {
        // A retry shows the loading overlay, unlike the refetch triggered from page script.
        fetchLandingData(true);
    }

    private void onBackButtonClick(View view) {
        super.onBackPressed();
    }

    /**
     * Opens the first connection step and closes this screen; CLEAR_TOP drops any activities above
     * an existing first-step instance.
     */
    private void onFirstStepClick(View view) {
        Intent intent = new Intent(this, ConnectionFirstStepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void navigateToHome() {
        // The biometric prompt is used only when the config flag is the string "true", this is the
        // app's first start by its start counter, and the device has a secure lock; all four must
        // hold.
        if (RenvaTroApplication.getConfig().getBiometricEnabled() != null && RenvaTroApplication
                .getConfig()
                .getBiometricEnabled()
                .equals("true") && RenvaTroApplication
                .getInstance()
                .getAppStarts() == 1 && SeguridadFragment.Companion.isDeviceSecure(this)) {

            Log.d(TAG, "Intent to loginActivity");
            BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    // Home opens only after the prompt succeeds; no_countdown is passed as false
                    // on this path.
                    Intent intent = new Intent(ConnectionLandingPageActivity.this, HomeActivity.class);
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
            // In the non-biometric branch the session is marked active before Home starts.
            DealerProvider.setSessionActive(true);
            Log.d(TAG, "Intent to HomeActivity");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void navigateToSecondStep() {
        Intent intent = new Intent(this, ConnectionSecondStepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void navigateToTerms() {
        Intent intent = new Intent(this, TermsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("config", true);
        startActivity(intent);
        finish();
    }

    private void handleLandingResponse(LoginResponse response) {
        // A null or empty landing URL in a LANDING response sends the user to the second
        // connection step instead.
        if (response.getConfig().getLandingUrl() != null && !response.getConfig().getLandingUrl().isEmpty()) {
            String newLandingUrl = response.getConfig().getLandingUrl();
            if (!getString(R.string.landing_url).contentEquals("not_set") || landingUrl.equals(newLandingUrl) || landingUrl.startsWith(newLandingUrl + "&_dc=") || webView == null) {
                showWarningDialog();
            } else {
                landingUrl = newLandingUrl;
                // The callback runs on the main thread via the loader's scheduler, and posting the
                // load keeps it on the UI thread in any case.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(landingUrl);
                    }
                });
            }
        } else {
            navigateToSecondStep();
        }
    }

    private void handleLoginResponse(LoginResponse response) {
        // Credentials count as present only when both user and password are non-empty; otherwise
        // the user goes to the second connection step.
        if (response.getSmartPanic() != null && !response
                .getSmartPanic()
                .getUser()
                .isEmpty() && !response
                .getSmartPanic()
                .getPassword()
                .isEmpty()) {
            // The second argument is true only while the app config is not yet configured, so a
            // first setup and a later reconnect are applied differently.
            RenvaTroApplication.getInstance().applyLoginResponse(response, !RenvaTroApplication
                    .getConfig()
                    .isConfigured());
            // Pending terms take priority over home, and TermsActivity gets the "config" extra set
            // to true.
            if (DealerProvider.isTermsPending()) {
                navigateToTerms();
            } else {
                navigateToHome();
            }
        } else {
            navigateToSecondStep();
        }
    }

    private void setupWebView() {
        // The cache is cleared, and LOAD_NO_CACHE is set below, so each landing visit fetches
        // fresh content.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // This subclass first runs the base onPageFinished, which hides the loading overlay, then
        // reveals the WebView only once progress reports 100.
        webView.setWebViewClient(new MyAppWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView.getProgress() == 100) {
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Page script reaches the WebAppInterface methods as window.Android.webViewError(),
        // webViewLoaded() and webViewSuccess().
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setupWebView is called from initViews after webView is bound, so landingUrl is already
        // built by onCreate at this point.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(landingUrl);
            }
        });
    }

    /**
     * Null-safe because WebView callbacks may fire before or after the layout is bound.
     */
    private void setLoadingViewVisible(boolean visible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * showLoading controls the overlay only: errors hide it even when it was not shown, and
     * success hides it only if this call showed it.
     */
    private void fetchLandingData(final boolean showLoading) {
        if (showLoading) {
            setLoadingViewVisible(true);
        }

        ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                setLoadingViewVisible(false);
                Toast.makeText(
                        ConnectionLandingPageActivity.this,
                        getResources().getString(R.string.login_error),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(LoginResponse responseWrapper) {
                if (showLoading) {
                    setLoadingViewVisible(false);
                }
                // Every successful response is stored in the session before dispatch, whatever its
                // status.
                RenvaTroApplication.getSession().setLoginResponse(responseWrapper);

                if (responseWrapper.getStatus() != null && responseWrapper.getStatus().equals("LANDING")) {
                    ConnectionLandingPageActivity.this.handleLandingResponse(responseWrapper);
                } else {
                    handleLoginResponse(responseWrapper);
                }
            }
        };
        // Registering the callback lets onDestroy cancel delivery if the activity goes away
        // mid-request.
        this.disposables.add(callback);
        // The request runs on the IO scheduler and its callbacks arrive on the Android main
        // thread, so the handlers may touch views directly.
        EventSearchLoader loader = new EventSearchLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        LoginBody loginBody = new LoginBody();
        Log.d(TAG, "login body2:\n" + loginBody.toString());
        loader.setSearchCriteria(loginBody);
        loader.execute(callback);
    }

    protected void initViews() {
        // The layout must be inflated before any findViewById below, or the lookups return null.
        setContentView(R.layout.connection_landing_page_activity);

        TextView versionText = findViewById(R.id.tvAppVersion);
        CardView btn_volver = findViewById(R.id.btn_volver);
        versionText.setText((getString(R.string.app_name) + " V"));
        this.loadingLayout = findViewById(R.id.view_loading);
        this.webView = findViewById(R.id.webView);


        findViewById(R.id.btnTryConn).setOnClickListener(view -> onTryConnClick(view));
        findViewById(R.id.btn_volver).setOnClickListener(view -> onBackButtonClick(view));
        // This runs before tryConnLayout is bound; the bridge's webViewLoaded reads that field
        // only later, when the page calls it.
        this.setupWebView();

        this.tryConnLayout = findViewById(R.id.relativelayoutTryCon);


        // Setting a listener again replaces the earlier one on the same view, so this button opens
        // the first connection step.
        btn_volver.setOnClickListener(view -> onFirstStepClick(view));
    }

    /**
     * Methods marked with JavascriptInterface run on a WebView background thread, not the UI
     * thread.
     */
    public class WebAppInterface {
        private Context context;

        WebAppInterface(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public void webViewError() {
            Toast.makeText(ConnectionLandingPageActivity.this, R.string.webViewError_title, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void webViewLoaded() {
            // The view change is posted to the UI thread because bridge calls arrive on a
            // background thread.
            runOnUiThread(() -> tryConnLayout.setVisibility(View.GONE));
        }

        @JavascriptInterface
        public void webViewSuccess() {
            Toast.makeText(ConnectionLandingPageActivity.this, R.string.webViewSuccess_title, Toast.LENGTH_SHORT).show();
            fetchLandingData(false);
        }
    }

    /**
     * Shown when a LANDING response would not load a new page; the accept button only closes the
     * dialog, so the user stays on this screen.
     */
    public void showWarningDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.warning);
        alertBuilder.setMessage(R.string.alert_body_form_landing_complete);
        alertBuilder.setIcon(2131231335);
        alertBuilder.setPositiveButton(R.string.accept,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /** Logo added on top of the content page by updateHeaderBackground(). */
    private ImageView logoView;

    /**
     * Called from onResume and onChange, so it must work when repeated; the old logo view is
     * removed before a new one is added.
     */
    protected void updateHeaderBackground() {
        RelativeLayout container = findViewById(R.id.vieContentPage);
        // headerView is an inherited field, refreshed here so the small-screen branch below
        // adjusts the current header.
        View header = headerView = findViewById(R.id.header);
        if (container == null || header == null) return;

        BitmapDrawable drawable = RenvaTroApplication.getInstance().getHeaderDrawable();
        if (drawable != null) {
            container.setBackgroundDrawable(drawable);
        }
        // Being set second, the logo drawable wins over the header drawable whenever both exist.
        BitmapDrawable drawableLogo = RenvaTroApplication.getInstance().getLogoDrawable();
        if (drawableLogo != null) {
            container.setBackgroundDrawable(drawableLogo);
        }
        if (drawable == null && drawableLogo == null) {
            container.setBackgroundResource(2131230829);
        }
        Bitmap bitmap;
        // With no custom drawables, both the background and the logo bitmap come from bundled
        // resources; otherwise the app's logo bitmap is used, and may be null.
        if (drawable == null && drawableLogo == null) {
            bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, 2131231343)).getBitmap();
        } else {
            bitmap = RenvaTroApplication.getInstance().getLogoBitmap();
        }
        if (logoView != null) {
            container.removeView(logoView);
            logoView = null;
        }
        if (bitmap != null) {
            logoView = new ImageView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            boolean smallScreen = DeviceUtils.isSmallScreen(size.y, size.x);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (smallScreen) {
                // Small screens use fixed pixel sizes and push the header down 120 px so it clears
                // the 100 px logo and its 10 px top margin.
                lp.topMargin = 10;
                lp.width = 180;
                lp.height = 100;
                if (headerView != null) {
                    RelativeLayout.LayoutParams hlp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                    hlp.topMargin = 120;
                    headerView.setLayoutParams(hlp);
                }
            } else {
                lp.topMargin = 20;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Height is 90 dp in pixels: at density 2.0 that gives 180 px, and the width fills
                // the parent.
                lp.height = (int) (90 * metrics.density);
            }
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoView.setImageBitmap(bitmap);
            logoView.setLayoutParams(lp);
            // Index 0 puts the logo first among the container's children, so later siblings draw
            // over it.
            container.addView(logoView, 0);
        }
    }

    @Override
    public void onChange() {
        updateHeaderBackground();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history; leaving the screen goes through the
        // on-screen back button instead.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        }
    }

    public class MyAppWebViewClient extends WebViewClient {
        public MyAppWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false keeps all link navigation inside this WebView rather than handing it
            // to another app.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; // let the WebView load the URL itself
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoadingViewVisible(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including in-page navigations, shows the loading overlay until
            // onPageFinished hides it.
            setLoadingViewVisible(true);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            AlertDialog.Builder builder = new AlertDialog.Builder(ConnectionLandingPageActivity.this);
            String message = getString(R.string.ssl_error);
            // Only the four listed primary error codes get a specific message; any other code
            // keeps the generic ssl_error text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.ssl_untrusted);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.ssl_expired);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.ssl_not_yet_valid);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.ssl_id_mismatch);
                    break;
            }
            builder.setTitle(getString(R.string.ssl_error));
            builder.setMessage(message);

            builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header each time the screen returns, picking up drawables the application
        // may have changed meanwhile.
        updateHeaderBackground();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing after super ends any pending login callback so it cannot navigate or show
        // toasts for a destroyed activity.
        this.disposables.dispose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String translateTag = null;
        // Without the extra, the page starts from "about:blank" and the suffixes below are added
        // to it.
        if (getIntent().hasExtra("landingUrl")) {
            landingUrl = getIntent().getStringExtra("landingUrl");
        } else {
            landingUrl = "about:blank";
        }

        try {
            translateTag = buildTranslateTag(RenvaTroApplication.getInstance().getLanguage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The current millisecond time is added as a "_dc" parameter, giving each launch a
        // distinct URL; handleLandingResponse uses this suffix to spot the page already shown.
        landingUrl += "&_dc=" + new Date().getTime();
        landingUrl += translateTag;

        // Hardware acceleration is set for the window before the views are built, to match the
        // WebView's hardware layer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Log.d(TAG, "landing url: " + landingUrl);

        this.initViews();
    }
}
