/*
 * Drives app startup from a splash screen: it logs the launch, stores shared config values (push
 * token, display metrics, version, device id), plays a one-shot GIF and, when that ends, asks for
 * runtime permissions before initializing. Initialization then routes to one next screen: language
 * setup, a connection setup step, a QR landing, terms, a biometric check, the home screen or the
 * active-alarm map. Routing reads and writes the application's shared server and session data. A
 * remote login's observer is held in a disposable set that is cleared on destroy. When Bluetooth
 * button settings are enabled, a server check decides which command goes to the button service.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import alarm.AlarmLogger;
import api.RetrofitClient;
import api.ServiceFactory;

import app.base.BaseActivity2;

import config.bluetooth.BtButtonSettings;

import callbacks.Callback2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.iid.FirebaseInstanceId;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.ServerConfig;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionChooseQRLandingActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionFirstStepShowDataActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.ConfigLanguageActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import app.eventlog.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import app.data.loaders.EventSearchLoader;

import app.location2.LocationTracker;

import login.LoginBody;

import app.config.LoginResponse;

import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.engine.GlideException;

import dealer.DealerProvider;

import security.SecurityHelper;

import app.util.BiometricHelper;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import tasks.DefaultServerCheckTask;
import kbeacon.KbeaconCommand;
import tasks.ServerCheckTask;

/**
 * Each navigation helper starts its target activity and then finishes this one, so the splash does
 * not stay on the back stack once routing is done.
 */
public final class SplashActivity extends BaseActivity2 {

  /**
   * Single shared instance of the nested holder class; its constructor is private, so no other
   * instance can be made.
   */
  public static final Companion companion = new Companion();
  private static final String TAG = SplashActivity.class.getSimpleName();

  /**
   * Alarm handed to the home screen as alarm_to_send; stays null unless the launch intent carried
   * one.
   */
  private String alarmToSend;
  /**
   * Set from the launch intent's no_countdown extra and forwarded to the home screen; while it is
   * false, the lock condition in checkSecurityAndProceed can pass.
   */
  private boolean noCountdown;
  /**
   * Chooses the routing branch in handleIntentData and the error target of the login; assigned
   * once in onCreate and also copied into the shared config.
   */
  private boolean hasSignature;

  /**
   * Becomes true once the permission dialog has been requested, so checkAndRequestPermissions asks
   * at most once per activity instance and leaves further initialization to the permission result.
   */
  private boolean pendingPermissions;

