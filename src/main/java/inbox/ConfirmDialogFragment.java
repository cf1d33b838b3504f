package inbox;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Asks whether the selected inbox messages should be archived. On confirmation it calls
 * {@link Listener#onConfirm()} on the parent fragment (or else the activity) that implements it.
 */
public class ConfirmDialogFragment extends DialogFragment {

    public interface Listener {
        void onConfirm();
    }

    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.inbox_archive_confirm)
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    Listener listener = null;
                    if (getParentFragment() instanceof Listener) {
                        listener = (Listener) getParentFragment();
                    } else if (getActivity() instanceof Listener) {
                        listener = (Listener) getActivity();
                    }
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
