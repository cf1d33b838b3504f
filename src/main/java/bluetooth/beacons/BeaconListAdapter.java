/*
 * Shows a list of KBeacon objects in a RecyclerView, one row per beacon labelled with its name,
 * and hands the beacon of a tapped row to a callback given at construction. The adapter keeps the
 * caller's list by reference and appends to it in addBeacon, so caller and adapter share one list;
 * outside changes without a notify call leave the rows out of step. Each bind replaces the row's
 * click listener, so a reused row reports the beacon it currently shows.
 */
package bluetooth.beacons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.BluetoothButtonBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import com.kkmcn.kbeaconlib2.KBeacon;

import kotlin.Unit;

public final class BeaconListAdapter extends RecyclerView.Adapter<BeaconListAdapter.BeaconViewHolder> {
    private final Context context;
    /**
     * Backing list; getItemCount and onBindViewHolder read it directly, so adapter positions are
     * its indices.
     */
    private final List<KBeacon> beacons;
    private final Function1<KBeacon, Unit> onBeaconSelected;

    /**
     * Target of each row's click listener; passes the beacon captured at bind time to the
     * selection callback and ignores the view.
     */
    private static final void onBeaconClicked(BeaconListAdapter adapter, KBeacon beacon, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(beacon, "$beacon");
        Function1<KBeacon, Unit> resultCallback = adapter.onBeaconSelected;
        resultCallback.invoke(beacon);
    }

    public final class BeaconViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private final LinearLayout layoutView;

        public final LinearLayout getLayout() {
            return this.layoutView;
        }

        public final TextView getLabel() {
            return this.labelView;
        }

        /**
         * Binding fields are null-checked and kept so that binding reaches the label and the
         * clickable layout without a view lookup.
         */
        public BeaconViewHolder(BluetoothButtonBinding itemBinding) {
            super(itemBinding.getRoot());
            TextView textView = itemBinding.labelName;
            Intrinsics.checkNotNullExpressionValue(textView, "itemBinding.labelName");
            this.labelView = textView;
            LinearLayout linearLayout = itemBinding.layout;
            Intrinsics.checkNotNullExpressionValue(linearLayout, "itemBinding.layout");
            this.layoutView = linearLayout;
        }
    }

    public BeaconListAdapter(List<KBeacon> kBeaconList, Context context, Function1<? super KBeacon, Unit> onBeaconSelected) {
        Intrinsics.checkNotNullParameter(kBeaconList, "kBeaconList");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onBeaconSelected, "onBeaconSelected");
        this.beacons = kBeaconList;
        this.context = context;
        this.onBeaconSelected = (Function1<KBeacon, Unit>) onBeaconSelected;
    }

    /**
     * Synthetic default-argument constructor: when bit 0 of mask is set, the list argument is
     * ignored and a new empty ArrayList is used.
     */
    public BeaconListAdapter(List list, Context context, Function1 resultCallback, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 1, a call such as (null, ctx, cb, 1, null) gets a fresh ArrayList; with mask 0
        // the given list is kept.
        this((mask & 1) != 0 ? new ArrayList() : list, context, resultCallback);
    }

    @Override
    public BeaconListAdapter.BeaconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because the RecyclerView adds the row itself.
        BluetoothButtonBinding binding = BluetoothButtonBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new BeaconViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.beacons.size();
    }

    public final void addBeacon(KBeacon beacon) {
        Intrinsics.checkNotNullParameter(beacon, "beacon");
        // Duplicates, judged by KBeacon.equals, are dropped without any notification.
        if (!this.beacons.contains(beacon)) {
            this.beacons.add(beacon);
            // The new item is always last, so with three beacons before the add the insertion is
            // reported at index 3.
            notifyItemInserted(this.beacons.size() - 1);
        }
    }

    @Override
    public void onBindViewHolder(BeaconListAdapter.BeaconViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        KBeacon beacon = this.beacons.get(position);
        holder.getLabel().setText(beacon.getName());
        holder.getLayout().setOnClickListener(view -> onBeaconClicked(this, beacon, view));
    }
}
