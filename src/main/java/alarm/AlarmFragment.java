/*
 * Shows a grid of up to five alarm buttons and turns a long press on one into a logged alarm event
 * plus a call on the hosting activity. loadAlarms takes each button's code from the session login
 * response, or from stored user data when there is none, and adds an item only for each non-zero
 * code. setupRecyclerView then sizes the grid from the item count, and both run once from a
 * global-layout listener after the alarm layout has a measured height. The actionInProgress flag,
 * set by a long press and cleared on release, pause and resume, separates long presses from short
 * taps, which get a permission request or a hint to keep holding.
 */
package alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.AppDataManager;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;

import app.config.LoginResponse;
import app.eventlog.EventLogger;

import session.SessionManager;
import settings.AlarmSettings;

import app.util.AppConstants;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends Fragment {

    RecyclerView recyclerView;
    RelativeLayout alarmLayout;
    AlarmAdapter adapter;
    List<AlarmItem> alarmItems;
    /**
     * Pixel height of the alarm layout, also cached in preferences; 0 means it has not been
     * measured yet, so the first layout pass stores it.
     */
    int layoutHeight;
    Context context;
    /**
     * Stay -1 until loadAlarms runs; a code of 0 hides that button, and any other value goes into
     * the AlarmItem.
     */
    int panicCode = -1, assistanceCode = -1, fireCode = -1, onTheGoCode = -1, hereIAmCode = -1;
    /**
     * Login response from SessionManager; when null, the extra item fields (type, phone, URL and
     * the rest) fall back to 0 and empty strings.
     */
    private LoginResponse alarmConfig;

    private final static String TAG = "g";
    private SoundPool soundPool;
    /**
     * Filled with the ids SoundPool.load returns in onCreate.
     */
    private int pressSoundId = 0;
    private int releaseSoundId = 0;
    AlarmInteractionListener interactionListener;
    /**
     * True from a long press until the following release, pause or resume; it silences the press
     * and release sounds and the release hint for that gesture.
     */
    private boolean actionInProgress = false;

    /**
     * Implemented by the host activity, as onAttach enforces. The first four methods are picked by
     * item priority in handleAlarmAction, and the last four are the typed alarms run per button
     * id.
     */
    public interface AlarmInteractionListener {
        void onCallAlarm(AlarmItem item);

        void onOpenAlarmUrl(AlarmItem item, String label);

        void onComposeAlert(AlarmItem item);

        void selectPage(int page);

        void onPanicAlarm();

        void onAssistanceAlarm();

        void onFireAlarm();

        void onOnMyWayAlarm();
    }

    /**
     * Handed to the AlarmAdapter in onCreate, which reports long clicks, presses and releases on
     * each alarm button.
     */
    public AlarmAdapter.AlarmTouchListener itemListener = new AlarmAdapter.AlarmTouchListener() {
        @Override
        public void onItemLongClick(AlarmItem item) {

            // Set first so the release that ends this long press skips its sound and hint, and
            // then clears the flag.
            actionInProgress = true;

            // The alarm goes off only once every permission from getMissingPermissions is granted;
            // otherwise the press only starts the system request, answered in
            // onRequestPermissionsResult.
            if (getMissingPermissions().size() != 0) {
                requestPermissions(getMissingPermissions());
            } else {
                String label = null;
                switch (item.getId()) {
                    case 1:
                        vibrate();
                        new EventLogger().logAlarmClick(AppConstants.sosLabel, RenvaTroApplication.getDataManager().getDefaultEventCode(), "");
                        if (interactionListener != null) {
                            // onPanicAlarm runs only when handleAlarmAction returns true, meaning
                            // the item's priority is outside 1 to 4.
                            if (handleAlarmAction(item, AppConstants.sosLabel)) {
                                interactionListener.onPanicAlarm();
                            }
                            break;
                        }
                        // without a listener the panic press continues as a fire alarm
                    case 2:
                        vibrate();
                        // A custom fire label, when set, is what gets logged; handleAlarmAction
                        // still receives the default fire label constant either way.
                        if (!RenvaTroApplication.getDataManager().getFireLabel().equals("")) {
                            label = RenvaTroApplication.getDataManager().getFireLabel();
                            new EventLogger().logAlarmClick(label, RenvaTroApplication.getDataManager().getFireEventCode(), "");
                        } else {
                            new EventLogger().logAlarmClick(AppConstants.fireLabel, RenvaTroApplication.getDataManager().getFireEventCode(), "");
                        }
                        if (interactionListener != null) {
                            if (handleAlarmAction(item, AppConstants.fireLabel)) {
                                interactionListener.onFireAlarm();
                            }
                        }
                        break;
                    case 3:
                        vibrate();
                        // Same as fire: the custom assistance label is logged if present, while
                        // the default constant goes to handleAlarmAction.
                        if (!RenvaTroApplication.getDataManager().getAssistanceLabel().equals("")) {
                            label = RenvaTroApplication.getDataManager().getAssistanceLabel();
                            new EventLogger().logAlarmClick(label, RenvaTroApplication.getDataManager().getAssistanceEventCode(), "");
                        } else {
                            new EventLogger().logAlarmClick(AppConstants.assistanceLabel, RenvaTroApplication.getDataManager().getAssistanceEventCode(), "");
                        }
                        if (interactionListener != null) {
                            if (handleAlarmAction(item, AppConstants.assistanceLabel)) {
                                interactionListener.onAssistanceAlarm();
                            }
                        }
                        break;
                    case 4:
                        vibrate();
                        // Logs with the default event code and calls the listener directly,
                        // without handleAlarmAction, so this item's priority plays no part.
                        new EventLogger().logAlarmClick(AppConstants.onMyWayLabel, RenvaTroApplication.getDataManager().getDefaultEventCode(), "");
                        if (interactionListener != null) {
                            interactionListener.onOnMyWayAlarm();
                        }
                        break;
                    case 5:
                        vibrate();
                        Intent hereIAmIntent = new Intent(getActivity(), AlertaComposeActivity.class);
                        String hereIAmLabel = getString(R.string.here_i_am);
                        hereIAmIntent.putExtra("EXTRA_NAME", hereIAmLabel);

                        Log.i("ACTIVADO EVENTO *** ESTOY AQUI *** ", "");
                        Log.i("SIGNATURE: signatureExampleGuard", "CODIGO ENVIADO: SPEA");
                        hereIAmIntent.putExtra("EXTRA_ALERT_CODE", "SPEA");
                        hereIAmIntent.putExtra("EXTRA_IS_ESTOY_AQUI", true);
                        startActivity(hereIAmIntent);
                        break;
                }
            }
        }

        @Override
        public void onItemPressed(AlarmItem item) {
            // The press sound plays only when no long press is under way and the sound setting is
            // 1.
            if (!actionInProgress) {
                if (RenvaTroApplication.getConfig().getSound() == 1) {
                    soundPool.play(pressSoundId, 0.5f, 0.5f, 0, 0, 1);
                }
            }
        }

        @Override
        public void onItemReleased(AlarmItem item) {
            // A release with no long press before it is a short tap: it asks for missing
            // permissions, or reminds the user to hold the button.
            if (!actionInProgress) {

                if (getMissingPermissions().size() != 0) {
                    requestPermissions(getMissingPermissions());
                } else {
                    showSnackbar(getView(), getString(R.string.alert_keep_btn_press), 1500);
                }
                if (RenvaTroApplication.getConfig().getSound() == 1) {
                    soundPool.play(releaseSoundId, 0.5f, 0.5f, 0, 0, 1);
                }
            }
            // Cleared on every release so the next gesture starts fresh.
            actionInProgress = false;
        }
    };

    /**
     * Builds nine permissions and returns the ones not yet granted, so an empty list means all are
     * granted. On Android 13 and up the ninth is POST_NOTIFICATIONS, below it
     * WRITE_EXTERNAL_STORAGE. requireContext throws if the fragment is not attached.
     */
    private ArrayList<String> getMissingPermissions() {
        ArrayList<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.WRITE_CONTACTS);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        String permStorage;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permStorage = Manifest.permission.POST_NOTIFICATIONS;
            // Lógica para Android 13 o superior
        } else {
            permStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        permissions.add(permStorage);

        ArrayList<String> missingPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    /**
     * Uses Fragment.requestPermissions with request code 1, the code that
     * onRequestPermissionsResult checks for.
     */
    private void requestPermissions(@NonNull ArrayList<String> permissions) {
        String[] newPermsArray = permissions.toArray(new String[permissions.size()]);

        requestPermissions(newPermsArray, 1);
    }

    /**
     * Recomputes the list so a retry asks only for the permissions that are still missing.
     */
    private void onRetryPermissionClick(View view) {
        ArrayList<String> denied = getMissingPermissions();
        requestPermissions(denied);
    }

    private void onOpenSettingsClick(View view) {
        openAppSettings();
    }

    /**
     * Opens the system details screen for this app's package, where the user can grant permissions
     * the dialog will no longer ask for.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Returns true only for a priority outside 1 to 4, such as 0, telling the caller to run its
     * typed alarm. Priorities 1 to 3 hand the item to the call, URL or compose callbacks and 4
     * switches the page to the item's sort order, and all four return false. Example: a fire item
     * with priority 2 calls onOpenAlarmUrl(item, fire label), returns false, and onFireAlarm is
     * skipped. Callers check interactionListener for null before calling this.
     */
    private boolean handleAlarmAction(AlarmItem item, String label) {
        switch (item.getPriority()) {
            case 1:
                interactionListener.onCallAlarm(item);
                break;
            case 2:
                interactionListener.onOpenAlarmUrl(item, label);
                break;
            case 3:
                interactionListener.onComposeAlert(item);
                break;
            case 4:
                interactionListener.selectPage(item.getSortOrder());
                return false;
            default:
                return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // first 8 characters hold the date, the next 6 the time
            String timestamp = DeviceUtils.getTimestamp();
            // An empty result array, as when the request is interrupted, is handled below by
            // logging each listed permission as denied.
            if (grantResults.length > 0) {
                String deniedPermission = "";
                // Each permission is logged with date and time; of the denied ones only the last
                // is kept for the prompt below.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        new EventLogger().logEvent("Permission granted by user: " + permissions[i],
                                timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                    } else {
                        new EventLogger().logEvent("Permission denied by user: " + permissions[i],
                                timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                        deniedPermission = permissions[i];
                    }
                }
                if (!deniedPermission.isEmpty()) {
                    // If the system would not show a rationale for that permission, the prompt's
                    // OK opens app settings; otherwise OK asks again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), deniedPermission)) {
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
                                .setAction("OK", view -> onOpenSettingsClick(view)).show();
                        return;
                    }
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
                            .setAction("OK", view -> onRetryPermissionClick(view)).show();
                }
            } else {
                for (int i = 0; i < permissions.length; i++) {
                    new EventLogger().logEvent("Permission denied by user: " + permissions[i],
                            timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement AlarmInteractionListener; anything else makes
            // onAttach throw.
            interactionListener = (AlarmInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnAlarmasInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Initialize the list
        alarmItems = new ArrayList<>();
        // The context captured here is used later by vibrate and setupRecyclerView; the adapter
        // and sound pool exist only when it is non-null.
        context = getContext();
        if (context != null) {
            adapter = new AlarmAdapter(context, itemListener);

            // Allows up to two sounds at once, enough for a press sound overlapping a release
            // sound.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

            pressSoundId = soundPool.load(context, R.raw.onpress, 1);
            releaseSoundId = soundPool.load(context, R.raw.onrelease, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.alarm_fragment, container, false);

        // Get a handle to the RecyclerView.
        recyclerView = view.findViewById(R.id.list_alarm_frag);

        // A stored non-zero height is reused, so later creations skip storing it again.
        layoutHeight = RenvaTroApplication.getPreferences().getLayoutHeight();
        alarmLayout = view.findViewById(R.id.lay_alarm);
        ViewTreeObserver vto = alarmLayout.getViewTreeObserver();
        // Runs after layout, when alarmLayout has a real height, and only once because it removes
        // itself at the end.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first measurement is saved; later views keep the stored value even if
                // the layout size changes.
                if (layoutHeight == 0) {
                    RenvaTroApplication.getPreferences().setLayoutHeight(alarmLayout.getHeight());
                    layoutHeight = alarmLayout.getHeight();
                }
                if (getContext() != null) {
                    loadAlarms();
                }
                // Runs even when loadAlarms was skipped, in which case the grid gets the empty
                // list made in onCreate.
                setupRecyclerView();
                alarmLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Link RecyclerView and the adapter
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a long press cut off by leaving the screen, so it cannot silence the next tap;
        // onPause does the same.
        actionInProgress = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the sound pool creation in onCreate.
        releaseSoundPool();
    }

    @Override
    public void onPause() {
        super.onPause();
        actionInProgress = false;
    }

    public void releaseSoundPool() {
        // The null check and reset make a second call do nothing.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public AlarmFragment() {
        // Required empty public constructor
    }

    public void loadAlarms() {
        AppDataManager userData = RenvaTroApplication.getDataManager();

        alarmConfig = SessionManager.getLoginResponse();
        // The login response wins over stored user data whenever the session has one.
        if (alarmConfig != null) {
            hereIAmCode = alarmConfig.getBtnEstoyAqui();
            panicCode = alarmConfig.getBtnHomePanico();
            assistanceCode = alarmConfig.getBtnHomeAsistencia();
            fireCode = alarmConfig.getBtnHomeFuego();
            onTheGoCode = alarmConfig.getBtnHomeEnCamino();
        } else {
            hereIAmCode = userData.getHereIAmLevel();


            panicCode = userData.getPanicLevel();
            assistanceCode = userData.getAssistanceLevel();
            fireCode = userData.getFireLevel();
            onTheGoCode = userData.getOnTheGoLevel();
        }

        AlarmSettings alarmSettings = userData.getAlarmSettings();

        // Cleared first so repeated calls rebuild the list instead of adding duplicates.
        alarmItems.clear();

        if (panicCode != 0) {
            String customLabel, name;
            int icon;
            AlarmItem alarmItem;
            customLabel = userData.getPanicLabel();
            // An empty custom label gives the uppercased localized name and a default icon; a
            // custom label is used as is with the edited-name icon.
            if (customLabel.equals("")) {
                name = getString(R.string.panic).toUpperCase();
                icon = 2131230824;
                // The last five arguments come from the login response, namely type, phone, URL, a
                // cid value and activity, and default to 0 or empty strings without one.
                alarmItem = new AlarmItem(1, name, icon, userData.getAlarmPanicColor(), panicCode, alarmSettings.getPanicIconUrl(),
                        alarmConfig == null ? 0 : alarmConfig.getBtnHomePanicoTipo(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomePanicoTelefono(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomePanicoUrl(),
                        alarmConfig == null ? "" : alarmConfig.getCidEsos(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomePanicoActividad());

            } else {
                name = customLabel;
                icon = R.drawable.alarm_name_edited;
                alarmItem = new AlarmItem(1, name, icon, userData.getAlarmPanicColor(), panicCode, alarmSettings.getPanicIconUrl(),
                        alarmConfig == null ? 0 : alarmConfig.getBtnHomePanicoTipo(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomePanicoTelefono(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomePanicoUrl(),
                        alarmConfig == null ? "" : alarmConfig.getCidEsos(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomePanicoActividad());

            }
            alarmItems.add(alarmItem);
        }

        if (fireCode != 0) {
            String customLabel, name;
            int icon;
            AlarmItem alarmItem;
            customLabel = userData.getFireLabel();
            if (customLabel.equals("")) {
                name = getString(R.string.fire).toUpperCase();
                icon = 2131230822;
                alarmItem = new AlarmItem(2, name, icon, userData.getFuegoColor(), fireCode, alarmSettings.getFireIconUrl(),
                        alarmConfig == null ? 0 : alarmConfig.getBtnHomeFuegoTipo(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeFuegoTelefono(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeFuegoUrl(),
                        alarmConfig == null ? "" : alarmConfig.getCidEfire(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeFuegoActividad());
            } else {
                name = customLabel;
                icon = R.drawable.alarm_name_edited;
                alarmItem = new AlarmItem(2, name, icon, userData.getFuegoColor(), fireCode, alarmSettings.getFireIconUrl(),
                        alarmConfig == null ? 0 : alarmConfig.getBtnHomeFuegoTipo(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeFuegoTelefono(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeFuegoUrl(),
                        alarmConfig == null ? "" : alarmConfig.getCidEfire(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeFuegoActividad());

            }
            alarmItems.add(alarmItem);
        }

        if (assistanceCode != 0) {
            String customLabel, name;
            int icon;
            AlarmItem alarmItem;
            customLabel = userData.getAssistanceLabel();
            if (customLabel.equals("")) {
                name = getString(R.string.assistance).toUpperCase();
                icon = 2131230819;
                alarmItem = new AlarmItem(3, name, icon, userData.getAsistenciaColor(), assistanceCode, alarmSettings.getAssistanceIconUrl(),
                        alarmConfig == null ? 0 : alarmConfig.getBtnHomeAsistenciaTipo(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeAsistenciaTelefono(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeAsistenciaUrl(),
                        alarmConfig == null ? "" : alarmConfig.getCidEassist(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeAsistenciaActividad());

            } else {
                name = customLabel;
                icon = R.drawable.alarm_name_edited;
                alarmItem = new AlarmItem(3, name, icon, userData.getAsistenciaColor(), assistanceCode, alarmSettings.getAssistanceIconUrl(),
                        alarmConfig == null ? 0 : alarmConfig.getBtnHomeAsistenciaTipo(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeAsistenciaTelefono(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeAsistenciaUrl(),
                        alarmConfig == null ? "" : alarmConfig.getCidEassist(),
                        alarmConfig == null ? "" : alarmConfig.getBtnHomeAsistenciaActividad());
            }
            alarmItems.add(alarmItem);
        }

        if (onTheGoCode != 0) {
            String customLabel, name;
            int icon;
            AlarmItem alarmItem;
            customLabel = userData.getOnTheGoLabel();
            if (customLabel.equals("")) {
                name = getString(R.string.on_the_go).toUpperCase();
                icon = 2131230820;
                alarmItem = new AlarmItem(4, name, icon, userData.getEnCaminoColor(), onTheGoCode, alarmSettings.getOnTheWayIconUrl());
            } else {
                name = customLabel;
                icon = R.drawable.alarm_name_edited;
                alarmItem = new AlarmItem(4, name, icon, userData.getEnCaminoColor(), onTheGoCode, alarmSettings.getOnTheWayIconUrl());
            }
            alarmItems.add(alarmItem);
        }

        if (hereIAmCode != 0) {
            String customLabel, name;
            int icon;
            AlarmItem alarmItem;
            customLabel = userData.getHereIAmLabel();
            if (customLabel.equals("")) {
                name = getString(R.string.here_i_am).toUpperCase();
                icon = 2131230821;
                alarmItem = new AlarmItem(5, name, icon, userData.getEstoyAquiColor(), hereIAmCode, alarmSettings.getIAmHereIconUrl());
            } else {
                name = customLabel;
                icon = R.drawable.alarm_name_edited;
                alarmItem = new AlarmItem(5, name, icon, userData.getEstoyAquiColor(), hereIAmCode, alarmSettings.getIAmHereIconUrl());
            }
            alarmItems.add(alarmItem);
        }
    }

    public void setupRecyclerView() {
        // Two columns for more than three alarms, otherwise a single centered column.
        GridLayoutManager layoutManager;

        // More than three items give two columns; otherwise one column, with the list wrapping its
        // content and centered in the parent RelativeLayout.
        if (alarmItems.size() > 3) {
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            layoutManager = new GridLayoutManager(context, 1);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            recyclerView.setLayoutParams(params);
        }

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int layoutMode;
                // Example: with 4 items, positions 0 and 1 span both columns and 2 and 3 share a
                // row, giving rows [0], [1], [2,3]. With 5 items only position 0 is full width:
                // [0], [1,2], [3,4]. With 1 to 3 items each takes the single column.
                switch (alarmItems.size()) {
                    case 4:
                        layoutMode = position < 2 ? 2 : 1;
                        break;
                    case 5:
                        layoutMode = position == 0 ? 2 : 1;
                        break;
                    default:
                        layoutMode = 1;
                        ;
                }
                // The adapter is told the span of whichever position was asked about last, so it
                // keeps only the latest value.
                adapter.setLayoutMode(layoutMode);
                return layoutMode;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Height is passed before the items so the adapter has it when it binds them.
        adapter.setItemHeight(layoutHeight);
        adapter.setAlarms(alarmItems);
    }

    /**
     * Shows an indefinite snackbar with a custom background and dismisses it after delay
     * milliseconds, 1500 for the release hint. The no-argument Handler posts to the looper of the
     * calling thread.
     */
    public void showSnackbar(View view, String msg, int delay) {
        final com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(view, msg, com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE);
        View snackTextView = snackbar.getView(); // which returns the view
        Context context = view.getContext();
        snackTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_snackbar));
        snackbar.show();

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                snackbar.dismiss();
            }
        }, delay);
    }

    /**
     * Vibrates for 500 ms using the context captured in onCreate.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }
}
