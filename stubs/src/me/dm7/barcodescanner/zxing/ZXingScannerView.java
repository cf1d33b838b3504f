/*
 * Stand-in for me.dm7.barcodescanner:zxing's ZXingScannerView (camera QR scanner view, not served
 * by a registry that fits this build). Only the members QrScannerActivity calls. It shows an empty
 * view: there is no camera preview, so no code is ever decoded from the camera and the settings
 * have nothing to act on.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.List;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setFormats(List<BarcodeFormat> formats) {
    }

    public void setResultHandler(ResultHandler resultHandler) {
    }

    public void setAspectTolerance(float aspectTolerance) {
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }
}
