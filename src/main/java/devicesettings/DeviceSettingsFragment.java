/*
 * Screen for one device's settings: its name, phone and image, its group-admin status and its
 * automatic audio/video sending choice. onCreate restores the Device from saved state or the
 * arguments and builds a SettingsPresenter with the URL argument. onCreateView inflates the layout
 * and wires the buttons, then onViewCreated attaches the fragment as the SettingsView and calls
 * refresh, which pushes the device back through showDevice, setAdmin and setAudioVideoOptions.
 * Saving turns the switch and spinner into flag bits for presenter.updateConfig. Results come back
 * through showMessage, which only collects text, and showPendingMessage, which displays it.
 * onDestroy detaches the presenter so late network results skip the view.
 */
package devicesettings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.groupmap.GroupFragment;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import photo.PhotoDeviceFragment;

public class DeviceSettingsFragment extends Fragment implements SettingsView {
    private static final String TAG = "f";
    private TextView nameLabel;
    private TextView phoneLabel;
    private ImageView adminIcon;
    private ImageView groupIcon;
    /**
     * Text collected by showMessage and shown once by showPendingMessage; it is reset to "" after
     * each showing.
     */
    private String pendingMessage;
    private Device device;
    SettingsPresenter presenter;
    RelativeLayout loadingLayout;
    SwitchCompat adminSwitch;
    CardView saveCard;
    private LinearLayout audioVideoOptionsLayout;
    private LinearLayout optionsLayout;
    private LinearLayout audioVideoLayout;
    private Spinner audioVideoSpinner;
    private ImageView closeButton;
    private LinearLayout selectImageLayout;
    ArrayAdapter adapter;
    /**
     * Spinner position last loaded from the presenter, where 3 stands for automatic audio; saving
     * compares the current position against it.
     */
    private int selection = 0;
    /**
     * Multimedia mode from the last setAudioVideoOptions call; with 2 the spinner is hidden and
     * saving never sets bit 2.
     */
    private int mode = 2;

