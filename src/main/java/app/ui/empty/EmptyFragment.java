/*
 * Shows a fixed layout with no data, arguments or listeners; newInstance just calls the
 * no-argument constructor.
 */
package app.ui.empty;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public class EmptyFragment extends Fragment {
    private final static String TAG = EmptyFragment.class.getSimpleName();

    /**
     * The public no-argument constructor is required so the framework can recreate the fragment.
     */
    public EmptyFragment() { }

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Passing false leaves attaching the view to the container to the fragment manager.
        View root = inflater.inflate(R.layout.fragment_empty, container, false);
        return root;
    }
}