  /**
   * Holds the login observer so onDestroy can dispose it.
   */
  private final CompositeDisposable subscriptions = new CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);
    Log.d(TAG, "onCreate");
    // Each creation of this activity records one startup entry in the event log.
    new EventLogger().insertLog("Application startup");
    SecurityHelper.initialize(this);

    TextView tvAppVersion = findViewById(R.id.tvAppVersion);
    tvAppVersion.setText(getString(R.string.app_name) + " V24.11.21");

    // Runs before the animation and permissions, and only queries when the Bluetooth button
    // settings report enabled.
    maybeFetchPendingAlarms();

    LocationTracker.ensureInstance();

    // Must run before any routing, because launchNextScreen and checkSecurityAndProceed read the
    // fields it fills.
    readIntentExtras();

    // The token arrives asynchronously and is stored in shared config whenever it lands; nothing
    // here waits for it, and the listener is scoped to this activity.
    FirebaseInstanceId.getInstance()
        .getInstanceId()
        .addOnSuccessListener(this, result -> {
          String newToken = result.getToken();
          Log.i("newToken", "Token received");
          RenvaTroApplication.getConfig().setFirebaseToken(newToken);
        });

    // The searched literal contains the searched text, so this evaluates to true; the result is
    // kept in the field and in the shared config.
    hasSignature = StringsKt.contains("signatureNorthwind", "signature", false);

    RenvaTroApplication.getConfig().setSignatureEnabled(hasSignature);
    RenvaTroApplication.getConfig().setDelayMillis(700);

    ImageView ivSplash = findViewById(R.id.ivSplash);
    ivSplash.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // Converts 50 dp to pixels with rounding: at density 2.0 this is 100.5, truncated to 100 px;
    // at 1.5 it is 75.5, giving 75 px.
    int padding = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
    ivSplash.setPadding(padding, padding, padding, padding);
    // The GIF drives startup timing: with a loop count of 1 it plays once, and its end schedules
    // the permission check that leads to initialization.
    Glide.with(this)
        .asGif()
        .load(R.drawable.smartdog)
        .listener(new RequestListener<GifDrawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // Returning false lets Glide run its normal failure handling on the target.
            return false;
          }

          @Override
          public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            resource.setLoopCount(1);
            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
              @Override
              public void onAnimationEnd(Drawable drawable) {
                schedulePermissionCheck();
              }
            });
            // Returning false lets Glide still place the drawable into the ImageView itself.
            return false;
          }
        })
        .into(ivSplash);

  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Request code 1 matches the code passed in requestPermissions, so only the dialog started by
    // this class is handled.
    if (requestCode == 1) {
      // The timestamp is split by position: characters 0 to 7 form the date and 8 to 13 the time,
      // so it must be at least 14 characters long or substring throws.
      String date = DeviceUtils.getTimestamp();
      // Results are matched to permissions by index, so the two arrays must have the same length;
      // empty results, as returned when the request is interrupted, log every requested permission
      // as denied.
      if (grantResults.length > 0) {
        for (int i = 0; i < permissions.length; i++) {
          if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            EventLogger logger = new EventLogger();

            String msg = "Permission granted by user: " + permissions[i];

            String datePart = date.substring(0, 8);
            String timePart = date.substring(8, 14);

            logger.insertEntry(msg, datePart, timePart, "", "", "");
          } else {
            EventLogger logger = new EventLogger();
            String msg = "Permission denied by user: " + permissions[i];

            String datePart = date.substring(0, 8);
            String timePart = date.substring(8, 14);

            logger.insertEntry(msg, datePart, timePart, "", "", "");
          }

        }
      } else {
        for (int i = 0; i < permissions.length; i++) {
          EventLogger logger = new EventLogger();
          String msg = "Permission denied by user: " + permissions[i];

          String datePart = date.substring(0, 8);
          String timePart = date.substring(8, 14);

          logger.insertEntry(msg, datePart, timePart, "", "", "");
        }
      }

      // With pendingPermissions already true, this scheduled check requests nothing and does not
      // start initialization by itself.
      schedulePermissionCheck();

      // Initialization continues 250 ms after the result, whether permissions were granted or
      // denied.
      if (pendingPermissions) {
        initializeAfterDelay(250);
      }

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, "requestCode = " + requestCode + " / resultCode = " + resultCode);
    // Request code 1000 carries a configuration result; on success it routes straight to the
    // connection data screen, otherwise startup falls back to initializeApp.
    if (requestCode == 1000) {

      if (resultCode == RESULT_OK && data != null) {
        try {
          if (data.getExtras() != null) {
            Bundle extras = data.getExtras();
            // SOS and timer settings are saved only when the result carries ALARM_SOS_TIME; int
            // extras that are missing read as 0.
            if (extras.containsKey("ALARM_SOS_TIME")) {
              RenvaTroApplication application =
                  RenvaTroApplication.getInstance();
              String pin = data.getExtras().getString("PIN");
              int sosTime = data.getExtras().getInt("ALARM_SOS_TIME");
              int sosHide = data.getExtras().getInt("ALARM_SOS_HIDE");
              int sosSound = data.getExtras().getInt("ALARM_SOS_SOUND");

              application.saveSosSettings(pin, sosTime, sosHide, sosSound, 0, 0);

              application =
                  RenvaTroApplication.getInstance();
              int delayTime = data.getExtras().getInt("ALARM_SOS_DELAY_TIME");
              String sosRingtone = data.getExtras().getString("ALARM_SOS_RINGTONE");
              int delayHide = data.getExtras().getInt("ALARM_SOS_DELAY_HIDE");

              application.saveTimerAlarm(new AlarmConfig(delayTime, sosRingtone, delayHide));

              // Both an absent PIN and a non-empty one reset the security counters, since only an
              // exact empty string fails this test.
              if (!"".equals(data.getExtras().getString("PIN"))) {
                RenvaTroApplication.getInstance().saveSecurityCounters(0, 1, 1, 1);
              }
            }
          }

          Intent brIntent =
              new Intent(this, ConnectionFirstStepShowDataActivity.class);

          String ipExtra = data.getExtras().getString("IP");
          String ip;
          if (StringsKt.contains(ipExtra, "://", false)) {
            String fullAddress = data.getExtras().getString("IP");
            List<String> auxList = new Regex("://").split(fullAddress, 0);
            // Drop the trailing empty parts of the split
            List<String> parts = null;
            // Walks backwards to the last non-empty part and keeps everything up to it; a split
            // with only empty parts leaves parts null, and it is then replaced by an empty list.
            if (!auxList.isEmpty()) {
              ListIterator<String> iterator = auxList.listIterator(auxList.size());
              while (iterator.hasPrevious()) {
                if (iterator.previous().length() != 0) {
                  parts = CollectionsKt.take(auxList, iterator.nextIndex() + 1);
                  break;
                }
              }
            }
            if (parts == null) {
              parts = CollectionsKt.emptyList();
            }
            String[] addressParts = parts.toArray(new String[0]);
            brIntent.putExtra("protocol", addressParts[0]);
            ip = addressParts[1];
          } else {
            ip = data.getExtras().getString("IP");
          }

          brIntent.putExtra("ip", ip);
          brIntent.putExtra("port", data.getExtras().getString("PORT"));
          brIntent.putExtra("name", data.getExtras().getString("NAME"));
          brIntent.putExtra("phone", data.getExtras().getString("PHONE"));
          // Shared server data keeps the full IP extra, scheme included, while the next screen
          // receives the split parts.
          RenvaTroApplication.getAppServerData().setIp(data.getExtras().getString("IP"));
          RenvaTroApplication.getAppServerData().setPort(data.getExtras().getString("PORT"));
          this.startActivity(brIntent);
          // Returning here skips initializeApp, so a valid result bypasses the usual routing.
          this.finish();
          return;
        } catch (Exception e) {
          Log.e(TAG, "Invalid configuration result", e);
        }
      }

      this.initializeApp();

    }
  }

  /**
   * Fills shared config with app version, screen rectangle, density and device id, then either
   * opens language setup or continues with handleIntentData; a from extra equal to the language
   * activity marker skips language setup even when no language is configured.
   */
  public final void initializeApp() {
    PackageInfo pInfo = null;
    try {
      PackageManager packageManager = this.getPackageManager();
      // A missing package only leaves the version unset; the stack trace is printed and startup
      // continues.
      pInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
      RenvaTroApplication.getConfig().setAppVersion(pInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Writes the display size into the rectangle object the shared config returns rather than
    // assigning a new one.
    this.getWindowManager().getDefaultDisplay().getRectSize(RenvaTroApplication.getConfig().getScreenRect());
    DisplayMetrics metrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    RenvaTroApplication.getConfig().setDensityDpi(metrics.densityDpi);

    RenvaTroApplication.getConfig().setDeviceId(DeviceUtils.getImei(this));

    String from = "";
    if (this.getIntent().hasExtra("from")) {
      from = this.getIntent().getStringExtra("from");
    }

    if (!DealerProvider.isLanguageConfigured() && !"com.renvatro.android.smartpanicsNG.FROM_IDIOMA_ACTIVITY".equals(from)) {
      this.openLanguageConfig();
    } else {
      this.handleIntentData();
    }
  }

  /**
   * Posts initializeApp on the calling thread's looper after delayMs; callers pass 250 after a
   * permission result and 2000 when nothing needed asking.
   */
  public final void initializeAfterDelay(long delayMs) {
    Handler handler = new Handler();
    handler.postDelayed(() -> initializeApp(), delayMs);
  }

  /**
   * Adds a 250 ms pause before the permission check; used after the splash animation and after a
   * permission result.
   */
  public final void schedulePermissionCheck() {
    Handler handler = new Handler();
    handler.postDelayed(() -> checkAndRequestPermissions(), 250);
  }

  /**
   * Collects the listed permissions not yet granted. If any remain and none were requested yet, it
   * asks once and waits for onRequestPermissionsResult; if all are granted it starts
   * initialization after 2000 ms; once a request has been made it does nothing.
   */
  protected final void checkAndRequestPermissions() {
    ArrayList<String> permissions = new ArrayList();

    permissions.add("android.permission.CAMERA");
    permissions.add("android.permission.RECORD_AUDIO");
    permissions.add("android.permission.READ_CONTACTS");
    permissions.add("android.permission.WRITE_CONTACTS");
    permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
    permissions.add("android.permission.CALL_PHONE");
    permissions.add("android.permission.READ_PHONE_STATE");
    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

    // The notification permission is only requested at runtime from API 33, so it is only added
    // there.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      permissions.add("android.permission.POST_NOTIFICATIONS");
    }

    ArrayList<String> pendingList = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        pendingList.add(permission);
      }
    }
    if (pendingList.size() > 0 && !pendingPermissions) { // Some permissions are denied and can be asked for.
      this.requestPermissions(pendingList);
      pendingPermissions = true;
    } else if (!pendingPermissions) {
      this.initializeAfterDelay(2000);
    }
  }

  protected final void requestPermissions(ArrayList<String> pendingList) {
    // Request code 1 is the value onRequestPermissionsResult filters on.
    ActivityCompat.requestPermissions(this, pendingList.toArray(new String[pendingList.size()]), 1);
  }

  /**
   * If the alarm background service is running, the map screen opens for the current alarm with
   * its codes; otherwise the launched flag is set and the home screen opens as a fresh task with
   * the alarm, countdown, button and push-action extras from the launch intent.
   */
  private final void launchNextScreen() {
    Intent intent;
    if (RenvaTroApplication.getInstance().isServiceRunning(AlarmBackgroundService.class)) {
      String currentAlarm = AlarmLogger.getCurrentAlarm();
      intent = new Intent(this, MapAlarmsActivity.class);
      // CLEAR_TOP closes any activities above an existing map screen in the task instead of
      // stacking a new copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("code", HomeActivity.getAlarmCode(currentAlarm));
      intent.putExtra("cancelCode", HomeActivity.getCancelCode(currentAlarm));
      intent.putExtra("alarm", currentAlarm);
      // Only START_CHAT is forwarded on this path; other push actions are dropped while the alarm
      // service runs.
      if (this.getIntent().getExtras() != null && "START_CHAT".equals(this.getIntent().getExtras().getString("action", ""))) {
          intent.putExtra("push_action", "START_CHAT");
      }
    } else {
      DealerProvider.setLaunched(true);
      boolean fromButton = this.getIntent().getBooleanExtra("EXTRA_FROM_BUTTON", false);
      intent = new Intent(this, HomeActivity.class);
      // NEW_TASK with CLEAR_TASK empties the current task, so going back from home does not reach
      // any setup screen.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (alarmToSend != null) {
        intent.putExtra("alarm_to_send", alarmToSend);
      }
      intent.putExtra("no_countdown", noCountdown);
      intent.putExtra("EXTRA_FROM_BUTTON", fromButton);
      if (this.getIntent().getExtras() != null) {
        Bundle bundle = this.getIntent().getExtras();
        // Defaults to an empty string when the key is absent, which matches no case below.
        String action = bundle.getString("action", "");
        if (action != null) {
          String pushAction;
          // Each case adds push_action only when action equals that case's literal exactly, so a
          // differing string with the same hash adds nothing; any other action adds no extra.
          switch (action.hashCode()) {
            case -1837720742:
              pushAction = "SURVEY";
              if (!action.equals("SURVEY")) {
                break;
              }

              intent.putExtra("push_action", pushAction);
              break;
            case -1059008203:
              if (!action.equals("START_CHAT")) {
                break;
              }
              intent.putExtra("push_action", "START_CHAT");
              break;
            case 149526286:
              pushAction = "INBOX_MESSAGE";
              if (!action.equals("INBOX_MESSAGE")) {
                break;
              }

              intent.putExtra("push_action", pushAction);
              break;
            case 1081054566:
              pushAction = "EVENT_IM_HERE";
              if (!action.equals("EVENT_IM_HERE")) {
                break;
              }

              intent.putExtra("push_action", pushAction);
          }
        }
      }
    }
    startActivity(intent);
    this.finish();
  }

  /**
   * A field is only overwritten when its extra is present, so absent extras keep the defaults null
   * and false.
   */
  private final void readIntentExtras() {
    Bundle extras = this.getIntent().getExtras();
    if (extras != null) {
      if (extras.getString("alarm_to_send") != null) {
        alarmToSend = extras.getString("alarm_to_send");
      }
      if (extras.containsKey("no_countdown")) {
        noCountdown = extras.getBoolean("no_countdown");
      }
    }
  }

  private final void maybeFetchPendingAlarms() {
    if (BtButtonSettings.isEnabled()) {
      queryPendingAlarms();
    }
  }

  /**
   * Sends the stored ip, port and device id to the server check task. A total above 0 starts the
   * button scan, a total of 0 stops the service and resets button settings, and unparseable
   * replies or failures start the scan; e.g. a reply of {"total":0} calls
   * toggleButtonService(false). The stored port must parse as an int, or this throws before the
   * task runs.
   */
  private final void queryPendingAlarms() {
    ServerCheckTask serverCheckTask = new DefaultServerCheckTask();
    serverCheckTask.execute(new Callback2() {
      @Override
      public void onResult(Object json) {
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject((String) json);
        } catch (Exception e) {
          e.printStackTrace();
          toggleButtonService(true);
        }

        if (jsonObject != null) {
          try {
            int total = jsonObject.getInt("total");
            toggleButtonService(total > 0);
          } catch (JSONException e) {
            e.printStackTrace();
            toggleButtonService(true);
          }
        }
      }

      @Override
      public void onFailure() {
        toggleButtonService(true);
      }
    }, RenvaTroApplication.getAppServerData().getIp(),
        Integer.parseInt(RenvaTroApplication.getAppServerData().getPort()),
        DeviceUtils.getImei(this), "");
  }

  /**
   * Forwards any launch URI to the language screen so the link data is carried past language
   * setup.
   */
  private final void openLanguageConfig() {
    Intent intent = new Intent(this, ConfigLanguageActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("CALLED_FROM_FLOW_CONFIG", true);
    if (this.getIntent().getData() != null) {
      intent.setData(this.getIntent().getData());
    }
    startActivity(intent);
    finish();
  }

  private final void openQrLanding(String landingUrl) {
    Intent intent = new Intent(this, ConnectionChooseQRLandingActivity.class);
    intent.putExtra("landingUrl", landingUrl);
    startActivity(intent);

    finish();
  }

  private final void openSecondStep() {
    Intent intent = new Intent(this, ConnectionSecondStepActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  private final void openFirstStep() {
    startActivity(new Intent(this, ConnectionFirstStepActivity.class));
    finish();
  }

  private final void openFirstStepShowData(String protocol, String ip, String port, String name, String phone) {
    Intent showDataIntent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
    showDataIntent.putExtra("protocol", protocol);
    showDataIntent.putExtra("ip", ip);
    showDataIntent.putExtra("port", port);
    showDataIntent.putExtra("name", name);
    showDataIntent.putExtra("phone", phone);
    startActivity(showDataIntent);
    finish();
  }

  /**
   * Picks the server first: the language-based server when the feature check reports disabled,
   * otherwise a fixed host on port 443 when the dealer id resource is 0 or less; a positive id
   * keeps the stored server. The id resource must parse as an int. For example, dealer 0 with no
   * link and no stored name sets the fixed host and then requests the login.
   */
  private final void applyServerConfig(String name, String phone) {
    String dealerId = getString(R.string.id_provider);
    int dealer = Integer.parseInt(dealerId);

    if (CommonUtils.isFeatureDisabled()) {
      configureServerByLanguage();
    } else if (dealer <= 0) {
      RenvaTroApplication.getAppServerData().setPort("443");
      RenvaTroApplication.getAppServerData().setIp("https://cliente.northwind.example");
    }

    // Without a complete name and phone, or without a stored ip: a null stored name or phone opens
    // the first step when a positive dealer has no ip and requests the login otherwise; non-empty
    // stored name and phone go to terms or the security check; any other case requests the login.
    if (name == null || name.length() == 0 || phone == null || phone.length() == 0 || RenvaTroApplication.getAppServerData().getIp() == null) {
      if (RenvaTroApplication.getAppServerData() == null
          || RenvaTroApplication.getAppServerData().getName() == null
          || RenvaTroApplication.getAppServerData().getPhone() == null) {
        if (dealer > 0 && RenvaTroApplication.getAppServerData().getIp() == null) {
          openFirstStep();
        } else {
          requestLogin();
        }
        return;
      }

      CharSequence appServerName = RenvaTroApplication.getAppServerData().getName();
      if (appServerName.length() != 0) {
        CharSequence appServerPhone = RenvaTroApplication.getAppServerData().getPhone();
        if (appServerPhone.length() != 0) {
          proceedToNextScreen();
          return;
        }
      }
    } else {
      // A complete name and phone with a known ip replace the stored ones before the login.
      RenvaTroApplication.getAppServerData().setName(name);
      RenvaTroApplication.getAppServerData().setPhone(phone);
    }

    requestLogin();
  }

  private final void configureServerByLanguage() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    String from;
    if (this.getIntent().hasExtra("from")) {
      from = this.getIntent().getStringExtra("from");
    } else {
      from = "";
    }

    if (from != null
        && from.length() != 0
        && "com.renvatro.android.smartpanicsNG.FROM_IDIOMA_ACTIVITY".equals(from)) {

      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("languageForServerTrySmartPanic", Locale.getDefault().getISO3Language());
      editor.apply();
    }

    String languageForServer =
        (preferences != null)
            ? preferences.getString("languageForServerTrySmartPanic", "eng")
            : "eng";

    if (languageForServer == null) {
      languageForServer = "eng";
    }

    ServerConfig settings;
    String host;
    if ("spa".equals(languageForServer)) {
      RenvaTroApplication.getAppServerData().setPort("8085");
      settings = RenvaTroApplication.getAppServerData();
      host = "http://desktop.contoso.example";
    } else if ("por".equals(languageForServer)) {
      RenvaTroApplication.getAppServerData().setPort("444");
      settings = RenvaTroApplication.getAppServerData();
      host = "https://por.contoso.example";
    } else {
      RenvaTroApplication.getAppServerData().setPort("8080");
      settings = RenvaTroApplication.getAppServerData();
      host = "http://eng.contoso.example";
    }

    settings.setIp(host);
    RetrofitClient.resetClients();
    ServiceFactory.clearCache();
  }

  /**
   * Error goes to the second step when hasSignature is set, else the first step. The loader gets
   * an I/O scheduler and the main-thread scheduler.
   */
  private final void requestLogin() {
    DisposableObserver<LoginResponse> callback = new DisposableObserver<LoginResponse>() {

      @Override
      public void onComplete() {
      }

      @Override
      public void onError(Throwable e) {
        if (hasSignature) {
          openSecondStep();
        } else {
          openFirstStep();
        }
      }

      @Override
      public void onNext(LoginResponse loginResponse) {
        RenvaTroApplication.getSessionData().setLoginResponse(loginResponse);
        boolean missingInfo = false;
        if (loginResponse.getSmartPanic() == null) {
          if (loginResponse.getConfigurationType() != null && loginResponse.getConfiguration() != null) {
            String configurationType = loginResponse.getConfigurationType();
            String landing = loginResponse.getConfiguration().getLandingUrl();
            if ("LANDING".equals(configurationType)) {
              if (landing.length() != 0) {
                openQrLanding(landing);
                return;
              }
            }
          }
          missingInfo = true;
        } else {
          CharSequence panicName = loginResponse.getSmartPanic().getNombre();
          if (panicName.length() != 0) {
            CharSequence panicPhone = loginResponse.getSmartPanic().getTelefono();
            if (panicPhone.length() != 0) {
              RenvaTroApplication.getInstance().applyLoginResponse(loginResponse,
                  !RenvaTroApplication.getConfig().isConfigLoaded());
            } else {
              missingInfo = true;
            }
          } else {
            missingInfo = true;
          }
        }

        if (missingInfo) {
          openSecondStep();
        } else if (DealerProvider.isTermsPending()) {
          openTerms();
        } else {
          checkSecurityAndProceed();
        }
      }
    };
    // Registered before execute so onDestroy can dispose it while the request is still running.
    subscriptions.add(callback);

    EventSearchLoader loader = new EventSearchLoader(Schedulers.io(), AndroidSchedulers.mainThread());
    // The body is sent as constructed, with no fields set here.
    LoginBody body =
        new LoginBody();

    Log.d(TAG, "login body2:\n" + body);
    loader.setSearchCriteria(body);

    loader.execute(callback);
  }

  /**
   * Reads connection parameters from the code query parameter of the launch URI; keys missing from
   * the parsed map come back as null, while a launch without a URI uses empty strings.
   */
  private final void handleIntentData() {
    Uri data = this.getIntent().getData();
    String protocol;
    String ip;
    String port;
    String name;
    String phone;
    if (data != null) {
      String encodedQuery = data.getQueryParameter("code");
      HashMap<String, String> params = CommonUtils.parseUrlParts(encodedQuery);
      protocol = params.get("protocol");
      ip = params.get("ip");
      port = params.get("port");
      name = params.get("name");
      phone = params.get("phone");
    } else {
      protocol = "";
      ip = "";
      port = "";
      name = "";
      phone = "";
    }

    if (hasSignature) {
      applyServerConfig(name, phone);
    } else {
      handleDeepLink(protocol, ip, port, name, phone);
    }
  }

  private final void handleDeepLink(String protocol, String ip, String port, String name, String phone) {
    if (protocol.length() > 0 && port.length() > 0 && ip.length() > 0) {
      sendBroadcast(new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST"));
      RenvaTroApplication.getInstance().resetConnection();
      RenvaTroApplication.getAppServerData().setIp(protocol + "//" + ip);
      RenvaTroApplication.getAppServerData().setPort(port);
      openFirstStepShowData(protocol, ip, port, name, phone);
    } else if (RenvaTroApplication.getAppServerData().getIp() == null) {
      openFirstStep();
    } else if (DealerProvider.isTermsPending()) {
      openTerms();
    } else {
      checkSecurityAndProceed();
    }
  }

  private final void openTerms() {
    Intent intent = new Intent(this, TermsActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("config", true);
    startActivity(intent);
    finish();
  }

  /**
   * Biometric authentication is required only when all of these hold: the countdown is allowed or
   * events were already processed, the lock setting is exactly the string true, the app start
   * count is exactly 1, and the device reports a secure lock. Success continues to
   * launchNextScreen; an error finishes the splash without opening anything.
   */
  private final void checkSecurityAndProceed() {
    if ((!noCountdown || RenvaTroApplication.getInstance().getEventsProcessed())
        && RenvaTroApplication.getConfig().getLockEnabled() != null
        && "true".equals(RenvaTroApplication.getConfig().getLockEnabled())
        && RenvaTroApplication.getInstance().getAppStarts() == 1
        && SeguridadFragment.Companion.isDeviceSecure(this)) {

      BiometricHelper.AuthCallback callback = new BiometricHelper.AuthCallback() {
        @Override
        public void onError() {
          finish();
        }

        @Override
        public void onSuccess() {
          launchNextScreen();
        }
      };

      BiometricHelper.authenticate(this, callback);
    } else {
      launchNextScreen();
    }
  }

  /**
   * Same terms-then-security order used by handleDeepLink and the login, for callers that already
   * have complete server data.
   */
  private final void proceedToNextScreen() {
    if (DealerProvider.isTermsPending()) {
      openTerms();
    } else {
      checkSecurityAndProceed();
    }
  }

  /**
   * Button types 1 to 4 each select one service; any other type returns at once without sending a
   * command or resetting settings.
   */
  private final void toggleButtonService(boolean enable) {
    Class<?> serviceClass;
    KbeaconCommand command = enable ? KbeaconCommand.START_SCAN : KbeaconCommand.STOP_SERVICE;
    switch (RenvaTroApplication.getSessionData().getButtonType()) {
      case 1:
        serviceClass = FlicButtonService.class;
        break;
      case 2:
        serviceClass = com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService.class;
        break;
      case 3:
        serviceClass = GarnetButtonService.class;
        break;
      case 4:
        serviceClass = KbeaconButtonService.class;
        break;
      default:
        return;
    }

    // The command is passed by enum name: START_SCAN when enabling, STOP_SERVICE when disabling.
    // Type 1 also starts a second service with no command.
    RenvaTroApplication.getInstance().startBluetoothService(serviceClass, command.name());
    if (FlicButtonService.class.equals(serviceClass)) {
      RenvaTroApplication.getInstance()
          .startBluetoothService(Flic2ButtonService.class, null);
    }

    // Disabling also resets the stored Bluetooth button settings.
    if (!enable) {
      BtButtonSettings.reset();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Disposes the login observer before teardown so its navigation callbacks cannot run after
    // destroy.
    subscriptions.clear();
    super.onDestroy();
  }

  /**
   * Has no members; its only instance is the static field at the top of the class.
   */
  public static final class Companion {
    private Companion() {
    }
  }
}
