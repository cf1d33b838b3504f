/*
 * Shows a screen for configuring one named view, titling it with that name and passing each tap on
 * its controls to the hosting activity through ViewConfigActions. The name first comes from the
 * "view_name" argument set by the factory, but onResume replaces it with the host's getViewName()
 * before drawing the title, so the host's value is what the user sees. The host is captured in
 * onAttach, the binding in onCreateView, and listeners are wired in onViewCreated, so clicks can
 * only run after all three are in place.
 */
package app.video3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.FragmentConfigGroupBinding;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ViewConfigFragment extends Fragment {

    /**
     * Shared instance that callers use to build fragments with their arguments already set.
     */
    public static final Factory factory = new Factory(null);

    private String viewName;
    private FragmentConfigGroupBinding binding;
    /**
     * The attached activity, set in onAttach by a cast, so a host that does not implement
     * ViewConfigActions fails there with a ClassCastException.
     */
    private ViewConfigActions configListener;

    /**
     * Wires each of five binding views to one host action through the static handlers below; which
     * action a view triggers is set only by the lambda on its line here.
     */
    private void bindClickListeners() {
        final FragmentConfigGroupBinding binding = this.binding;
        binding.btnCloseCam.setOnClickListener(view -> onCloseClick(this, view));
        binding.clEditName.setOnClickListener(view -> onEditClick(this, view));
        binding.clViewType.setOnClickListener(view -> onViewTypeClick(this, view));
        binding.clCamSelection.setOnClickListener(view -> onCameraSelectionClick(this, view));
        binding.clDeleteGroup.setOnClickListener(view -> onDeleteGroupClick(this, view));
    }

    private static final void onCloseClick(ViewConfigFragment fragment, View v) {
        fragment.configListener.closeConfig();
    }

    private static final void onEditClick(ViewConfigFragment fragment, View v) {
        fragment.configListener.editName();
    }

    private static final void onViewTypeClick(ViewConfigFragment fragment, View v) {
        fragment.configListener.openViewType();
    }

    private static final void onCameraSelectionClick(ViewConfigFragment fragment, View v) {
        fragment.configListener.openCameraSelection();
    }

    private static final void onDeleteGroupClick(ViewConfigFragment fragment, View v) {
        fragment.configListener.confirmDeleteGroup();
    }

    private final void showViewName() {
        final FragmentConfigGroupBinding binding = this.binding;

        // The configure_view string resource is formatted with viewName as its argument.
        TextView textView = binding.tvGroupTitle;
        textView.setText(
                getString(R.string.configure_view, viewName)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a name changed by the host while this screen was in the
        // background is shown when it returns.
        viewName = this.configListener.getViewName();
        showViewName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        bindClickListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.configListener = (ViewConfigActions) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("view_name");
            // A missing "view_name" becomes an empty string; with no arguments at all viewName
            // stays null until onResume sets it.
            viewName = name == null ? "" : name;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root view itself.
        binding = FragmentConfigGroupBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public static final class Factory {
        /**
         * The public constructor ignores its marker argument and delegates to the private one.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        /**
         * Stores the name under "view_name", which onCreate reads back; the arguments bundle
         * survives fragment re-creation, unlike a field set directly.
         */
        public final ViewConfigFragment newInstance(String groupName) {
            ViewConfigFragment fragment = new ViewConfigFragment();
            Bundle args = new Bundle();
            args.putString("view_name", groupName);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
