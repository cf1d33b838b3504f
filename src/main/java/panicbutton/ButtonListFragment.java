/*
 * Lists the Bluetooth beacons found by a scan and lets the user pick one. onCreateView inflates
 * the binding. onViewCreated then builds the RecyclerView with a BeaconListAdapter and asks the
 * parent container to start scanning. Each KBeacon delivered to onEvent is added to the adapter on
 * the UI thread. Tapping a row makes the parent show its loading state and posts a BeaconEvent for
 * that beacon, while Bluetooth turning on triggers a new scan unless a button is already
 * connected. onStart registers both the bus subscriber and the state receiver, and onStop removes them
 * again.
 */
package panicbutton;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FragmentButtonListBinding;

import com.kkmcn.kbeaconlib2.KBeacon;

import bluetooth.beacons.BeaconListAdapter;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonContainerFragment;

import events.BeaconEvent;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ReceiverRegistrar;

import kotlin.Unit;

public final class ButtonListFragment extends Fragment {
   public static final Companion Companion = new Companion();
   private static final String tag = ButtonListFragment.class.getSimpleName();
   /**
    * Created in setupList and fed one beacon at a time by addBeaconOnUi; it is null until
    * setupList runs.
    */
   private BeaconListAdapter adapter;
   /**
    * Assigned in onCreateView; getBinding returns it unchecked, so setupList depends on
    * onCreateView having run first.
    */
   public FragmentButtonListBinding binding;
   public RecyclerView buttonList;
   // Restarts the scan when Bluetooth has just been switched on
   private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A null action is ignored, and the state extra defaults to Integer.MIN_VALUE, so a
         // broadcast without that extra never matches.
         String action = intent.getAction();
         if(action != null && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")
               && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == BluetoothAdapter.STATE_ON
               && !RenvaTroApplication.getInstance().isBtButtonConnected()) {
            // Skipped while a button is connected, so an existing link does not start a rescan.
            onBluetoothOn();
         }
      }
   };

   /**
    * Stores binding.list in buttonList and gives it vertical orientation,
    * not reversed. It then attaches a new BeaconListAdapter whose row callback is
    * onBeaconSelected. The layout manager takes the Context from getContext and the adapter takes the one
    * from requireContext.
    */
   private final void setupList() {
      RecyclerView recyclerView = this.getBinding().list;
      this.setButtonList(recyclerView);
      recyclerView = this.getButtonList();
      Context context = this.getContext();
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      context = this.requireContext();
      Function1 onBeaconSelected = new Function1() {
         @Override
         public Object invoke(Object item) {
            this.selectBeacon((KBeacon)item);
            return Unit.INSTANCE;
         }

         // The order is fixed: the parent's showLoading runs before the BeaconEvent for the chosen
         // beacon goes to the default bus.
         public final void selectBeacon(KBeacon beacon) {
            showButtonFragment();
            EventBus.getDefault().post(new BeaconEvent(beacon));
         }
      };
      // Default-arguments constructor: mask 1 leaves the beacon list at its default
      this.adapter = new BeaconListAdapter(null, context, onBeaconSelected, 1, null);
      recyclerView = this.getButtonList();
      recyclerView.setAdapter(this.adapter);
   }

   /**
    * Changes the adapter behind the RecyclerView, so it must run on the UI thread; onEvent routes
    * it there.
    */
   private static final void addBeaconOnUi(ButtonListFragment fragment, KBeacon beacon) {
      fragment.adapter.addBeacon(beacon);
   }

   /**
    * Only calls showLoading when the parent is a BtButtonContainerFragment; any other parent, or
    * none, makes this a no-op.
    */
   private final void showButtonFragment() {
      Fragment parent = this.getParentFragment();
      BtButtonContainerFragment container;
      if(parent instanceof BtButtonContainerFragment) {
         container = (BtButtonContainerFragment)parent;
      } else {
         container = null;
      }

      if(container != null) {
         container.showLoading();
      }

   }

   /**
    * Same parent lookup as showButtonFragment but calls startScan, and likewise does nothing
    * without a BtButtonContainerFragment parent.
    */
   private final void onBluetoothOn() {
      Fragment parent = this.getParentFragment();
      BtButtonContainerFragment container;
      if(parent instanceof BtButtonContainerFragment) {
         container = (BtButtonContainerFragment)parent;
      } else {
         container = null;
      }

      if(container != null) {
         container.startScan();
      }

   }

   /**
    * Paired with onStop: the bus subscription and the Bluetooth state receiver exist only between
    * these two calls.
    */
   @Override
   public void onStart() {
      super.onStart();
      EventBus.getDefault().register(this);
      Context context = this.getContext();
      if(context != null) {
         ReceiverRegistrar.instance.registerReceiverCompat(context, this.stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), true);
      }

   }

   @Override
   public void onStop() {
      EventBus.getDefault().unregister(this);
      Context context = this.getContext();
      if(context != null) {
         context.unregisterReceiver(this.stateReceiver);
      }

      super.onStop();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The adapter must exist before the scan starts, so beacons arriving through onEvent have a
      // list to go into.
      this.setupList();
      this.onBluetoothOn();
   }

   public final FragmentButtonListBinding getBinding() {
      return this.binding;
   }

   public final RecyclerView getButtonList() {
      return this.buttonList;
   }

   public final void setBinding(FragmentButtonListBinding binding) {
      this.binding = binding;
   }

   public final void setButtonList(RecyclerView buttonList) {
      this.buttonList = buttonList;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(tag, "onCreate");
      this.setBinding(FragmentButtonListBinding.inflate(inflater, container, false));
      return this.getBinding().getRoot();
   }

   /**
    * ASYNC delivery runs on a background thread, so the adapter update is handed to the activity's
    * UI thread. If getActivity() returns null, the beacon is dropped.
    */
   @Subscribe(
      threadMode = ThreadMode.ASYNC
   )
   public final void onEvent(KBeacon beacon) {
      Log.d(BtButtonContainerFragment.Companion.getTagName(), "Event bus en ButtonList Fragment: " + beacon.getMac());
      Activity activity = this.getActivity();
      if(activity != null) {
         activity.runOnUiThread(() -> addBeaconOnUi(this, beacon));
      }

   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Passes an empty Bundle to setArguments; this fragment reads nothing back from it.
       */
      public final ButtonListFragment newInstance() {
         Bundle args = new Bundle();
         ButtonListFragment fragment = new ButtonListFragment();
         fragment.setArguments(args);
         return fragment;
      }
   }
}
