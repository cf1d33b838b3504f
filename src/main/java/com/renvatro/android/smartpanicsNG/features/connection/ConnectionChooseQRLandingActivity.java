/*
 * Landing screen for choosing how to connect: scan a QR code or go to a landing web page. onCreate
 * inflates the layout and resolves landingUrl from the intent extra and a string resource. It
 * opens the landing page right away when the extra is present, or else only when connected.
 * bindViews then caches the views and wires the click handlers. Permission state decides whether
 * the intro or the step-one panel is shown, both at creation and when the start card is tapped. A
 * scan started with request code 1 comes back to onActivityResult, which either shows an
 * invalid-code dialog that leads to the landing page or forwards the parsed connection fields and
 * finishes.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import androidx.core.content.ContextCompat;

import app.binding.ConnectionChooseQrLandingBinding;

import api.RetrofitClient;
import api.ServiceFactory;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;

import app.connection.QrPayload;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import network.ConnectivityChecker;

import app.base.BaseActivity;
import app.util.ChangeCallback;

public final class ConnectionChooseQRLandingActivity extends BaseActivity implements ChangeCallback {
    /**
     * Single shared Companion instance; the Companion class declares no members, so it carries no
     * state.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Set in onCreate before setContentView and read throughout bindViews; each read throws
     * UninitializedPropertyAccessException if bindViews runs before it is set.
     */
    private ConnectionChooseQrLandingBinding binding;

    /**
     * The view fields below are filled only by bindViews; every use checks for null and throws
     * UninitializedPropertyAccessException naming the field, so none may be touched before
     * bindViews has run in onCreate.
     */
    private CardView btnComenzar;
    private LinearLayout llPermInfo;
    private LinearLayout llInfo;
    private LinearLayout llSteps;
    /**
     * Landing page address shared by onCreate, the form button, the invalid-QR dialog and the
     * extras sent after a good scan; it stays null only when the incoming extra was null and
     * landing_url is not_set.
     */
    private String landingUrl;
    private TextView tvNombre;
    private ScrollView svStep1;
    private LinearLayout llStep1;
    private ImageView ivFlecha;

    public static final class Companion {
        /**
         * Takes a DefaultConstructorMarker only to reach the private no-argument constructor; the
         * marker value is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    /**
     * Read-QR button handler; checkNotNullParameter throws if the activity is null, then the scan
     * flow in openQrScanner begins.
     */
    private static final void onReadQrClick(ConnectionChooseQRLandingActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openQrScanner();
    }

    /**
     * Positive button of the invalid-QR dialog: dismisses it and falls back to the landing page,
     * which openLandingPage skips if landingUrl is null.
     */
    private static final void onInvalidQrConfirmed(ConnectionChooseQRLandingActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        activity.openLandingPage(activity.landingUrl);
    }

    /**
     * Form button handler: sends the user to the same landing page used when a QR code is
     * rejected.
     */
    private static final void onFormClick(ConnectionChooseQRLandingActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openLandingPage(activity.landingUrl);
    }

    /**
     * Start card handler. With no missing permissions it hides the intro (svStep1 and this card)
     * and shows the step-one panel, the same switch onCreate makes. Otherwise it relabels tvNombre
     * with the next string, shows the arrow and requests every permission still missing, leaving
     * the intro visible.
     */
    private static final void onStartClick(ConnectionChooseQRLandingActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (activity.getMissingPermissions().size() == 0) {
            ScrollView scrollView = activity.svStep1;
            // view2 stays null only when llStep1 is unset, and in that case the throw above is
            // reached first.
            View view2 = null;
            if (scrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("svStep1");
                scrollView = null;
            }
            scrollView.setVisibility(View.GONE);

            CardView cardView = activity.btnComenzar;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
                cardView = null;
            }
            cardView.setVisibility(View.GONE);

            LinearLayout linearLayout = activity.llStep1;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llStep1");
            } else {
                view2 = linearLayout;
            }
            view2.setVisibility(View.VISIBLE);
            return;
        }
        TextView textView = activity.tvNombre;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvNombre");
            textView = null;
        }
        textView.setText(activity.getString(R.string.next));

        ImageView imageView = activity.ivFlecha;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivFlecha");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        activity.requestMissingPermissions(activity.getMissingPermissions());
    }

    /**
     * Called only when no landingUrl extra arrived, so landingUrl is about:blank here; without a
     * connection nothing is opened and this screen stays in front.
     */
    private final void openLandingIfConnected() {
        if (ConnectivityChecker.isConnected()) {
            openLandingPage(this.landingUrl);
        }
    }

    /**
     * Reverses infoPermissions: hides both info panels and shows the steps panel again.
     */
    public final void btnCloseInfo(View view) {
        Intrinsics.checkNotNullParameter(view, "view");

        LinearLayout linearLayout = llInfo;
        LinearLayout linearLayout2 = null;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfo");
            linearLayout = null;
        }
        linearLayout.setVisibility(View.GONE);

        LinearLayout linearLayout3 = llPermInfo;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llPermInfo");
            linearLayout3 = null;
        }
        linearLayout3.setVisibility(View.GONE);

        LinearLayout linearLayout4 = llSteps;
        if (linearLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llSteps");
        } else {
            linearLayout2 = linearLayout4;
        }
        linearLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the steps panel for the permission info panels; btnCloseInfo restores the previous
     * state.
     */
    public final void infoPermissions(View view) {
        Intrinsics.checkNotNullParameter(view, "view");

        LinearLayout linearLayout = llSteps;
        LinearLayout linearLayout2 = null;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llSteps");
            linearLayout = null;
        }
        linearLayout.setVisibility(View.GONE);

        LinearLayout linearLayout3 = llPermInfo;
        if (linearLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llPermInfo");
            linearLayout3 = null;
        }
        linearLayout3.setVisibility(View.VISIBLE);

        LinearLayout linearLayout4 = llInfo;
        if (linearLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfo");
        } else {
            linearLayout2 = linearLayout4;
        }
        linearLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Starts ConnectionLandingPageActivity with the URL in the landingUrl extra, and silently
     * ignores a null URL. This activity is not finished, so it remains beneath the landing page.
     */
    private final void openLandingPage(String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(this, ConnectionLandingPageActivity.class);
        intent.putExtra("landingUrl", url);
        startActivity(intent);
    }

    /**
     * Request code 1 is what onActivityResult matches to read the scan. Without the camera grant
     * it shows a toast and requests the whole missing-permission list, not only the camera, and no
     * scan starts until the user taps again.
     */
    private final void openQrScanner() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, QrScannerActivity.class), 1);
        } else {
            Toast.makeText(this, R.string.permission_denied_android, Toast.LENGTH_LONG).show();
            requestMissingPermissions(getMissingPermissions());
        }
    }

    /**
     * ChangeCallback hook; refreshes the UI the same way onResume does.
     */
    @Override
    public void onChange() {
        refreshUi();
    }

    /**
     * Caches the binding's views into fields and wires the three click handlers. Must run after
     * onCreate has set binding, and before any handler or the permission check at the end of
     * onCreate reads the fields.
     */
    protected void bindViews() {
        ConnectionChooseQrLandingBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }
        LinearLayout linearLayout = currentBinding.llInfo;
        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.llInfo");
        this.llInfo = linearLayout;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding = this.binding;
        if (connectionChooseQrLandingBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding = null;
        }
        LinearLayout linearLayout2 = connectionChooseQrLandingBinding.llSteps;
        Intrinsics.checkNotNullExpressionValue(linearLayout2, "binding.llSteps");
        this.llSteps = linearLayout2;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding2 = this.binding;
        if (connectionChooseQrLandingBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding2 = null;
        }
        LinearLayout linearLayout3 = connectionChooseQrLandingBinding2.llPermInfo;
        Intrinsics.checkNotNullExpressionValue(linearLayout3, "binding.llPermInfo");
        this.llPermInfo = linearLayout3;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding3 = this.binding;
        if (connectionChooseQrLandingBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding3 = null;
        }
        ScrollView scrollView = connectionChooseQrLandingBinding3.svStep1;
        Intrinsics.checkNotNullExpressionValue(scrollView, "binding.svStep1");
        this.svStep1 = scrollView;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding4 = this.binding;
        if (connectionChooseQrLandingBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding4 = null;
        }
        CardView cardView = connectionChooseQrLandingBinding4.btnComenzar;
        Intrinsics.checkNotNullExpressionValue(cardView, "binding.btnComenzar");
        this.btnComenzar = cardView;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding5 = this.binding;
        if (connectionChooseQrLandingBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding5 = null;
        }
        LinearLayout linearLayout4 = connectionChooseQrLandingBinding5.llStep1;
        Intrinsics.checkNotNullExpressionValue(linearLayout4, "binding.llStep1");
        this.llStep1 = linearLayout4;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding6 = this.binding;
        if (connectionChooseQrLandingBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding6 = null;
        }
        TextView textView = connectionChooseQrLandingBinding6.tvNombre;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvNombre");
        this.tvNombre = textView;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding7 = this.binding;
        if (connectionChooseQrLandingBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding7 = null;
        }
        ImageView imageView = connectionChooseQrLandingBinding7.ivFlecha;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivFlecha");
        this.ivFlecha = imageView;
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding8 = this.binding;
        if (connectionChooseQrLandingBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding8 = null;
        }
        TextView textView2 = connectionChooseQrLandingBinding8.tvAppVersion;
        // tvAppVersion is written once here with the app name plus a fixed suffix and is not kept
        // in a field.
        textView2.setText(getString(R.string.app_name) + " V24.11.21");

        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding9 = this.binding;
        if (connectionChooseQrLandingBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding9 = null;
        }
        // Each listener passes this activity to a static handler above, which does the actual
        // work.
        connectionChooseQrLandingBinding9.btnReadQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionChooseQRLandingActivity.onReadQrClick(ConnectionChooseQRLandingActivity.this, view);
            }
        });
        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding10 = this.binding;
        if (connectionChooseQrLandingBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding10 = null;
        }
        connectionChooseQrLandingBinding10.btnForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionChooseQRLandingActivity.onFormClick(ConnectionChooseQRLandingActivity.this, view);
            }
        });
        // Reads the field assigned earlier rather than the binding, so this must stay after
        // btnComenzar is set.
        CardView cardView2 = this.btnComenzar;
        if (cardView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
            cardView2 = null;
        }
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionChooseQRLandingActivity.onStartClick(ConnectionChooseQRLandingActivity.this, view);
            }
        });
    }

    /**
     * Handles only request code 1 with RESULT_OK; cancelled scans and other codes do nothing
     * beyond the super call. The scanned text comes from the code extra and is parsed before it is
     * validated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result of the QR scanner started in openQrScanner()
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String code = intent != null ? intent.getStringExtra("code") : null;
            QrPayload payload = QrPayload.parse(code);
            // When the app config enables validation and isValid rejects the raw code, a dialog is
            // shown whose OK button opens the landing page, and the parsed payload is dropped.
            if (RenvaTroApplication.getConfig().isQrValidationEnabled() && !QrPayload.isValid(code)) {
                Intrinsics.checkNotNullExpressionValue(getString(R.string.app_name), "getString(R.string.app_name)");
                String message = getString(R.string.alert_body_qr_invalido);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_body_qr_invalido)");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.connection).setPositiveButton(R.string.ok_android, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        ConnectionChooseQRLandingActivity.onInvalidQrConfirmed(ConnectionChooseQRLandingActivity.this, dialog, which);
                    }
                }).setMessage(message);
                builder.create();
                builder.show();
                return;
            }
            // An empty ip or port ends the flow silently, with no message and no navigation; for
            // example, a payload with a name and ip but an empty port leaves this screen as it
            // was.
            if ((payload.getIp().length() == 0) || (payload.getPort().length() == 0)) {
                return;
            }
            Intent showDataIntent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
            // finish() below removes this chooser from the back stack; CLEAR_TOP additionally
            // clears any activities above an existing ConnectionFirstStepShowDataActivity
            // instance.
            showDataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showDataIntent.putExtra("protocol", payload.getProtocol());
            showDataIntent.putExtra("ip", payload.getIp());
            showDataIntent.putExtra("port", payload.getPort());
            showDataIntent.putExtra("name", payload.getName());
            showDataIntent.putExtra("phone", payload.getPhone());
            showDataIntent.putExtra("accountId", payload.getAccountId());
            // The key is grupoId while the getter is getGroupId; the receiving screen must read
            // this exact key.
            showDataIntent.putExtra("grupoId", payload.getGroupId());
            // Marks this chooser as the origin and forwards landingUrl together with the
            // connection fields.
            showDataIntent.putExtra("from_activity", "act_chooser_landing");
            showDataIntent.putExtra("landingUrl", this.landingUrl);
            // Both resets run before startActivity, so they complete before the next screen is
            // created with the new connection fields.
            RetrofitClient.resetClients();
            ServiceFactory.clearCache();
            startActivity(showDataIntent);
            finish();
        }
    }

    /**
     * Order matters: binding is set before setContentView, and landingUrl is resolved (possibly
     * launching the landing page) before bindViews. The permission-driven panel switch runs last
     * because it needs the fields bindViews fills.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ConnectionChooseQrLandingBinding inflate = ConnectionChooseQrLandingBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        // With an incoming landingUrl extra the landing page opens without any connectivity check;
        // without it, landingUrl becomes about:blank and opens only when connected.
        if (getIntent().hasExtra("landingUrl")) {
            this.landingUrl = getIntent().getStringExtra("landingUrl");
            String configuredUrl = getString(R.string.landing_url);
            Intrinsics.checkNotNullExpressionValue(configuredUrl, "getString(R.string.landing_url)");
            // A configured landing URL replaces the received one, keeping only its query string
            if (!configuredUrl.contentEquals("not_set")) {
                String url = this.landingUrl;
                // checkNotNull throws if the extra exists but holds null, so a configured
                // landing_url needs a non-null received URL.
                Intrinsics.checkNotNull(url);
                // Example: received host/page?id=7 gives queryIndex 9 and query ?id=7, so the
                // result is the configured URL followed by ?id=7. A ? at index 0, or no ? at all
                // (index -1), leaves query empty, so only the configured URL is used.
                int queryIndex = StringsKt.indexOf(url, "?", 0, false);
                String query = "";
                if (queryIndex > 0) {
                    String currentUrl = this.landingUrl;
                    Intrinsics.checkNotNull(currentUrl);
                    query = currentUrl.substring(queryIndex);
                    Intrinsics.checkNotNullExpressionValue(query, "this as java.lang.String).substring(startIndex)");
                }
                this.landingUrl = getString(R.string.landing_url) + query;
            }
            openLandingPage(this.landingUrl);
        } else {
            this.landingUrl = "about:blank";
            openLandingIfConnected();
        }
        Log.d("@-ConnChooseQRLand", "landing url: " + this.landingUrl);
        bindViews();
        // Same switch as onStartClick with all permissions granted: the intro is skipped and step
        // one is shown directly; otherwise the intro and start card stay as laid out.
        if (getMissingPermissions().size() == 0) {
            ScrollView scrollView = this.svStep1;
            LinearLayout linearLayout = null;
            if (scrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("svStep1");
                scrollView = null;
            }
            scrollView.setVisibility(View.GONE);

            CardView cardView = this.btnComenzar;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
                cardView = null;
            }
            cardView.setVisibility(View.GONE);

            LinearLayout linearLayout2 = this.llStep1;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llStep1");
            } else {
                linearLayout = linearLayout2;
            }
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUi();
    }
}
