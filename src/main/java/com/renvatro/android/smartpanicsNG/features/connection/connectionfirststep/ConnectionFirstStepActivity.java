/*
 * Runs the first connection screen, where the user points the app at a server by IP and port. When
 * providerId, read from a string resource, is 0, the screen offers a QR scan or manual entry. When
 * providerId is above 0, it first fetches the application's countries, then the providers for the
 * chosen country, and fills IP and port from the chosen provider. On both paths connectFromInputs
 * strips spaces, saves the values in ConnectionPrefs and passes ip:port to ProviderConnector
 * through connectAndContinue, whose result shows a success or error panel or starts the next
 * activity. Each step is a panel, so handlers test isShown() to learn which step is on screen. A
 * hidden send-log button writes a diagnostic text file and shares it.
 */
package com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ui.countryspinner.CountryAdapter;
import app.logs.LogEntry;

import api.ProviderService;
import api.RetrofitClient;
import api.ServiceFactory;

import app.account.ApplicationCountry;
import app.account.Application2;
import app.base.BaseActivity;
import callbacks.Callback2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionFirstStepShowDataActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import app.binding.ConnectionFirstStepBinding;

import dealer.DealerProvider;

import app.alarm.dialog.CustomMessageDialog;

import app.eventlog.EventLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import network.ProviderConnector;

import provider.Provider;

import app.connection.QrPayload;
import app.login.LoginRequester;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import settings.ActivitySetup;
import settings.ConnectionPrefs;

import tracking.TrackingPreferences;

import app.util.AppConstants;
import app.util.Base64Util;
import app.util.BaseUrlProvider;
import app.util.DeviceUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
/**
 * Activity for connection setup. Every view is looked up in bindViews and kept in a field that
 * throws UninitializedPropertyAccessException if it is read before binding, so nothing may touch
 * the views before onCreate has run bindViews.
 */
