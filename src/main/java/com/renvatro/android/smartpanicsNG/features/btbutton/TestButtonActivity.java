/*
 * A fragment screen for testing a panic button. When its view is created it reads the test mode,
 * calls setWatchdogEnabled(true) through setTestMode, shows the instructions for that mode and
 * registers a local broadcast receiver for three click actions. Any of those actions swaps the
 * simulation image to the success icon; "VALRT_TEST_CLICKED" also sets ValrtService.alarmRunning.
 * The close button and onDestroy undo this by calling setWatchdogEnabled(false), clearing alarmRunning
 * and unregistering the receiver.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public final class TestButtonActivity extends Fragment {
   private final String logTag = TestButtonActivity.class.getSimpleName();
   private ImageView buttonSimulacion;
   private ImageView btnCerrar;
   private TextView instruciones;
   private IntentFilter filter;
   private int testMode;
   /**
    * Every recognised action sets the watchdog flag to true again before showing success; a null
    * or unknown action returns before the icon changes.
    */
   private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         Log.d(TestButtonActivity.this.getLogTag(), "onReceive, action: " + intent.getAction());
         if (intent.getAction() != null && intent.getAction().equals("PANIC_BUTTON_CLIKED")) {
            TestButtonActivity.applyTestMode(TestButtonActivity.this, true);
         } else if (intent.getAction() != null && intent.getAction().equals("VALRT_TEST_CLICKED")) {
            TestButtonActivity.applyTestMode(TestButtonActivity.this, true);
            ValrtService.alarmRunning = true;
         } else if (intent.getAction() != null && intent.getAction().equals("BT_TEST_CLICKED")) {
            TestButtonActivity.applyTestMode(TestButtonActivity.this, true);
         } else {
            return;
         }

         TestButtonActivity.onTestTriggered(TestButtonActivity.this);
      }
   };

   private final void bindTestViews(View view) {
      this.buttonSimulacion = view.findViewById(R.id.buttonSimulationTest);
      this.btnCerrar = view.findViewById(R.id.btnCerrar);
      this.instruciones = view.findViewById(R.id.textViewExplicacionPair);
      this.updateInstructions();

      // The same teardown as onDestroy, done here as well so the flag and receiver are reset when the
      // user closes the screen.
      this.btnCerrar.setOnClickListener(v -> {
         this.setTestMode(false);
         ValrtService.alarmRunning = false;
         LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.actionReceiver);
         this.getParentFragmentManager().popBackStack();
      });
   }

   private final void loadTestMode() {
      this.testMode = RenvaTroApplication.getAppDataManager().getTestMode();
   }

   /**
    * Mode 1 shows the Bluetooth instructions and modes 2, 3 or 4 show the V.ALRT ones; any other
    * mode keeps the text from the layout.
    */
   private final void updateInstructions() {
      if (this.testMode == 1) {
         this.instruciones.setText(this.getResources().getString(R.string.bt_btn_test_instructions));
      } else if (this.testMode == 2 || this.testMode == 3 || this.testMode == 4) {
         this.instruciones.setText(this.getResources().getString(R.string.bt_btn_valrt_test_instructions));
      }

   }

   private final void registerActionReceiver() {
      // The filter is kept in a field because onResume registers the receiver again using it.
      this.filter = new IntentFilter();
      this.filter.addAction("PANIC_BUTTON_CLIKED");
      this.filter.addAction("VALRT_TEST_CLICKED");
      this.filter.addAction("BT_TEST_CLICKED");
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.requireContext());
      broadcastManager.registerReceiver(this.actionReceiver, new IntentFilter(this.filter));
   }

   /**
    * Test mode is not stored here: the flag only sets the application's watchdog setting.
    */
   private final void setTestMode(boolean isTest) {
      RenvaTroApplication.getInstance().setWatchdogEnabled(isTest);
   }

   private final void showSuccessIcon() {
      this.buttonSimulacion.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_asistente_tb_exito));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.config_bt_test_activity, container, false);
   }

   @Override
   public void onResume() {
      // Registers the receiver with the filter built in registerActionReceiver.
      LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.actionReceiver);
      LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(this.actionReceiver, new IntentFilter(this.filter));
      super.onResume();
   }

   @Override
   public void onPause() {
      LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.actionReceiver);
      super.onPause();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Log.d(this.logTag, "onCreate");
      RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());
      // testMode must be loaded before bindTestViews, since updateInstructions reads it.
      this.loadTestMode();
      this.setTestMode(true);
      this.bindTestViews(view);
      this.registerActionReceiver();
   }

   public final String getLogTag() {
      return this.logTag;
   }

   @Override
   public void onDestroy() {
      this.setTestMode(false);
      ValrtService.alarmRunning = false;
      LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.actionReceiver);
      super.onDestroy();
   }

   /**
    * Static wrappers called from the receiver to reach the fragment's private methods.
    */
   public static final void onTestTriggered(TestButtonActivity fragment) {
      fragment.showSuccessIcon();
   }

   public static final void applyTestMode(TestButtonActivity fragment, boolean isTest) {
      fragment.setTestMode(isTest);
   }
}
