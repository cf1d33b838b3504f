package com.renvatro.android.smartpanicsNG.features.connection;

import android.content.DialogInterface;
import android.content.Intent;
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
    public static final Companion Companion = new Companion(null);

    private ConnectionChooseQrLandingBinding binding;

    private CardView btnComenzar;
    private LinearLayout llPermInfo;
    private LinearLayout llInfo;
    private LinearLayout llSteps;
    private String landingUrl;
    private TextView tvNombre;
    private ScrollView svStep1;
    private LinearLayout llStep1;
    private ImageView ivFlecha;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    private static final void bindViews$lambda$1(ConnectionChooseQRLandingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openQrScanner();
    }

    private static final void bindViews$lambda$3(ConnectionChooseQRLandingActivity this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        this$0.openLandingPage(this$0.landingUrl);
    }

    private static final void bindViews$lambda$4(ConnectionChooseQRLandingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openLandingPage(this$0.landingUrl);
    }

    private static final void bindViews$lambda$7(ConnectionChooseQRLandingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.getMissingPermissions().size() == 0) {
            ScrollView scrollView = this$0.svStep1;
            View view2 = null;
            if (scrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("svStep1");
                scrollView = null;
            }
            scrollView.setVisibility(8);

            CardView cardView = this$0.btnComenzar;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
                cardView = null;
            }
            cardView.setVisibility(8);

            LinearLayout linearLayout = this$0.llStep1;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llStep1");
            } else {
                view2 = linearLayout;
            }
            view2.setVisibility(0);
            return;
        }
        TextView textView = this$0.tvNombre;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvNombre");
            textView = null;
        }
        textView.setText(this$0.getString(R.string.next));

        ImageView imageView = this$0.ivFlecha;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivFlecha");
            imageView = null;
        }
        imageView.setVisibility(0);
        this$0.requestMissingPermissions(this$0.getMissingPermissions());
    }

    private final void openLandingIfConnected() {
        if (ConnectivityChecker.isConnected()) {
            openLandingPage(this.landingUrl);
        }
    }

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

    private final void openLandingPage(String str) {
        if (str == null) {
            return;
        }
        Intent intent = new Intent(this, (Class<?>) ConnectionLandingPageActivity.class);
        intent.putExtra("landingUrl", str);
        startActivity(intent);
    }

    private final void openQrScanner() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            startActivityForResult(new Intent(this, (Class<?>) QrScannerActivity.class), 1);
        } else {
            Toast.makeText(this, R.string.permission_denied_android, 1).show();
            requestMissingPermissions(getMissingPermissions());
        }
    }

    @Override
    public void onChange() {
        refreshUi();
    }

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
        textView2.setText(getString(R.string.app_name) + " V24.11.21");

        ConnectionChooseQrLandingBinding connectionChooseQrLandingBinding9 = this.binding;
        if (connectionChooseQrLandingBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            connectionChooseQrLandingBinding9 = null;
        }
        connectionChooseQrLandingBinding9.btnReadQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionChooseQRLandingActivity.bindViews$lambda$1(ConnectionChooseQRLandingActivity.this, view);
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
                ConnectionChooseQRLandingActivity.bindViews$lambda$4(ConnectionChooseQRLandingActivity.this, view);
            }
        });
        CardView cardView2 = this.btnComenzar;
        if (cardView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
            cardView2 = null;
        }
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConnectionChooseQRLandingActivity.bindViews$lambda$7(ConnectionChooseQRLandingActivity.this, view);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result of the QR scanner started in openQrScanner()
        if (requestCode == 1 && resultCode == -1) {
            String stringExtra = intent != null ? intent.getStringExtra("code") : null;
            QrPayload payload = QrPayload.parse(stringExtra);
            if (RenvaTroApplication.getConfig().isQrValidationEnabled() && !QrPayload.isValid(stringExtra)) {
                Intrinsics.checkNotNullExpressionValue(getString(R.string.app_name), "getString(R.string.app_name)");
                String message = getString(R.string.alert_body_qr_invalido);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_body_qr_invalido)");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.connection).setPositiveButton(R.string.ok_android, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        ConnectionChooseQRLandingActivity.bindViews$lambda$3(ConnectionChooseQRLandingActivity.this, dialog, which);
                    }
                }).setMessage(message);
                builder.create();
                builder.show();
                return;
            }
            if ((payload.getIp().length() == 0) || (payload.getPort().length() == 0)) {
                return;
            }
            Intent intent2 = new Intent(this, (Class<?>) ConnectionFirstStepShowDataActivity.class);
            intent2.addFlags(67108864);
            intent2.putExtra("protocol", payload.getProtocol());
            intent2.putExtra("ip", payload.getIp());
            intent2.putExtra("port", payload.getPort());
            intent2.putExtra("name", payload.getName());
            intent2.putExtra("phone", payload.getPhone());
            intent2.putExtra("accountId", payload.getAccountId());
            intent2.putExtra("grupoId", payload.getGroupId());
            intent2.putExtra("from_activity", "act_chooser_landing");
            intent2.putExtra("landingUrl", this.landingUrl);
            RetrofitClient.resetClients();
            ServiceFactory.clearCache();
            startActivity(intent2);
            finish();
        }
    }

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
        if (getIntent().hasExtra("landingUrl")) {
            this.landingUrl = getIntent().getStringExtra("landingUrl");
            String string = getString(R.string.landing_url);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.landing_url)");
            // A configured landing URL replaces the received one, keeping only its query string
            if (!string.contentEquals("not_set")) {
                String url = this.landingUrl;
                Intrinsics.checkNotNull(url);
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
        if (getMissingPermissions().size() == 0) {
            ScrollView scrollView = this.svStep1;
            LinearLayout linearLayout = null;
            if (scrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("svStep1");
                scrollView = null;
            }
            scrollView.setVisibility(8);

            CardView cardView = this.btnComenzar;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
                cardView = null;
            }
            cardView.setVisibility(8);

            LinearLayout linearLayout2 = this.llStep1;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llStep1");
            } else {
                linearLayout = linearLayout2;
            }
            linearLayout.setVisibility(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUi();
    }
}
