/*
 * Shows a full-width picker that offers gallery or camera as the image source and reports the
 * choice through a ResultCallback as an integer code. Each choice calls the callback and then
 * dismisses the dialog, while the close icon only dismisses it.
 */
package app.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public class ImagePickerDialog extends Dialog {
    private ResultCallback callback;

    public ImagePickerDialog(@NonNull Context ctx, ResultCallback callback) {
        super(ctx, R.style.CustomDialogTheme);
        this.callback = callback;
        setContentView(R.layout.custom_dialog_image);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        bindViews();
    }

    private void bindViews() {

        ImageView btnCancel = findViewById(R.id.btnCerrar);
        LinearLayout btnGallery = findViewById(R.id.llGaleria);
        LinearLayout btnCamera = findViewById(R.id.llCamara);

        // The close icon dismisses without calling the callback, so the caller receives no result
        // in that case.
        btnCancel.setOnClickListener(v -> {
            onCloseClick(v);
        });

        btnGallery.setOnClickListener(v -> {
            onGalleryClick(v);
        });

        btnCamera.setOnClickListener(v -> {
            onCameraClick(v);
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    // 0 selects the gallery
    private void onGalleryClick(View view) {
        // callback must be non-null; it runs before dismiss.
        callback.onResult(0);
        dismiss();
    }

    // 1 selects the camera
    private void onCameraClick(View view) {
        callback.onResult(1);
        dismiss();
    }

}
