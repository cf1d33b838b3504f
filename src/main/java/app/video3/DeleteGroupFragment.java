/*
 * Asks the user to confirm deleting a group, showing its name in a description and passing the
 * confirm or cancel tap to the hosting activity through DeleteGroupActions. The name travels in
 * the "group_name" argument from the factory to onCreate, and onViewCreated draws the text and
 * wires both buttons once the binding exists.
 */
package app.video3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.binding.FragmentDeleteGroupBinding;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeleteGroupFragment extends Fragment {

    public static final Factory factory = new Factory(null);

    /**
     * Set by casting the context in onAttach; a host without DeleteGroupActions throws there.
     */
    private DeleteGroupActions listener;
    /**
     * Defaults to empty so the description can still be formatted when no arguments were given.
     */
    private String groupName = "";
    private FragmentDeleteGroupBinding binding;

    private void bindClickListeners() {
        final FragmentDeleteGroupBinding binding = this.binding;

        binding.btnAccept.setOnClickListener(view -> onConfirmClick(this, view));
        binding.btnClose.setOnClickListener(view -> onCancelClick(this, view));
    }

    private static final void onConfirmClick(DeleteGroupFragment fragment, View v) {
        fragment.listener.confirmDelete();
    }

    private static final void onCancelClick(DeleteGroupFragment fragment, View v) {
        fragment.listener.cancelDelete();
    }

    private final void showDescription() {
        final FragmentDeleteGroupBinding binding = this.binding;

        // Fills delete_view_description with groupName; for a group named "Garage" the resource
        // receives "Garage" as its format argument.
        binding.tvSubtitle.setText(this.getString(R.string.delete_view_description, groupName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showDescription();
        bindClickListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (DeleteGroupActions) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments the empty default name is kept.
        if (args == null) return;

        String name = args.getString("group_name");
        groupName = name == null ? "" : name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Not attached to the container here; the fragment manager adds the returned root.
        binding = FragmentDeleteGroupBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final DeleteGroupFragment newInstance(String groupName) {
            final DeleteGroupFragment fragment = new DeleteGroupFragment();
            Bundle args = new Bundle();
            // The key must match the one read in onCreate, or the description shows an empty name.
            args.putString("group_name", groupName);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
