/*
 * Shows a confirm dialog with an optional title, a message, a confirm button with optional custom
 * text and an optional cancel button, and reports the choice to a ResultCallback. The static show
 * factory dismisses the dialog it built last before building a new one, so it tracks at most one
 * dialog at a time. It returns the dialog without displaying it, leaving show() to the caller.
 * Confirm reports true and cancel reports false, and each then dismisses the dialog.
 */
package app.alarm.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

public class CustomMessageDialog extends Dialog {
    @SuppressLint("StaticFieldLeak")
    private static CustomMessageDialog current;
    private Context context;

    private String title;
    private String message;
    private boolean showCancelButton;
    private String confirmText;
    private ResultCallback callback;

    public CustomMessageDialog(@NonNull Context ctx, String title, String message, boolean showCancelButton, String confirmText, ResultCallback callback) {
        super(ctx, R.style.CustomDialogTheme);
        Log.d(HomeActivity.TAG, "CustomDialog: " + ctx);
        context = ctx;
        this.title = title;
        this.message = message;
        this.showCancelButton = showCancelButton;
        this.confirmText = confirmText;
        this.callback = callback;
        setContentView(R.layout.custom_dialog);

        WindowManager.LayoutParams lp
                = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only the width is forced to fill the screen; the height keeps the window's own value.
        getWindow().setAttributes(lp);

        bindViews();
    }

    private void bindViews() {
        TextView titleLabel = findViewById(R.id.titleLabel);
        TextView textLabel = findViewById(R.id.label);
        CardView btnCancel = findViewById(R.id.btnCancelDialog);
        CardView btnConfirm = findViewById(R.id.btnConfirmDialog);
        TextView tvConfirm = findViewById(R.id.tvConfirm);

        // A null title leaves the label as the layout defines it; any non-null title, even an
        // empty one, is set and made visible.
        if (title != null) {
            titleLabel.setText(title);
            titleLabel.setVisibility(View.VISIBLE);
        }
        textLabel.setText(message);

        if (!showCancelButton) {
            btnCancel.setVisibility(View.GONE);
        }

        // A null confirmText keeps the confirm button's text from the layout.
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }

        btnConfirm.setOnClickListener(v -> {
            onConfirmClick(v);
        });
        btnCancel.setOnClickListener(v -> {
            onCancelClick(v);
        });
    }


    /**
     * Dialogs built with the constructor directly are not stored in current, so this factory never
     * dismisses them.
     */
    public static CustomMessageDialog show(Context ctx, String title, String message, boolean showCancel, String confirmText, ResultCallback callback) {

        if (current != null) {
            current.dismiss();
        }
        CustomMessageDialog customMessageDialog = new CustomMessageDialog(ctx, title, message, showCancel, confirmText, callback);
        current = customMessageDialog;
        return customMessageDialog;
    }

    private void onConfirmClick(View view) {
        // callback must be non-null, since it is called directly before the dialog is dismissed.
        callback.onResult(true);
        dismiss();
    }

    private void onCancelClick(View view) {
        callback.onResult(false);
        dismiss();
    }
}