    private Fragment buildFragment() {
        return PhotoDeviceFragment.newInstance(device);
    }
    private void toggleOptions(View v) {
        // While the audio/video panel is open, the close button returns to the option list;
        // otherwise it leaves the screen by popping the back stack.
        if (audioVideoLayout.isShown()) {
            audioVideoLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    private void saveSettings(View v) {
        // Bit 1 asks to make the device group admin, only when the switch is on and the device is
        // not already one. Bit 2 asks to save the spinner, only when it moved and the mode allows
        // it. Example: switch on for a non-admin device, mode 1, selection 0 and spinner at 2 give
        // flags 3 and updateConfig(2, 0, 3).
        int flags = 0;
        if (adminSwitch.isChecked() && !presenter.isGroupEnabled())
            flags = 1;
        if (this.mode != 2 && selection != audioVideoSpinner.getSelectedItemPosition()) {
            flags += 2;
        }

        // Position 3 is sent as video 0 with audio 1; any other position is sent as that video
        // value with audio 0. The presenter is called even when flags is 0.
        if (audioVideoSpinner.getSelectedItemPosition() == 3) {
            presenter.updateConfig(0, 1, flags);
        } else {
            presenter.updateConfig(audioVideoSpinner.getSelectedItemPosition(), 0, flags);
        }
    }

    private void showAudioVideoOptions(View v) {
        optionsLayout.setVisibility(View.GONE);
        audioVideoLayout.setVisibility(View.VISIBLE);
    }

    private void onAdminToggled(CompoundButton buttonView, boolean isChecked) {
        // Swaps the icon between the star and a fixed resource, the same one showDevice sets for a
        // non-admin device.
        adminIcon.setImageResource(isChecked ? R.drawable.ic_estrella : 2131231233);
    }

    private void openImagePicker(View view) {
        GroupFragment.showInBackStack(getParentFragmentManager(), buildFragment());
    }

    public static DeviceSettingsFragment newInstance(Device device, String url) {
        DeviceSettingsFragment fragment = new DeviceSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEVICE_OBJECT", device);
        args.putString("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    private int getErrorImage(int groupEnabled) {
        // Picks the image Picasso falls back to when the group image fails, based on whether
        // groupEnabled is 1.
        if (groupEnabled == 1)
            return 2131231295;
        else
            return 2131231296;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's device rather than the field, so a groupEnabled change made after
        // a successful save is what onCreate restores.
        outState.putParcelable("EXTRA_DEVICE_OBJECT", presenter.getDevice());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showDevice(String name, String phone, int groupEnabled, String url) {
        nameLabel.setText(name);
        phoneLabel.setText(phone);
        if (groupEnabled != 1)
            adminIcon.setImageResource(2131231233);
        // Both cache policies are off, so the group image is fetched again on each refresh rather
        // than taken from a cached copy.
        Picasso.get()
                .load(url)
                .error(getErrorImage(groupEnabled))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(groupIcon);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching must come before refresh, because refresh calls the view without a null check.
        presenter.attach(this);
        presenter.refresh();
    }

    @Override
    public void showPendingMessage() {
        // The text is shown only when it is non-empty and the view exists; it is cleared either
        // way, so messages that arrive while there is no view are dropped.
        if (pendingMessage != null && getView() != null)
            if (!pendingMessage.isEmpty())
                Snackbar.make(getView(), pendingMessage, Snackbar.LENGTH_SHORT).show();
        pendingMessage = "";
    }

    @Override
    public void setAudioVideoOptions(int habilitarMultimedia, int envioVideoAuto, int envioAudioAuto) {
        mode = habilitarMultimedia;
        // Automatic audio wins over video: (1, 2, 1) gives selection 3, while (1, 2, 0) gives
        // selection 2, used directly as the spinner position.
        if (envioAudioAuto != 0)
            selection = 3;
        else
            selection = envioVideoAuto;

        // The adapter exists only if a context was present in onCreateView; without it the spinner
        // keeps its state and only mode and selection change.
        if (adapter != null) {
            audioVideoSpinner.setAdapter(adapter);
            audioVideoSpinner.setSelection(selection);
            audioVideoSpinner.setVisibility(habilitarMultimedia == 2 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Saved state is preferred so a recreated fragment keeps the device as last saved; the URL
        // is not saved there, so it always comes from the arguments.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        device = bundle.getParcelable("EXTRA_DEVICE_OBJECT");
        presenter = new SettingsPresenter(device, getArguments().getString("URL"));
    }

    @Override
    public void setAdmin(boolean isAdmin) {
        // Once set to admin the switch is locked; passing false only unchecks it and leaves its
        // clickability as it was.
        if (isAdmin) {
            adminSwitch.setChecked(true);
            adminSwitch.setClickable(false);
        } else {
            adminSwitch.setChecked(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_device_fragment, container, false);
        if (getContext() != null) {
            // Adapter is only built with a context; setAudioVideoOptions checks for it before
            // touching the spinner.
            adapter = ArrayAdapter.createFromResource(getContext(), R.array.auto_audio_video, R.layout.spinner_item);
        }
        nameLabel = view.findViewById(R.id.labelName);
        phoneLabel = view.findViewById(R.id.labelPhone);
        adminIcon = view.findViewById(R.id.ivAdmin);
        groupIcon = view.findViewById(R.id.ivGroup);

        adminSwitch = view.findViewById(R.id.btn_admin);
        loadingLayout = view.findViewById(R.id.view_loading);
        saveCard = view.findViewById(R.id.btnSave);
        audioVideoSpinner = view.findViewById(R.id.sAudioVideo);
        audioVideoOptionsLayout = view.findViewById(R.id.llAudioVideoOption);
        audioVideoLayout = view.findViewById(R.id.llAudioVideo);
        optionsLayout = view.findViewById(R.id.llOptions);
        closeButton = view.findViewById(R.id.btnCerrar);
        selectImageLayout = view.findViewById(R.id.llSelImage);

        closeButton.setOnClickListener(this::toggleOptions);
        saveCard.setOnClickListener(this::saveSettings);

        audioVideoOptionsLayout.setOnClickListener(this::showAudioVideoOptions);

        adminSwitch.setOnCheckedChangeListener(this::onAdminToggled);

        selectImageLayout.setOnClickListener(this::openImagePicker);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, presenter callbacks that check the view no longer reach this fragment.
        presenter.detach();
    }

    @Override
    public void showMessage(int messageId) {
        // Messages from one save are joined with a space, so "A" followed by B becomes "A B" and
        // is shown in one snackbar.
        pendingMessage = pendingMessage != null && !pendingMessage.isEmpty() ? pendingMessage + " " + getString(messageId) : getString(messageId);
    }
}
