/*
 * Lets the user type a group name, either as the first step of creating a view or to rename an
 * existing one, and hands the typed text to the hosting activity through GroupNameActions. The
 * "is_new_group" argument picks the mode: new shows the Next button and the new_view title, edit
 * shows Accept and the edit_name title. A text watcher keeps both buttons enabled only while the
 * field is non-empty, and each button reads the field's text at the moment of the tap.
 */
package app.video3;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.binding.GroupNameBinding;
import app.util.view.ViewContextUtils;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GroupNameFragment extends Fragment {

    public static final Factory factory = new Factory(null);

    /**
     * Host activity cast in onAttach; a host not implementing GroupNameActions fails there.
     */
    private GroupNameActions iGroupName;
    private GroupNameBinding binding;
    /**
     * Defaults to true, so a fragment created without arguments behaves as the new-group step.
     */
    private boolean isNewGroup = true;

    private void bindListeners() {
        final GroupNameBinding binding = this.binding;

        // The watcher holds the same binding, so it toggles the same buttons whose clicks are
        // wired below.
        binding.groupNameInput.addTextChangedListener(new ButtonStateWatcher(binding));
        binding.btnClose.setOnClickListener(v -> onCancelClick(this, v));
        binding.btnAccept.setOnClickListener(v -> onAcceptClick(binding, this, v));
        binding.btnNext.setOnClickListener(v -> onNextClick(binding, this, v));
    }

    private static final void onCancelClick(GroupNameFragment fragment, View v) {
        fragment.iGroupName.onCancelName();
    }

    private static final void onAcceptClick(GroupNameBinding binding, GroupNameFragment fragment, View v) {
        // Sends the text as typed, with no trimming, so a name made only of spaces passes through.
        fragment.iGroupName.onAcceptName(binding.groupNameInput.getText().toString());
    }

    private static final void onNextClick(GroupNameBinding binding, GroupNameFragment fragment, View v) {
        // Same text source as accept; only the host callback differs.
        fragment.iGroupName.onNextName(binding.groupNameInput.getText().toString());
    }

    private void updateButtons() {
        final GroupNameBinding binding = this.binding;

        // Exactly one of Next and Accept is visible at a time, chosen once each time the view is
        // created.
        if (isNewGroup) {
            binding.tvTitle.setText(getString(R.string.new_view));
            ViewContextUtils.show(binding.btnNext);
            ViewContextUtils.hide(binding.btnAccept);
        } else {
            binding.tvTitle.setText(getString(R.string.edit_name));
            ViewContextUtils.show(binding.btnAccept);
            ViewContextUtils.hide(binding.btnNext);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the listeners are attached, so the visible button is already set when clicks
        // can arrive.
        updateButtons();
        bindListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iGroupName = (GroupNameActions) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args == null) return;

        // A missing key reads as false, which switches the screen to edit mode.
        isNewGroup = args.getBoolean("is_new_group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        binding = GroupNameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final GroupNameFragment newInstance(boolean isNewGroup) {
            GroupNameFragment fragment = new GroupNameFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_new_group", isNewGroup);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Enables the accept and next buttons only while a name is entered.
     */
    public static final class ButtonStateWatcher implements TextWatcher {

        final GroupNameBinding binding;

        public ButtonStateWatcher(GroupNameBinding binding) {
            this.binding = binding;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; typing "a" enables both buttons and deleting back to
            // "" disables both. Until the first edit, the buttons keep the enabled state given by
            // the layout.
            binding.btnAccept.setEnabled(binding.groupNameInput.getText().length() > 0);
            binding.btnNext.setEnabled(binding.groupNameInput.getText().length() > 0);
        }
    }
}
