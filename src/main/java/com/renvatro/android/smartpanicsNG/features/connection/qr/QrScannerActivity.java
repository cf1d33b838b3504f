/*
 * Scans a QR code from the live camera view or from an image picked in the gallery, checks its
 * payload against the configured server, and returns the text to the caller as the activity result
 * under the extra "code". A camera hit goes through handleResult, which shows the loading view
 * and, after 2000 ms, passes the text to processQrCode. A gallery pick comes back through
 * onActivityResult with request code 100, then decodeQrFromUri, then the same processQrCode. The
 * scanning flag is set in onResume once the camera starts and cleared in onPause; onKeyDown reads
 * it. onResume closes the screen before touching the camera when CONFIG_FINISHED is set in the
 * CONFIG preferences.
 */
package com.renvatro.android.smartpanicsNG.features.connection.qr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.BaseActivity2;
import app.connection.QrPayload;
import com.google.zxing.common.HybridBinarizer;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import app.alarm.dialog.CustomMessageDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
/**
 * The scanner view calls handleResult when it reads a code; onResume registers this activity as
 * the handler again each time.
 */
public class QrScannerActivity extends BaseActivity2 implements ZXingScannerView.ResultHandler {
    /**
     * True from the camera start in onResume until the next onPause; onKeyDown uses it to decide
     * whether back closes the screen.
     */
    private boolean scanning;
    private ZXingScannerView scannerView;
    private View loadingView;
    private CardView backButton;

    @Override
    public void handleResult(final Result result) {
        Handler handler = new Handler();
        loadingView.setVisibility(View.VISIBLE);
        // The loading view stays up for the 2000 ms delay, and then the code's text takes the same
        // path as a gallery image.
        handler.postDelayed(() -> onQrDecoded(result), 2000);
    }

    public void openGalleryPicker() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 is the only one onActivityResult acts on.
        startActivityForResult(pickPhoto, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes return quietly, with no dialog.
        if (resultCode != RESULT_OK || requestCode != 100) {
            return;
        }
        Uri selectedImage = data.getData();
        // A failed decode yields an empty string, which processQrCode reports through its error
        // dialog.
        processQrCode(decodeQrFromUri(selectedImage));
    }

    private String decodeQrFromUri(Uri selectedImage) {
        Bitmap image;

        try {
            // The whole image is decoded at full size; if decodeStream returns null, the getWidth
            // call throws and the general catch below handles it.
            image = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
            int width = image.getWidth();
            int height = image.getHeight();
            // One packed ARGB int per pixel, so a 1000x800 image needs 800000 ints.
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);

            RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
            // The hybrid binarizer turns the luminance values into black and white for the reader;
            // MultiFormatReader without hints tries every format it supports and throws when no
            // code is found.
            BinaryBitmap binaryMap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            return reader.decode(binaryMap).getText();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only an unopenable URI shows a toast; every other failure, including no code found,
            // falls through silently to the empty result.
            Toast.makeText(QrScannerActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    private void onQrDecoded(Result result) {
        processQrCode(result.getText());
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_scanner);
        // Limiting the formats to QR_CODE keeps the camera view from reporting other barcode
        // types.
        List<BarcodeFormat> formats = new ArrayList<>(Collections.singletonList(BarcodeFormat.QR_CODE));
        applyBranding();
        scannerView = new ZXingScannerView(this);
        scannerView.setFormats(formats);

        loadingView = findViewById(R.id.view_loading);
        backButton = findViewById(R.id.btn_volver);

        CardView loadFromGalleryButton = findViewById(R.id.qr_btn_load_from_gallery);
        ((ViewGroup) findViewById(R.id.fl_content_frame)).addView(scannerView);
        ((TextView) findViewById(R.id.tvAppVersion)).setText(getString(R.string.app_name) + " V24.11.21");
        loadFromGalleryButton.setOnClickListener(this::onLoadFromGalleryClick);
        backButton.setOnClickListener(this::onBackClick);

    }

    private void onLoadFromGalleryClick(View view) {
        openGalleryPicker();
    }

    private void onBackClick(View view) {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the camera runs closes the screen; otherwise onResume is run again to
            // restart the camera, and the key is consumed in both cases.
            if (scanning)
                finish();
            else
                onResume();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the camera stops, so a back press after pausing takes the restart branch.
        scanning = false;
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        // Once configuration is complete the scanner has no work, so it closes before the camera
        // is started.
        if (prefs.getBoolean("CONFIG_FINISHED", false)) {
            finish();
            return;
        }
        // A looser aspect tolerance lets the view accept preview sizes whose ratio differs more
        // from the view's; one manufacturer's devices get 0.5 instead of 0.2.
        if (Build.MANUFACTURER.toLowerCase().contains("huawei"))
            scannerView.setAspectTolerance(0.5f);
        else
            scannerView.setAspectTolerance(0.2f);
        scannerView.setResultHandler(this);
        scannerView.setAutoFocus(true);
        scannerView.startCamera();
        scanning = true;

    }

    private void processQrCode(String qr) {

        // An empty string marks a failed gallery decode; the dialog's dismiss callback does
        // nothing, so the screen stays open for another try.
        if (qr.isEmpty()) {
            new CustomMessageDialog(this, null, getString(R.string.msg_error_qr), false, null, QrScannerActivity::onErrorDismissed).show();
            return;
        }
        // Signature QR codes are returned without checking them against the configured server
        if (!qr.contains("isSignatureQr")) {
            QrPayload payload = QrPayload.parse(qr);
            String controller = payload.getProtocol() + "://" + payload.getHost();
            // With no server configured yet, only the host and port must be present; the account
            // and group are not checked on this path.
            if (RenvaTroApplication.getServerConfig().getAddress() == null) {
                if (payload.getHost().isEmpty() || payload.getPort().isEmpty()) {
                    new CustomMessageDialog(this, null, getString(R.string.incorrect_qr), false, null, this::onInvalidSessionDismissed).show();
                    return;
                }
            } else if (payload.getHost().isEmpty() ||
                    payload.getPort().isEmpty() ||
                    (RenvaTroApplication.getServerConfig().getAddress() != null && !controller.equals(RenvaTroApplication.getServerConfig().getAddress()))
            ) {
                // With a server configured, a missing host or port, or a protocol and host that
                // don't exactly match the server address, shows the dialog and closes the screen
                // without a result.
                new CustomMessageDialog(this, null, getString(R.string.incorrect_qr), false, null, this::onIncorrectQrDismissed).show();
                return;
            } else if (payload.getAccountId().isEmpty() || payload.getGroupId().isEmpty()) {
                // This account and group check runs only when a server is already configured and
                // the address matched.
                new CustomMessageDialog(this, null, getString(R.string.incorrect_type_qr), false, null, this::onIncorrectTypeDismissed).show();
                return;
            }
        }

        Bundle bundle = new Bundle();
        // The raw scanned text is returned, not the parsed payload.
        bundle.putString("code", qr);

        Intent result = new Intent().putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    private static void onErrorDismissed(Object data) {

    }

    /**
     * Each of the three callbacks for rejected payloads closes the scanner without setting a
     * result, so the caller sees a cancel.
     */
    private void onInvalidSessionDismissed(Object data) {
        finish();
    }

    private void onIncorrectQrDismissed(Object data) {
        finish();
    }


    private void onIncorrectTypeDismissed(Object data) {
        finish();
    }

}