public final class ConnectionFirstStepActivity extends BaseActivity {
   /**
    * Static Companion instance; the Companion class below has no members besides its two
    * constructors.
    */
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   /**
    * Tag for the Log.d calls: "@-" followed by the simple class name, which gives
    * "@-ConnectionFirstStepActivity".
    */
   private static final String logTag = "@-" + ConnectionFirstStepActivity.class.getSimpleName();
   private String backButtonPressed = "";
   /**
    * Turns true once the intro step is left, either on the first Comenzar tap or in onCreate when
    * no permission is missing. It is forwarded to ConnectionSecondStepActivity under the extra key
    * "permisisionRequested".
    */
   private boolean permissionsRequested;
   /**
    * Most recent log export task, replaced each time btnEnviarLog loads entries successfully.
    */
   private LogFileTask logFileTask;
   /**
    * Set in onCreate whenever the launch intent carries any extras; onStart then clears both
    * inputs instead of restoring the saved IP and port.
    */
   private boolean fromBackButton;
   /**
    * Full-screen loading overlay toggled by showLoading; bindViews binds it, and it must be bound
    * before any request starts.
    */
   private RelativeLayout layLoading;
   private AppCompatEditText inputIp;
   private AppCompatEditText inputPuerto;
   private CardView btnReadQR;
   private Spinner spnCountry;
   private CardView btnProvider;
   /**
    * Bound to binding.buttonTest. Throughout the class its state follows one pairing: enabled with
    * lockedColor when it can act, and disabled with buttonDisabled when it cannot.
    */
   private CardView btnAssociate;
   private LinearLayout llOtherProvider;
   private ImageView providerImage;
   private AppCompatButton btnSendLog;
   private CardView btnForm;
   private LinearLayout llBotones;
   /**
    * Panels of the provider flow. Step 1 holds the form button; steps 2 and 3 follow, and step 2
    * is skipped when useStep2 is false. The back button and connectFromInputs act on whichever of
    * them isShown().
    */
   private LinearLayout llStep1;
   private LinearLayout llStep2;
   private LinearLayout llStep3;
   /**
    * Manual IP and port panel. Its visibility tells connectFromInputs whether a tap should connect
    * or move on after a connection has already succeeded.
    */
   private LinearLayout llConnManual;
   private ScrollView svStep1;
   private LinearLayout llSelectTypeConn;
   /**
    * Success and error panels that connectAndContinue shows in place of the manual panel once the
    * connection attempt finishes.
    */
   private LinearLayout llConnSuccess;
   private LinearLayout llConnError;
   private CardView btnComenzar;
   private CardView btnVolver;
   private CardView btnManual;
   private LinearLayout llInfo;
   private LinearLayout llSteps;
   private LinearLayout llPermInfo;
   private LinearLayout llManualInfo;
   private LinearLayout llSelectTypeConnInfo;
   private TextView tvNombre;
   private ImageView ivFlecha;
   /**
    * Parsed from R.string.id_provider in onCreate. 0 selects the manual and QR flow. A positive
    * value selects the country and provider flow and is sent as the application id to
    * findApplicationById.
    */
   private int providerId;
   /**
    * Created in onCreate before bindViews; fetchProviderInfo and loadProviders throw a
    * NullPointerException through checkNotNull if it is still null.
    */
   private ProviderService providerService;
   /**
    * Providers for the selected country from the last successful fetch. It is null before any
    * fetch and becomes an empty list when the spinner goes back to its placeholder row. Both
    * provider buttons show an error toast unless it holds at least one entry.
    */
   private List<? extends Provider> providers;
   private ConnectionFirstStepBinding binding;
   /**
    * Holds pending connection observers so that onDestroy can dispose them and their callbacks
    * stop updating views of a finished activity.
    */
   private final CompositeDisposable disposables = new CompositeDisposable();
   /**
    * Stays true unless setupCountrySpinner finds exactly one country. The form and back buttons
    * read it to go straight between step 1 and step 3, passing over step 2.
    */
   private boolean useStep2 = true;
   /**
    * Attached to both inputs. After each edit it enables the associate button only when both raw
    * texts are non-empty. Spaces count here, so a port of " " enables the button, yet
    * connectFromInputs strips it to empty and shows check_fields.
    */
   private final TextWatcher fieldWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         Intrinsics.checkNotNullParameter(s, "s");
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         Intrinsics.checkNotNullParameter(s, "s");
      }

      @Override
      public void afterTextChanged(Editable s) {
         Intrinsics.checkNotNullParameter(s, "s");
         AppCompatEditText ipInput = ConnectionFirstStepActivity.this.inputIp;
         if (ipInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputIp");
         }

         // Both fields must hold text; the early return keeps the enabled state, and every other
         // case falls through to the disabled state below.
         if (String.valueOf(ipInput.getText()).length() > 0) {
            AppCompatEditText portInput = ConnectionFirstStepActivity.this.inputPuerto;
            if (portInput == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
            }

            if (String.valueOf(portInput.getText()).length() > 0) {
               CardView associate = ConnectionFirstStepActivity.this.btnAssociate;
               if (associate == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
               }

               associate.setCardBackgroundColor(ConnectionFirstStepActivity.this.getColor(R.color.lockedColor));
               associate = ConnectionFirstStepActivity.this.btnAssociate;
               if (associate == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
               }

               associate.setEnabled(true);
               return;
            }
         }

         // Reached when either field is empty: the button gets the disabled colour and stops
         // taking clicks.
         CardView associate = ConnectionFirstStepActivity.this.btnAssociate;
         if (associate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
         }

         associate.setCardBackgroundColor(ConnectionFirstStepActivity.this.getColor(R.color.buttonDisabled));
         associate = ConnectionFirstStepActivity.this.btnAssociate;
         if (associate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
         }

         associate.setEnabled(false);
      }
   };
   /**
    * Retrofit callbacks built once in the constructor and reused for every request. Retrofit
    * delivers them on the Android main thread, which lets them change views directly.
    */
   private Callback<List<Provider>> providersCallback;
   private Callback<Application2> providerInfoCallback;
   private int logoTapCount;

   /**
    * Builds the two Retrofit callbacks, which refer to this activity, and starts the logo tap
    * countdown.
    */
   public ConnectionFirstStepActivity() {
      this.providersCallback = new Callback<List<Provider>>() {
         @Override
         public void onResponse(Call<List<Provider>> call, Response<List<Provider>> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            // The overlay is hidden before the body is checked, so it is gone whatever the
            // outcome.
            ConnectionFirstStepActivity.this.showLoading(false);
            TextView field;
            if (response.isSuccessful()) {
               ConnectionFirstStepActivity.this.providers = response.body();
               // A non-empty list is kept without any message; the user opens it with the provider
               // button or the other-provider link.
               if (ConnectionFirstStepActivity.this.providers != null && !ConnectionFirstStepActivity.this.providers.isEmpty()) {
                  return;
               }

               // A null or empty body counts as failure. Clearing both inputs also makes
               // fieldWatcher disable the associate button, and then the login_error toast shows.
               field = ConnectionFirstStepActivity.this.inputIp;
               if (field == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("inputIp");
               }

               field.setText("");
               field = ConnectionFirstStepActivity.this.inputPuerto;
               if (field == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
               }

               field.setText("");
               Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
               field = ConnectionFirstStepActivity.this.inputIp;
               if (field == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("inputIp");
               }

               field.setText("");
               field = ConnectionFirstStepActivity.this.inputPuerto;
               if (field == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
               }

               field.setText("");
            }

         }

         @Override
         public void onFailure(Call<List<Provider>> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            // A network failure only hides the overlay. No message shows, and providers keeps
            // whatever list it held before.
            ConnectionFirstStepActivity.this.showLoading(false);
         }
      };
      this.providerInfoCallback = new Callback<Application2>() {
         @Override
         public void onResponse(Call<Application2> call, Response<Application2> response) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            ConnectionFirstStepActivity.this.showLoading(false);
            if (response.isSuccessful()) {
               Application2 info = response.body();
               // A successful response with no body is ignored, so the country spinner stays
               // without an adapter.
               if (info != null) {
                  ConnectionFirstStepActivity.this.setupCountrySpinner(info);
               }
            } else {
               Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
            }

         }

         @Override
         public void onFailure(Call<Application2> call, Throwable t) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(t, "t");
            // Unlike the providers callback, both kinds of failure here show the login_error
            // toast.
            Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
            ConnectionFirstStepActivity.this.showLoading(false);
         }
      };
      // Four taps reveal the send-log button, counting 4, 3, 2, 1, 0; see imgLogoAction.
      this.logoTapCount = 4;
   }

   /**
    * Runs for the associate button and for a "pais" QR code, and branches on providerId: 0 is the
    * manual flow, any other value the provider flow. A connection attempt reads both inputs,
    * removes spaces, saves the results even when they are empty, and connects only when both stay
    * non-empty. Otherwise it shows the check_fields toast.
    */
   private final void connectFromInputs() {
      String ip;
      String port;
      if (this.providerId == 0) {
         LinearLayout manual = this.llConnManual;
         if (manual == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llConnManual");
         }

         // The manual panel is hidden here after onSuccess has swapped it for the success panel,
         // and then the tap continues to ConnectionSecondStepActivity without connecting again.
         if (!manual.isShown()) {
            Intent intent = new Intent(this, ConnectionSecondStepActivity.class);
            intent.putExtra("permisisionRequested", this.permissionsRequested);
            if (this.providerId > 0) {
               DealerProvider.setSkipSetup(true);
               intent = new Intent(this, SplashActivity.class);
            }

            // A new, cleared task, so back cannot return to this setup screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
            return;
         }

         AppCompatEditText ipInput = this.inputIp;
         if (ipInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputIp");
         }

         ip = (new Regex(" ")).replace(String.valueOf(ipInput.getText()), "");
         AppCompatEditText portInput = this.inputPuerto;
         if (portInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
         }

         port = (new Regex(" ")).replace(String.valueOf(portInput.getText()), "");
         // The save comes before the empty check, so a blank field also overwrites the stored
         // value.
         this.saveConnectionPrefs(ip, port);
         Log.d(logTag, "Connecting to: " + ip + ":" + port);
         (new EventLogger()).insertLog("Connecting to : " + ip + ":" + port);
         if (!Intrinsics.areEqual(ip, "") && !Intrinsics.areEqual(port, "")) {
            if (!StringsKt.startsWith(ip, "http", false)) {
               String scheme = AppConstants.httpScheme;
               StringBuilder builder = new StringBuilder();
               ip = builder.append(scheme).append("://").append(ip).toString();
            }

            this.connectAndContinue(ip, port);
            return;
         }
      } else {
         LinearLayout step2 = this.llStep2;
         if (step2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llStep2");
         }

         // On step 2 the first associate tap only moves to step 3. There the button is disabled
         // and greyed until applyProviderJson fills the fields or the user types both values.
         if (step2.isShown()) {
            step2 = this.llStep2;
            if (step2 == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llStep2");
            }

            step2.setVisibility(View.GONE);
            LinearLayout step3 = this.llStep3;
            if (step3 == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llStep3");
            }

            step3.setVisibility(View.VISIBLE);
            CardView associate = this.btnAssociate;
            if (associate == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
            }

            associate.setEnabled(false);
            associate = this.btnAssociate;
            if (associate == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
            }

            associate.setCardBackgroundColor(this.getColor(R.color.buttonDisabled));
            return;
         }

         // From step 3, or any other state of the provider flow, the inputs are read, saved and
         // connected exactly as in the manual branch.
         AppCompatEditText ipInput = this.inputIp;
         if (ipInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputIp");
         }

         ip = (new Regex(" ")).replace(String.valueOf(ipInput.getText()), "");
         AppCompatEditText portInput = this.inputPuerto;
         if (portInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
         }

         port = (new Regex(" ")).replace(String.valueOf(portInput.getText()), "");
         this.saveConnectionPrefs(ip, port);
         Log.d(logTag, "Connecting to: " + ip + ":" + port);
         (new EventLogger()).insertLog("Connecting to : " + ip + ":" + port);
         if (!Intrinsics.areEqual(ip, "") && !Intrinsics.areEqual(port, "")) {
            if (!StringsKt.startsWith(ip, "http", false)) {
               String scheme = AppConstants.httpScheme;
               StringBuilder builder = new StringBuilder();
               ip = builder.append(scheme).append("://").append(ip).toString();
            }

            this.connectAndContinue(ip, port);
            return;
         }
      }

      // Shown from either branch when the IP or the port is empty after stripping spaces; nothing
      // is sent.
      Toast.makeText(this, R.string.check_fields, Toast.LENGTH_LONG).show();
   }

   /**
    * True only for exactly one entry. An empty list counts as several countries, so the spinner
    * path runs with just the placeholder row.
    */
   private final boolean hasSingleCountry(List<? extends ApplicationCountry> countryList) {
      return countryList.size() == 1;
   }

   /**
    * Starts the asynchronous lookup of the application whose id is providerId, sent as its decimal
    * string. providerInfoCallback hides the overlay and passes the result to setupCountrySpinner.
    */
   private final void fetchProviderInfo() {
      this.showLoading(true);
      ProviderService service = this.providerService;
      Intrinsics.checkNotNull(service);
      service.findApplicationById(String.valueOf(this.providerId)).enqueue(this.providerInfoCallback);
   }

   /**
    * Does not show the overlay itself: both callers call showLoading(true) just before, and
    * providersCallback hides it again. Both ids go out in string form.
    */
   private final void loadProviders(String countryId, String appId) {
      ProviderService service = this.providerService;
      Intrinsics.checkNotNull(service);
      service.findProvidersByCountryAndApp(countryId, appId).enqueue(this.providersCallback);
   }

   /**
    * Runs only when providerId is above 0. It binds the provider-flow views with findViewById,
    * wires the form and provider buttons, hides the R.id.contenedor view and starts the provider
    * info fetch. btnAssociate and llStep1 must already be bound, because this method disables the
    * first and a listener reads the second.
    */
   @SuppressLint({"StringFormatInvalid"})
   private final void initCountryLayout() {
      View found = this.findViewById(R.id.spnCountry);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.spnCountry)");
      this.spnCountry = (Spinner)found;
      found = this.findViewById(R.id.btnProvider);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.btnProvider)");
      this.btnProvider = (CardView)found;
      found = this.findViewById(R.id.image);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.image)");
      this.providerImage = (ImageView)found;
      found = this.findViewById(R.id.llOtherProvider);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.llOtherProvider)");
      this.llOtherProvider = (LinearLayout)found;
      found = this.findViewById(R.id.btnSendLog);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.btnSendLog)");
      this.btnSendLog = (AppCompatButton)found;
      found = this.findViewById(R.id.btnForm);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.btnForm)");
      this.btnForm = (CardView)found;
      found = this.findViewById(R.id.llBotones);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.llBotones)");
      this.llBotones = (LinearLayout)found;
      found = this.findViewById(R.id.llStep2);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.llStep2)");
      this.llStep2 = (LinearLayout)found;
      found = this.findViewById(R.id.llStep3);
      Intrinsics.checkNotNullExpressionValue(found, "findViewById(R.id.llStep3)");
      this.llStep3 = (LinearLayout)found;
      CardView form = this.btnForm;
      if (form == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnForm");
      }

      form.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // The form button needs a network connection. Without one it shows a warning dialog
            // whose accept action does nothing, and the step does not change.
            if (BaseUrlProvider.isNetworkAvailable(ConnectionFirstStepActivity.this)) {
               LinearLayout layout = ConnectionFirstStepActivity.this.llStep1;
               if (layout == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llStep1");
               }

               layout.setVisibility(View.GONE);
               layout = ConnectionFirstStepActivity.this.llBotones;
               if (layout == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llBotones");
               }

               layout.setVisibility(View.VISIBLE);
               // Single-country applications skip step 2, because setupCountrySpinner has already
               // started loading that country's providers.
               if (ConnectionFirstStepActivity.this.useStep2) {
                  layout = ConnectionFirstStepActivity.this.llStep2;
                  if (layout == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep2");
                  }
               } else {
                  layout = ConnectionFirstStepActivity.this.llStep3;
                  if (layout == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep3");
                  }
               }

               layout.setVisibility(View.VISIBLE);
            } else {
               (new CustomMessageDialog(ConnectionFirstStepActivity.this, ConnectionFirstStepActivity.this.getString(R.string.warning), ConnectionFirstStepActivity.this.getString(R.string.check_internet_conection), false, ConnectionFirstStepActivity.this.getString(R.string.accept), o -> { })).show();
            }

         }
      });
      CardView provider = this.btnProvider;
      if (provider == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnProvider");
      }

      // The provider button and, further below, the other-provider link do the same thing. Each
      // opens SelectProviderActivity with the current providers serialized by Gson and the current
      // providerId, and the choice comes back to onActivityResult under request code 2.
      provider.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            List<? extends Provider> list = ConnectionFirstStepActivity.this.providers;
            if (list != null) {
               Intrinsics.checkNotNull(list);
               if (!list.isEmpty()) {
                  Intent intent = new Intent(ConnectionFirstStepActivity.this, SelectProviderActivity.class);
                  String providersJson = (new Gson()).toJson(ConnectionFirstStepActivity.this.providers);
                  SelectProviderActivity.Companion keys = SelectProviderActivity.keys;
                  intent.putExtra(keys.listKey(), providersJson);
                  intent.putExtra(keys.idKey(), ConnectionFirstStepActivity.this.providerId);
                  ConnectionFirstStepActivity.this.startActivityForResult(intent, 2);
                  return;
               }
            }

            Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
         }
      });
      LinearLayout otherProvider = this.llOtherProvider;
      if (otherProvider == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llOtherProvider");
      }

      otherProvider.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            List<? extends Provider> list = ConnectionFirstStepActivity.this.providers;
            if (list != null) {
               Intrinsics.checkNotNull(list);
               if (!list.isEmpty()) {
                  Intent intent = new Intent(ConnectionFirstStepActivity.this, SelectProviderActivity.class);
                  String providersJson = (new Gson()).toJson(ConnectionFirstStepActivity.this.providers);
                  SelectProviderActivity.Companion keys = SelectProviderActivity.keys;
                  intent.putExtra(keys.listKey(), providersJson);
                  intent.putExtra(keys.idKey(), ConnectionFirstStepActivity.this.providerId);
                  ConnectionFirstStepActivity.this.startActivityForResult(intent, 2);
                  return;
               }
            }

            Toast.makeText(ConnectionFirstStepActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
         }
      });
      this.findViewById(R.id.contenedor).setVisibility(View.GONE);
      // The callback arrives later on the main thread, so the disabling below always happens
      // before the callback can enable anything.
      this.fetchProviderInfo();
      provider = this.btnProvider;
      if (provider == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnProvider");
      }

      provider.setEnabled(false);
      CardView associate = this.btnAssociate;
      if (associate == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
      }

      associate.setEnabled(false);
      Spinner spinner = this.spnCountry;
      if (spinner == null) {
         Intrinsics.throwUninitializedPropertyAccessException("spnCountry");
      }

      // The spinner stays enabled so a country can be picked once setupCountrySpinner gives it an
      // adapter.
      spinner.setEnabled(true);
   }

   /**
    * Used in both modes, as the manual connection button shows in either. The text watcher is
    * added on each call, so repeated bindViews calls stack watchers. They are idempotent because
    * each one only recomputes the button state.
    */
   private final void initManualLayout() {
      ConnectionFirstStepBinding viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      LinearLayout layout = viewBinding.llConnManual;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llConnManual");
      this.llConnManual = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llConnSuccess;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llConnSuccess");
      this.llConnSuccess = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llConnError;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llConnError");
      this.llConnError = layout;
      // inputIp, inputPuerto and btnManual must already be bound, as bindViews does before calling
      // this method.
      AppCompatEditText field = this.inputIp;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("inputIp");
      }

      field.addTextChangedListener(this.fieldWatcher);
      field = this.inputPuerto;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
      }

      field.addTextChangedListener(this.fieldWatcher);
      CardView manual = this.btnManual;
      if (manual == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnManual");
      }

      // Swaps the connection-type choice for the manual panel. The back and associate buttons
      // appear, and the QR and manual buttons hide, so the panels stay mutually exclusive.
      manual.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            LinearLayout section = ConnectionFirstStepActivity.this.llSelectTypeConn;
            if (section == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llSelectTypeConn");
            }

            section.setVisibility(View.GONE);
            section = ConnectionFirstStepActivity.this.llConnManual;
            if (section == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llConnManual");
            }

            section.setVisibility(View.VISIBLE);
            CardView button = ConnectionFirstStepActivity.this.btnVolver;
            if (button == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnVolver");
            }

            button.setVisibility(View.VISIBLE);
            button = ConnectionFirstStepActivity.this.btnReadQR;
            if (button == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnReadQR");
            }

            button.setVisibility(View.GONE);
            button = ConnectionFirstStepActivity.this.btnManual;
            if (button == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnManual");
            }

            button.setVisibility(View.GONE);
            button = ConnectionFirstStepActivity.this.btnAssociate;
            if (button == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
            }

            button.setVisibility(View.VISIBLE);
         }
      });
   }

   /**
    * Called from providerInfoCallback with the application's countries. With one country, the
    * spinner is hidden and that country's providers load at once. Otherwise the list is sorted by
    * country name, a placeholder row goes in at index 0, and each selection after that row loads
    * its country's providers. The list from info is sorted and extended in place, so it must be
    * mutable.
    */
   private final void setupCountrySpinner(Application2 info) {
      final List<ApplicationCountry> countryList = info.getAplicacionPaises();
      Intrinsics.checkNotNullExpressionValue(countryList, "countryList");
      if (this.hasSingleCountry(countryList)) {
         Spinner spinner = this.spnCountry;
         if (spinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spnCountry");
         }

         spinner.setVisibility(View.GONE);
         CardView provider = this.btnProvider;
         if (provider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnProvider");
         }

         provider.setEnabled(true);
         ApplicationCountry country = countryList.get(0);
         this.showLoading(true);
         this.loadProviders(String.valueOf(country.getIdPais()), String.valueOf(country.getIdApp()));
         // Makes the form and back buttons pass over step 2 from now on.
         this.useStep2 = false;
      } else {
         // Sorts names in natural String order, which puts uppercase before lowercase. A null name
         // on the second row fails the check, and on the first row it throws inside compareTo.
         CollectionsKt.sortWith(countryList, (first, second) -> {
            String name = first.getPais().getNombre();
            String otherName = second.getPais().getNombre();
            Intrinsics.checkNotNullExpressionValue(otherName, "pais2.pais.nombre");
            return name.compareTo(otherName);
         });
         // Example: countries B and A sort to A, B and then become [placeholder, A, B]; selecting
         // position 2 loads B's providers.
         countryList.add(0, ApplicationCountry.getFirstRow(this.getString(R.string.select_country)));
         ArrayAdapter<?> adapter = new CountryAdapter(this, R.layout.spinner_item, countryList);
         adapter.setDropDownViewResource(R.layout.spinner_item);
         Spinner spinner = this.spnCountry;
         if (spinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spnCountry");
         }

         spinner.setAdapter(adapter);
         spinner = this.spnCountry;
         if (spinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spnCountry");
         }

         spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The framework can pass a null view here, so it is not checked.
               CardView button = ConnectionFirstStepActivity.this.btnAssociate;
               if (button == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
               }

               // The associate button is disabled first and re-enabled only when a real country is
               // chosen.
               button.setEnabled(false);
               if (position > 0) {
                  button = ConnectionFirstStepActivity.this.btnProvider;
                  if (button == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnProvider");
                  }

                  button.setEnabled(true);
                  // position indexes countryList, which already holds the placeholder row, so it
                  // lines up with the adapter rows without any offset.
                  ApplicationCountry country = countryList.get(position);
                  ConnectionFirstStepActivity.this.showLoading(true);
                  ConnectionFirstStepActivity.this.loadProviders(String.valueOf(country.getIdPais()), String.valueOf(country.getIdApp()));
                  button = ConnectionFirstStepActivity.this.btnAssociate;
                  if (button == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                  }

                  button.setCardBackgroundColor(ConnectionFirstStepActivity.this.getColor(R.color.lockedColor));
                  button = ConnectionFirstStepActivity.this.btnAssociate;
                  if (button == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                  }

                  button.setEnabled(true);
               } else {
                  button = ConnectionFirstStepActivity.this.btnAssociate;
                  if (button == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                  }

                  button.setCardBackgroundColor(ConnectionFirstStepActivity.this.getColor(R.color.buttonDisabled));
                  button = ConnectionFirstStepActivity.this.btnAssociate;
                  if (button == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                  }

                  button.setEnabled(false);
                  button = ConnectionFirstStepActivity.this.btnProvider;
                  if (button == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnProvider");
                  }

                  button.setEnabled(false);
                  ConnectionFirstStepActivity.this.providers = CollectionsKt.emptyList();
                  AppCompatEditText field = ConnectionFirstStepActivity.this.inputIp;
                  if (field == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("inputIp");
                  }

                  field.setText("");
                  field = ConnectionFirstStepActivity.this.inputPuerto;
                  if (field == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
                  }

                  field.setText("");
               }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
         });
      }

   }

   /**
    * Applies a Provider given as JSON, which comes either from SelectProviderActivity or from a
    * "pais" QR code. It loads the provider image, fills the IP and port inputs, enables the
    * associate button, swaps the provider button for the other-provider link and sets the dealer.
    * Any exception, such as malformed JSON, is only logged, and steps already done stay applied.
    */
   private final void applyProviderJson(String providerJson) {
      try {
         Provider provider = (new Gson()).fromJson(providerJson, Provider.class);
         // A null parse result skips every change, and the screen stays as it was.
         if (provider != null) {
            // The image path joins providerId and the provider's own id; the URL is also written
            // to the debug log.
            String imgUrl = "https://provider-images.example/providerImages/" + this.providerId + "/" + provider.getId() + ".jpeg";
            Log.d("ImageProviderAdapter", "Imagen: " + imgUrl);
            // Glide options: centre crop, 25-pixel rounded corners, and a grey placeholder while
            // the image loads.
            BaseRequestOptions requestOptions = ((RequestOptions)((RequestOptions)(new RequestOptions()).centerCrop()).transform(new RoundedCorners(25)))
               .placeholder(new ColorDrawable(Color.GRAY));
            Intrinsics.checkNotNullExpressionValue(requestOptions, "RequestOptions()\n       \u2026olorDrawable(Color.GRAY))");
            RequestOptions options = (RequestOptions)requestOptions;
            RequestBuilder<Drawable> request = Glide.with(this).load(imgUrl).apply(options);
            ImageView image = this.providerImage;
            if (image == null) {
               Intrinsics.throwUninitializedPropertyAccessException("image");
            }

            request.into(image);
            AppCompatEditText field = this.inputIp;
            if (field == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputIp");
            }

            // Setting the inputs fires fieldWatcher, which already enables the button when both
            // are non-empty. The lines below enable it anyway, so it is on even if the provider
            // has an empty IP.
            field.setText(provider.getIp());
            field = this.inputPuerto;
            if (field == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
            }

            field.setText(String.valueOf(provider.getPuerto()));
            CardView associate = this.btnAssociate;
            if (associate == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
            }

            associate.setEnabled(true);
            associate = this.btnAssociate;
            if (associate == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
            }

            associate.setCardBackgroundColor(this.getColor(R.color.lockedColor));
            image = this.providerImage;
            if (image == null) {
               Intrinsics.throwUninitializedPropertyAccessException("image");
            }

            image.setVisibility(View.VISIBLE);
            CardView providerButton = this.btnProvider;
            if (providerButton == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnProvider");
            }

            // The provider button is swapped for the other-provider link, which opens the same
            // picker so the choice can be changed.
            providerButton.setVisibility(View.GONE);
            LinearLayout otherProvider = this.llOtherProvider;
            if (otherProvider == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llOtherProvider");
            }

            otherProvider.setVisibility(View.VISIBLE);
            // The dealer is set last, after every view change has succeeded.
            DealerProvider.setDealer(provider.getDealer());
         }
      } catch (Exception e) {
         Log.d(logTag, "processProvider exception: " + e.getMessage());
      }

   }

   /**
    * Stores both values through ConnectionPrefs; onStart reads them back into the inputs.
    */
   private final void saveConnectionPrefs(String ip, String port) {
      ConnectionPrefs.setIp(ip);
      ConnectionPrefs.setPort(port);
   }

   /**
    * Set to true on the "pais" QR path and to false after a picker choice or any other QR code.
    */
   private final void setLoginPending(boolean pending) {
      ConnectionPrefs.setLoginPending(pending);
   }

   /**
    * Shows the overlay and passes "ip:port" to ProviderConnector together with an observer that
    * disposables tracks. The server config and Retrofit clients change only on success. On error,
    * the manual panel and associate button hide and the error panel shows, and from there the back
    * button returns to the manual panel.
    */
   private final void connectAndContinue(final String ip, final String port) {
      this.showLoading(true);
      DisposableSingleObserver<String> callback = new DisposableSingleObserver<String>() {
         @Override
         public void onError(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            ConnectionFirstStepActivity.this.showLoading(false);
            LinearLayout manual = ConnectionFirstStepActivity.this.llConnManual;
            if (manual == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llConnManual");
            }

            manual.setVisibility(View.GONE);
            CardView associate = ConnectionFirstStepActivity.this.btnAssociate;
            if (associate == null) {
               Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
            }

            associate.setVisibility(View.GONE);
            LinearLayout error = ConnectionFirstStepActivity.this.llConnError;
            if (error == null) {
               Intrinsics.throwUninitializedPropertyAccessException("llConnError");
            }

            error.setVisibility(View.VISIBLE);
         }

         @Override
         public void onSuccess(String s) {
            Intrinsics.checkNotNullParameter(s, "s");
            ConnectionFirstStepActivity.this.showLoading(false);
            // Cached Retrofit clients and services are dropped in the same step that stores the
            // new address in the server config.
            RetrofitClient.resetClients();
            ServiceFactory.clearCache();
            RenvaTroApplication.getServerConfig().setIp(ip);
            RenvaTroApplication.getServerConfig().setPort(port);
            // Manual flow: the screen stays and shows the success panel. The next associate tap
            // then finds the manual panel hidden in connectFromInputs and moves on.
            if (ConnectionFirstStepActivity.this.getProviderId() == 0) {
               LinearLayout layout = ConnectionFirstStepActivity.this.llConnManual;
               if (layout == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llConnManual");
               }

               layout.setVisibility(View.GONE);
               layout = ConnectionFirstStepActivity.this.llConnSuccess;
               if (layout == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llConnSuccess");
               }

               layout.setVisibility(View.VISIBLE);
               CardView back = ConnectionFirstStepActivity.this.btnVolver;
               if (back == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnVolver");
               }

               back.setVisibility(View.GONE);
            } else {
               // Any non-zero providerId. A positive one sets DealerProvider's skip-setup flag and
               // goes to SplashActivity instead; the permission extra is set only on the
               // second-step intent, so the splash intent has none.
               Intent intent = new Intent(ConnectionFirstStepActivity.this, ConnectionSecondStepActivity.class);
               intent.putExtra("permisisionRequested", ConnectionFirstStepActivity.this.permissionsRequested);
               if (ConnectionFirstStepActivity.this.getProviderId() > 0) {
                  DealerProvider.setSkipSetup(true);
                  intent = new Intent(ConnectionFirstStepActivity.this, SplashActivity.class);
               }

               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               ConnectionFirstStepActivity.this.startActivity(intent);
               ConnectionFirstStepActivity.this.finish();
            }

         }
      };
      ProviderConnector.subscribe(ip + ":" + port, callback);
      // Added after subscribe has been called; onDestroy disposes everything in this collection.
      this.disposables.add(callback);
   }

   /**
    * Must run after binding is inflated. It adds the country layout to the manual one when
    * providerId is above 0, so providerId must already be set.
    */
   protected void bindViews() {
      ConnectionFirstStepBinding viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      AppCompatEditText field = viewBinding.inputIp;
      Intrinsics.checkNotNullExpressionValue(field, "binding.inputIp");
      this.inputIp = field;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      field = viewBinding.inputPuerto;
      Intrinsics.checkNotNullExpressionValue(field, "binding.inputPuerto");
      this.inputPuerto = field;
      View loading = this.findViewById(R.id.loading);
      Intrinsics.checkNotNullExpressionValue(loading, "findViewById(R.id.loading)");
      this.layLoading = (RelativeLayout)loading;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      CardView card = viewBinding.buttonTest;
      Intrinsics.checkNotNullExpressionValue(card, "binding.buttonTest");
      this.btnAssociate = card;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      card = viewBinding.buttonReadQR;
      Intrinsics.checkNotNullExpressionValue(card, "binding.buttonReadQR");
      this.btnReadQR = card;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      card = viewBinding.btnVolver;
      Intrinsics.checkNotNullExpressionValue(card, "binding.btnVolver");
      this.btnVolver = card;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      ScrollView scroll = viewBinding.svStep1;
      Intrinsics.checkNotNullExpressionValue(scroll, "binding.svStep1");
      this.svStep1 = scroll;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      TextView nameText = viewBinding.tvNombre;
      Intrinsics.checkNotNullExpressionValue(nameText, "binding.tvNombre");
      this.tvNombre = nameText;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      ImageView arrow = viewBinding.ivFlecha;
      Intrinsics.checkNotNullExpressionValue(arrow, "binding.ivFlecha");
      this.ivFlecha = arrow;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      card = viewBinding.btnComenzar;
      Intrinsics.checkNotNullExpressionValue(card, "binding.btnComenzar");
      this.btnComenzar = card;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      LinearLayout layout = viewBinding.llSelectTypeConn;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llSelectTypeConn");
      this.llSelectTypeConn = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      card = viewBinding.btnManual;
      Intrinsics.checkNotNullExpressionValue(card, "binding.btnManual");
      this.btnManual = card;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llSteps;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llSteps");
      this.llSteps = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llInfo;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llInfo");
      this.llInfo = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llPermInfo;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llPermInfo");
      this.llPermInfo = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llManualInfo;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llManualInfo");
      this.llManualInfo = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llSelectTypeConnInfo;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llSelectTypeConnInfo");
      this.llSelectTypeConnInfo = layout;
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      layout = viewBinding.llStep1;
      Intrinsics.checkNotNullExpressionValue(layout, "binding.llStep1");
      this.llStep1 = layout;
      // The associate button starts disabled; fieldWatcher, a spinner choice or applyProviderJson
      // enable it later.
      CardView associate = this.btnAssociate;
      if (associate == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
      }

      associate.setEnabled(false);
      viewBinding = this.binding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      TextView versionText = viewBinding.tvAppVersion;
      Intrinsics.checkNotNullExpressionValue(versionText, "binding.tvAppVersion");
      versionText.setText(this.getString(R.string.app_name) + " V24.11.21");
      if (this.providerId > 0) {
         this.initCountryLayout();
      }

      this.initManualLayout();
      // btnSendLog is looked up here again, so both flows have it bound for imgLogoAction.
      this.btnSendLog = this.findViewById(R.id.btnSendLog);

      CardView button = this.btnAssociate;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
      }

      // The associate button always goes through connectFromInputs, which picks its action from
      // the panel currently visible.
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            ConnectionFirstStepActivity.this.connectFromInputs();
         }
      });
      button = this.btnReadQR;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnReadQR");
      }

      // Without network access the QR button shows the same warning dialog as the form button and
      // does not start the scanner.
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            if (BaseUrlProvider.isNetworkAvailable(ConnectionFirstStepActivity.this)) {
               // Request code 1 routes the scan to onActivityResult. Without the permission,
               // getMissingPermissions is called but its result is unused here.
               if (ContextCompat.checkSelfPermission(ConnectionFirstStepActivity.this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                  ConnectionFirstStepActivity.this.startActivityForResult(new Intent(ConnectionFirstStepActivity.this, QrScannerActivity.class), 1);
               } else {
                  Toast.makeText(ConnectionFirstStepActivity.this, R.string.permission_denied_android, Toast.LENGTH_LONG).show();
                  ConnectionFirstStepActivity.this.getMissingPermissions();
               }
            } else {
               (new CustomMessageDialog(ConnectionFirstStepActivity.this, ConnectionFirstStepActivity.this.getString(R.string.warning), ConnectionFirstStepActivity.this.getString(R.string.check_internet_conection), false, ConnectionFirstStepActivity.this.getString(R.string.accept), o -> { })).show();
            }

         }
      });
      button = this.btnVolver;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnVolver");
      }

      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            View target;
            // Back walks step 2 to step 1, or step 3 to step 2 (or to step 1 when step 2 is
            // skipped). The manual and error panels go back as in the manual build. With none of
            // them showing it does nothing.
            if (ConnectionFirstStepActivity.this.providerId != 0 && !ConnectionFirstStepActivity.this.llConnManual.isShown() && !ConnectionFirstStepActivity.this.llConnError.isShown()) {
               LinearLayout section = ConnectionFirstStepActivity.this.llStep2;
               if (section == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llStep2");
               }

               // Step 2 showing: the buttons row hides along with step 2, and the shared last line
               // shows step 1.
               if (section.isShown()) {
                  section = ConnectionFirstStepActivity.this.llBotones;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llBotones");
                  }

                  section.setVisibility(View.GONE);
                  section = ConnectionFirstStepActivity.this.llStep2;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep2");
                  }

                  section.setVisibility(View.GONE);
                  target = ConnectionFirstStepActivity.this.llStep1;
                  if (target == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep1");
                  }
               } else {
                  section = ConnectionFirstStepActivity.this.llStep3;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep3");
                  }

                  if (!section.isShown()) {
                     return;
                  }

                  section = ConnectionFirstStepActivity.this.llStep3;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep3");
                  }

                  section.setVisibility(View.GONE);
                  // Returning to step 2 enables associate with lockedColor again, because on step
                  // 2 that button only advances.
                  if (ConnectionFirstStepActivity.this.useStep2) {
                     section = ConnectionFirstStepActivity.this.llStep2;
                     if (section == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llStep2");
                     }

                     section.setVisibility(View.VISIBLE);
                     CardView associate = ConnectionFirstStepActivity.this.btnAssociate;
                     if (associate == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                     }

                     associate.setEnabled(true);
                     associate = ConnectionFirstStepActivity.this.btnAssociate;
                     if (associate == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                     }

                     associate.setCardBackgroundColor(ConnectionFirstStepActivity.this.getColor(R.color.lockedColor));
                     return;
                  }

                  section = ConnectionFirstStepActivity.this.llBotones;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llBotones");
                  }

                  section.setVisibility(View.GONE);
                  target = ConnectionFirstStepActivity.this.llStep1;
                  if (target == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llStep1");
                  }
               }
            } else {
               LinearLayout error = ConnectionFirstStepActivity.this.llConnError;
               if (error == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llConnError");
               }

               // Manual panel showing: go back to the connection-type choice, clear both inputs,
               // show the QR and manual buttons again, and hide back and associate.
               if (!error.isShown()) {
                  LinearLayout section = ConnectionFirstStepActivity.this.llConnManual;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llConnManual");
                  }

                  section.setVisibility(View.GONE);
                  section = ConnectionFirstStepActivity.this.llSelectTypeConn;
                  if (section == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("llSelectTypeConn");
                  }

                  section.setVisibility(View.VISIBLE);
                  AppCompatEditText field = ConnectionFirstStepActivity.this.inputIp;
                  if (field == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("inputIp");
                  }

                  field.setText("");
                  field = ConnectionFirstStepActivity.this.inputPuerto;
                  if (field == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
                  }

                  field.setText("");
                  CardView card = ConnectionFirstStepActivity.this.btnVolver;
                  if (card == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnVolver");
                  }

                  card.setVisibility(View.GONE);
                  card = ConnectionFirstStepActivity.this.btnReadQR;
                  if (card == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnReadQR");
                  }

                  card.setVisibility(View.VISIBLE);
                  card = ConnectionFirstStepActivity.this.btnManual;
                  if (card == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnManual");
                  }

                  card.setVisibility(View.VISIBLE);
                  card = ConnectionFirstStepActivity.this.btnAssociate;
                  if (card == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
                  }

                  card.setVisibility(View.GONE);
                  return;
               }

               // Error panel showing: go back to the manual panel and, through the shared last
               // line, show its associate button. The inputs keep their text so the user can edit
               // and retry.
               error = ConnectionFirstStepActivity.this.llConnError;
               if (error == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llConnError");
               }

               error.setVisibility(View.GONE);
               LinearLayout manual = ConnectionFirstStepActivity.this.llConnManual;
               if (manual == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llConnManual");
               }

               manual.setVisibility(View.VISIBLE);
               target = ConnectionFirstStepActivity.this.btnAssociate;
               if (target == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnAssociate");
               }
            }

            // Shared last step: shows whichever panel or button the branches above picked.
            target.setVisibility(View.VISIBLE);
         }
      });
      button = this.btnComenzar;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
      }

      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // First tap: the label becomes "next", the arrow shows and missing permissions are
            // requested while the intro stays on screen. The second tap, or onCreate when nothing
            // is missing, hides the intro and shows step 1 with the connection-type choice.
            if (!ConnectionFirstStepActivity.this.permissionsRequested) {
               ConnectionFirstStepActivity.this.permissionsRequested = true;
               TextView name = ConnectionFirstStepActivity.this.tvNombre;
               if (name == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("tvNombre");
               }

               name.setText(ConnectionFirstStepActivity.this.getString(R.string.next));
               ImageView arrowImage = ConnectionFirstStepActivity.this.ivFlecha;
               if (arrowImage == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("ivFlecha");
               }

               arrowImage.setVisibility(View.VISIBLE);
               ConnectionFirstStepActivity.this.requestPermissions(ConnectionFirstStepActivity.this.getMissingPermissions());
            } else {
               ScrollView step1Scroll = ConnectionFirstStepActivity.this.svStep1;
               if (step1Scroll == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("svStep1");
               }

               step1Scroll.setVisibility(View.GONE);
               CardView start = ConnectionFirstStepActivity.this.btnComenzar;
               if (start == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
               }

               start.setVisibility(View.GONE);
               LinearLayout section = ConnectionFirstStepActivity.this.llStep1;
               if (section == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llStep1");
               }

               section.setVisibility(View.VISIBLE);
               section = ConnectionFirstStepActivity.this.llSelectTypeConn;
               if (section == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("llSelectTypeConn");
               }

               section.setVisibility(View.VISIBLE);
               CardView card = ConnectionFirstStepActivity.this.btnReadQR;
               if (card == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnReadQR");
               }

               card.setVisibility(View.VISIBLE);
               card = ConnectionFirstStepActivity.this.btnManual;
               if (card == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnManual");
               }

               card.setVisibility(View.VISIBLE);
            }

         }
      });
   }

   public final int getProviderId() {
      return this.providerId;
   }

   /**
    * Needs layLoading bound by bindViews; a call before that throws.
    */
   public final void showLoading(boolean state) {
      RelativeLayout loading = this.layLoading;
      if (state) {
         if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layLoading");
         }

         loading.setVisibility(View.VISIBLE);
      } else {
         if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layLoading");
         }

         loading.setVisibility(View.GONE);
      }

   }

   /**
    * Shows the overlay and loads log entries through LoginRequester. On success, LogFileTask
    * writes and shares them on AsyncTask's thread pool. Both outcomes then run bindViews again,
    * which rebinds views, re-adds listeners and, when providerId is above 0, fetches provider info
    * again.
    */
   public final void btnEnviarLog(View v) {
      this.showLoading(true);
      (new LoginRequester()).loadLogEntries(new Callback2() {
         @Override
         public void onSuccess(Object result) {
            Intrinsics.checkNotNullParameter(result, "result");

            try {
               // Any exception while creating or starting the task is dropped, and bindViews still
               // runs below.
               ConnectionFirstStepActivity.this.logFileTask = ConnectionFirstStepActivity.this.new LogFileTask((List)result);
               LogFileTask task = ConnectionFirstStepActivity.this.logFileTask;
               if (task != null) {
                  task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
               }
            } catch (Exception e) {
            }

            ConnectionFirstStepActivity.this.bindViews();
         }

         @Override
         public void onFailure() {
            ConnectionFirstStepActivity.this.bindViews();
         }
      }, -1);
   }

   /**
    * Closes all four info panels (general, permissions, connection type, manual) and shows the
    * steps again.
    */
   public final void btnCerrarInfo(View v) {
      LinearLayout layout = this.llInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llInfo");
      }

      layout.setVisibility(View.GONE);
      layout = this.llPermInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llPermInfo");
      }

      layout.setVisibility(View.GONE);
      layout = this.llSelectTypeConnInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSelectTypeConnInfo");
      }

      layout.setVisibility(View.GONE);
      layout = this.llManualInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llManualInfo");
      }

      layout.setVisibility(View.GONE);
      layout = this.llSteps;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSteps");
      }

      layout.setVisibility(View.VISIBLE);
   }

   /**
    * Replaces the steps with the connection-type info inside the general info panel; btnCerrarInfo
    * reverses this.
    */
   public final void infoTipoConn(View v) {
      LinearLayout layout = this.llSteps;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSteps");
      }

      layout.setVisibility(View.GONE);
      layout = this.llSelectTypeConnInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSelectTypeConnInfo");
      }

      layout.setVisibility(View.VISIBLE);
      layout = this.llInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llInfo");
      }

      layout.setVisibility(View.VISIBLE);
   }

   /**
    * Replaces the steps with the manual-entry info inside the general info panel; btnCerrarInfo
    * reverses this.
    */
   public final void infoManual(View v) {
      LinearLayout layout = this.llSteps;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSteps");
      }

      layout.setVisibility(View.GONE);
      layout = this.llManualInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llManualInfo");
      }

      layout.setVisibility(View.VISIBLE);
      layout = this.llInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llInfo");
      }

      layout.setVisibility(View.VISIBLE);
   }

   /**
    * Same effect as infoPermissions: the steps hide and the permissions info shows inside the
    * general panel.
    */
   public final void infoPermisos(View v) {
      LinearLayout layout = this.llSteps;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSteps");
      }

      layout.setVisibility(View.GONE);
      layout = this.llPermInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llPermInfo");
      }

      layout.setVisibility(View.VISIBLE);
      layout = this.llInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llInfo");
      }

      layout.setVisibility(View.VISIBLE);
   }

   /**
    * Taps after the fourth push the counter below zero, so it never reaches zero again and the
    * reveal happens once per activity instance.
    */
   public final void imgLogoAction(View v) {
      // the send-log button shows up after four taps on the logo
      if (--this.logoTapCount == 0) {
         AppCompatButton sendLog = this.btnSendLog;
         if (sendLog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSendLog");
         }

         sendLog.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Unlike btnCerrarInfo, this hides only the general and permissions panels before showing the
    * steps, so a visible connection-type or manual info panel stays visible.
    */
   public final void btnCloseInfo(View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      LinearLayout layout = this.llInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llInfo");
      }

      layout.setVisibility(View.GONE);
      layout = this.llPermInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llPermInfo");
      }

      layout.setVisibility(View.GONE);
      layout = this.llSteps;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSteps");
      }

      layout.setVisibility(View.VISIBLE);
   }

   /**
    * Replaces the steps with the permissions info inside the general panel; it checks that view is
    * non-null, which infoPermisos does not.
    */
   public final void infoPermissions(View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      LinearLayout layout = this.llSteps;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llSteps");
      }

      layout.setVisibility(View.GONE);
      layout = this.llPermInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llPermInfo");
      }

      layout.setVisibility(View.VISIBLE);
      layout = this.llInfo;
      if (layout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("llInfo");
      }

      layout.setVisibility(View.VISIBLE);
   }

   /**
    * Request code 1 is the QR scanner and 2 the provider picker; any other code is ignored.
    */
   @Override
   @SuppressLint({"StringFormatInvalid"})
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      String code;
      switch(requestCode) {
      case 1:
         // A cancelled scan does nothing.
         if (resultCode != RESULT_OK) {
            return;
         }

         // code stays null when no data comes back; only the "pais" test below guards against
         // null.
         code = null;
         if (data != null) {
            code = data.getStringExtra("code");
         }

         // A scanned code starting with "pais" is treated as provider JSON: it fills the fields
         // and connects at once. Any other code goes through QrPayload and hands off to the
         // show-data screen.
         if (code != null && StringsKt.startsWith(code, "pais", false)) {
            // connectFromInputs then acts on whatever panel is visible, so depending on the step
            // it may advance or move on instead of connecting.
            this.setLoginPending(true);
            this.applyProviderJson(code);
            this.connectFromInputs();
         } else {
            this.setLoginPending(false);
            QrPayload payload = QrPayload.parse(code);
            CharSequence qrIp = payload.getIp();
            Intrinsics.checkNotNullExpressionValue(qrIp, "lparm.ip");
            // An empty IP or port returns without a message and leaves the screen as it was.
            if (qrIp.length() == 0) {
               return;
            }

            CharSequence qrPort = payload.getPort();
            Intrinsics.checkNotNullExpressionValue(qrPort, "lparm.port");
            if (qrPort.length() == 0) {
               return;
            }

            Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
            // The client and service caches are reset before leaving, so the next screen builds
            // clients for the scanned server.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every QrPayload field is passed on, and "from_activity" tells the next screen that
            // this one sent it.
            intent.putExtra("protocol", payload.getProtocol());
            intent.putExtra("ip", payload.getIp());
            intent.putExtra("port", payload.getPort());
            intent.putExtra("name", payload.getName());
            intent.putExtra("phone", payload.getPhone());
            intent.putExtra("accountId", payload.getAccountId());
            intent.putExtra("grupoId", payload.getGroupId());
            intent.putExtra("from_activity", "act_first_step");
            RetrofitClient.resetClients();
            ServiceFactory.clearCache();
            this.startActivity(intent);
            this.finish();
         }
         break;
      case 2:
         // The picker returns the chosen Provider as JSON under its result key. A cancel or a
         // missing value changes nothing.
         code = data != null ? data.getStringExtra(SelectProviderActivity.keys.resultKey()) : null;
         if (resultCode == RESULT_OK && code != null) {
            this.setLoginPending(false);
            this.applyProviderJson(code);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Does not call super. It blanks the server address, IP "" and port "0", and then finishes.
    */
   @Override
   public void onBackPressed() {
      RenvaTroApplication.getServerConfig().setIp("");
      RenvaTroApplication.getServerConfig().setPort("0");
      this.finish();
   }

   /**
    * Order matters: providerId and providerService are set before bindViews, which may start the
    * provider fetch, and the binding is inflated and set as content before any view is read.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle extras = this.getIntent().getExtras();
      // If the intent has any extras, they must include "back_button_pressed"; otherwise
      // checkNotNull throws.
      if (extras != null) {
         String pressed = extras.getString("back_button_pressed");
         Intrinsics.checkNotNull(pressed);
         this.backButtonPressed = pressed;
         this.fromBackButton = true;
      }

      String idProvider = this.getString(R.string.id_provider);
      Intrinsics.checkNotNullExpressionValue(idProvider, "getString(R.string.id_provider)");
      // R.string.id_provider must hold a decimal integer, or parseInt throws
      // NumberFormatException.
      this.providerId = Integer.parseInt(idProvider);
      this.providerService = ServiceFactory.getProviderService();
      ConnectionFirstStepBinding viewBinding = ConnectionFirstStepBinding.inflate(this.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(viewBinding, "inflate(layoutInflater)");
      this.binding = viewBinding;
      if (viewBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
      }

      this.setContentView(viewBinding.getRoot());
      ActivitySetup.applyTo(this);
      Log.d(logTag, "onCreate");
      this.applyBranding();
      this.bindViews();
      // With no missing permissions the intro is skipped, just as a second Comenzar tap would skip
      // it.
      if (this.getMissingPermissions().size() == 0) {
         ScrollView step1Scroll = this.svStep1;
         if (step1Scroll == null) {
            Intrinsics.throwUninitializedPropertyAccessException("svStep1");
         }

         step1Scroll.setVisibility(View.GONE);
         CardView start = this.btnComenzar;
         if (start == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnComenzar");
         }

         start.setVisibility(View.GONE);
         this.permissionsRequested = true;
         LinearLayout section = this.llStep1;
         if (section == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llStep1");
         }

         section.setVisibility(View.VISIBLE);
         section = this.llSelectTypeConn;
         if (section == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llSelectTypeConn");
         }

         section.setVisibility(View.VISIBLE);
         CardView card = this.btnReadQR;
         if (card == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnReadQR");
         }

         card.setVisibility(View.VISIBLE);
         card = this.btnManual;
         if (card == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnManual");
         }

         card.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Disposing stops the callbacks of a pending connection, which would otherwise update views of
    * this finished activity.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      this.disposables.dispose();
   }

   /**
    * Runs after onCreate and each time the screen comes back. With fromBackButton both inputs are
    * cleared. Otherwise the saved values are restored, each only when non-empty, so an empty saved
    * port leaves the port field as it was.
    */
   @Override
   protected void onStart() {
      super.onStart();
      CharSequence ip = ConnectionPrefs.getIp();
      CharSequence port = ConnectionPrefs.getPort();
      AppCompatEditText field;
      if (this.fromBackButton) {
         field = this.inputIp;
         if (field == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputIp");
         }

         // port is blanked so that the shared setText at the end clears the port field as well.
         port = "";
         field.setText("");
         field = this.inputPuerto;
         if (field == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
         }
      } else {
         Intrinsics.checkNotNullExpressionValue(ip, "ip");
         if (ip.length() > 0) {
            field = this.inputIp;
            if (field == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputIp");
            }

            field.setText(ip);
         }

         Intrinsics.checkNotNullExpressionValue(port, "port");
         if (port.length() <= 0) {
            return;
         }

         field = this.inputPuerto;
         if (field == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
         }
      }

      field.setText(port);
   }

   /**
    * Saves both inputs with spaces removed so onStart can restore them. Empty fields overwrite the
    * stored values.
    */
   @Override
   protected void onStop() {
      super.onStop();
      AppCompatEditText field = this.inputIp;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("inputIp");
      }

      String ip = (new Regex(" ")).replace(String.valueOf(field.getText()), "");
      field = this.inputPuerto;
      if (field == null) {
         Intrinsics.throwUninitializedPropertyAccessException("inputPuerto");
      }

      String port = String.valueOf(field.getText());
      this.saveConnectionPrefs(ip, (new Regex(" ")).replace(port, ""));
   }

   /**
    * Holder with no members; its public constructor ignores the marker argument and calls the
    * private one.
    */
   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }

   /**
    * Writes a diagnostic text file on a background thread, then offers it through a share chooser
    * on the main thread. Its input is the entry list given to the constructor, and a null result
    * means the write failed and nothing is shared.
    */
   public final class LogFileTask extends AsyncTask<Void, Void, File> {
      private List<? extends LogEntry> logEntries;

      @Override
      protected File doInBackground(Void... params) {
         Intrinsics.checkNotNullParameter(params, "p0");
         File file;
         try {
            // The date uses the pattern ddMMyyyy with a US locale: two-digit day, two-digit month,
            // four-digit year. A formatting error falls back to an empty date text.
            Date currDate = Calendar.getInstance().getTime();
            DateFormat format = new SimpleDateFormat("ddMMyyyy", Locale.US);
            String dateText;
            try {
               dateText = format.format(currDate);
               Intrinsics.checkNotNullExpressionValue(dateText, "format.format(currDate)");
            } catch (Exception e) {
               e.printStackTrace();
               dateText = "";
            }

            // A null phone becomes empty, so the file name starts "SP-Logs-Android-_" before the
            // date.
            String phone;
            if (RenvaTroApplication.getServerConfig().getPhone() != null) {
               phone = RenvaTroApplication.getServerConfig().getPhone();
               Intrinsics.checkNotNullExpressionValue(phone, "getAppServerData().phone");
            } else {
               phone = "";
            }

            // Written to getCacheDir(), which onPostExecute then shares through FileProvider; a
            // file with the same name is overwritten.
            file = new File(ConnectionFirstStepActivity.this.getCacheDir(), "SP-Logs-Android-" + phone + "_" + dateText + ".txt");
            // try-with-resources closes the stream even when a write throws, and the outer catch
            // then returns null.
            try (FileOutputStream stream = new FileOutputStream(file)) {
            String fireDescription = RenvaTroApplication.getReaderConfig().getFireDescription();
            String assistDesc = "NO DATA";
            // Fire and assistance descriptions that are null or empty are written as "NO DATA".
            String fireDesc = fireDescription != null && !Intrinsics.areEqual(RenvaTroApplication.getReaderConfig().getFireDescription(), "") ? RenvaTroApplication.getReaderConfig().getFireDescription() : "NO DATA";
            if (RenvaTroApplication.getReaderConfig().getAssistanceDescription() != null && !Intrinsics.areEqual(RenvaTroApplication.getReaderConfig().getAssistanceDescription(), "")) {
               assistDesc = RenvaTroApplication.getReaderConfig().getAssistanceDescription();
            }

            // The "Additional" line joins IP, port, name, phone and the device IMEI with "|" and
            // writes them Base64-encoded.
            String loginData = RenvaTroApplication.getServerConfig().getIp() + "|" + RenvaTroApplication.getServerConfig().getPort() + "|" + RenvaTroApplication.getServerConfig().getName() + "|" + RenvaTroApplication.getServerConfig().getPhone() + "|" + DeviceUtils.getImei(ConnectionFirstStepActivity.this);
            Charset charset = Charsets.UTF_8;
            byte[] bytes = loginData.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            String additional = Base64Util.encode(bytes);
            // Every line in the file ends with a bare carriage return "\r", not "\n".
            bytes = "Login Data\r".getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            stream.write(bytes);
            // Tracking states 0, 1 and 2 print as NOT AVAILABLE, DISABLED and ENABLED; any other
            // value prints as empty.
            String trackingEnabled = TrackingPreferences.getTrackingEnabled() == 0 ? "NOT AVAILABLE"
               : TrackingPreferences.getTrackingEnabled() == 1 ? "DISABLED" : TrackingPreferences.getTrackingEnabled() == 2 ? "ENABLED" : "";
            bytes = ("IP Login: " + RenvaTroApplication.getServerConfig().getIp() + "\rPort Login: " + RenvaTroApplication.getServerConfig().getPort() + "\rName: " + RenvaTroApplication.getServerConfig().getName() + "\rPhone Number: " + RenvaTroApplication.getServerConfig().getPhone() + "\rIpReader Email: " + RenvaTroApplication.getReaderConfig().getReaderEmail() + "\rAlarm Call Number: " + RenvaTroApplication.getReaderConfig().getAlarmCallNumber() + "\rSos Alarm Code: " + RenvaTroApplication.getReaderConfig().getSosAlarmCode() + "\rSos Cancel Alarm Code: " + RenvaTroApplication.getReaderConfig().getSosCancelAlarmCode() + "\rAssistance Alarm Code: " + RenvaTroApplication.getReaderConfig().getAssistanceAlarmCode() + "\rAssistance Cancel Alarm Code: " + RenvaTroApplication.getReaderConfig().getAssistanceCancelAlarmCode() + "\rFire Alarm Code: " + RenvaTroApplication.getReaderConfig().getFireAlarmCode() + "\rFire Cancel Alarm Code: " + RenvaTroApplication.getReaderConfig().getFireCancelAlarmCode() + "\rTest Alarm Code: " + RenvaTroApplication.getReaderConfig().getTestAlarmCode() + "\rFire Alarm Descripcion: " + fireDesc + "\rAssistance Alarm Descripcion: " + assistDesc + "\rDelayed ON MY WAY timer start: " + RenvaTroApplication.getReaderConfig().getOnMyWayStartTimer() + "\rDelayed ON MY WAY timer cancel: " + RenvaTroApplication.getReaderConfig().getOnMyWayCancelTimer() + "\rDelayed ON MY WAY fire now: " + RenvaTroApplication.getReaderConfig().getOnMyWayFireNow() + "\rDelayed ON MY WAY set min: " + RenvaTroApplication.getReaderConfig().getOnMyWaySetMin() + "\r\rTRACKER INFO: \rTracking Enabled: " + trackingEnabled + "\rTracking Distance: " + TrackingPreferences.getTrackingDistance() + "m\rTracking Time: " + TrackingPreferences.getTrackingTime() + "'\r\rPush Token: " + RenvaTroApplication.getConfig().getPushToken() + "\r\rAdditional: " + additional + "\r\r").getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            stream.write(bytes);
            // The resolution line takes width and height from the default display and the density
            // in dpi from DisplayMetrics.
            DisplayMetrics metrics = new DisplayMetrics();
            ConnectionFirstStepActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            bytes = ("Device Model: " + Build.MODEL + "\rSystem version: " + System.getProperty("os.version") + "\rScreen resolution: " + ConnectionFirstStepActivity.this.getWindowManager().getDefaultDisplay().getWidth() + ", " + ConnectionFirstStepActivity.this.getWindowManager().getDefaultDisplay().getHeight() + "(" + metrics.densityDpi + "dpi)\r\r").getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            stream.write(bytes);
            PackageManager packageManager = ConnectionFirstStepActivity.this.getPackageManager();
            String packageName = ConnectionFirstStepActivity.this.getPackageName();
            // getPackageInfo can throw NameNotFoundException, which the general catch below
            // handles.
            bytes = ("Application Version: " + packageManager.getPackageInfo(packageName, 0).versionName + "\r\r").getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            stream.write(bytes);
            bytes = "Alarms Data\r".getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            stream.write(bytes);
            // Each entry gives one line: day, hour, a label, code, ack and JSON. The label is the
            // action, or the name when the action is empty.
            int size = this.logEntries.size();

            for(int i = 0; i < size; ++i) {
               LogEntry entry = this.logEntries.get(i);
               byte[] line = (entry.getDay() + " " + entry.getHour() + " " + (Intrinsics.areEqual(entry.getAction(), "") ? entry.getName() : entry.getAction()) + " " + entry.getCode() + " " + entry.getAck() + " " + entry.getJson() + "\r").getBytes(Charsets.UTF_8);
               Intrinsics.checkNotNullExpressionValue(line, "this as java.lang.String).getBytes(charset)");
               stream.write(line);
            }
            }
         } catch (Exception e) {
            // Any failure returns null, and onPostExecute skips the share; a partly written file
            // stays in the cache.
            e.printStackTrace();
            file = null;
         }

         return file;
      }

      @Override
      protected void onPostExecute(File result) {
         super.onPostExecute(result);
         ConnectionFirstStepActivity.this.showLoading(false);
         if (result != null) {
            Uri uri = FileProvider.getUriForFile(ConnectionFirstStepActivity.this.getApplicationContext(), "com.renvatro.Smartpanics.LDSeguridad3.provider", result);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{RenvaTroApplication.getReaderConfig().getReaderEmail()});
            intent.putExtra("android.intent.extra.SUBJECT", "Log SmartPanics");
            intent.putExtra("android.intent.extra.TEXT", "");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType("text/plain");
            ConnectionFirstStepActivity.this.startActivity(Intent.createChooser(intent, "SmartPanics Logs"));
         }

      }

      /**
       * The entry list must not be null; doInBackground reads it once, in order.
       */
      public LogFileTask(List<? extends LogEntry> entries) {
         super();
         Intrinsics.checkNotNullParameter(entries, "mLogList");
         this.logEntries = entries;
      }
   }
}
