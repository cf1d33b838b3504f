package app.tracking;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/** Tells the user that high-frequency tracking reports often and uses more battery. */
public class TrackingDialogFragment extends DialogFragment {

    public static TrackingDialogFragment newInstance() {
        return new TrackingDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.high_frequency)
                .setMessage(R.string.high_frequency_info)
                .setPositiveButton(R.string.accept, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
