/*
 * Lists service states as radio buttons in a RecyclerView and lets any number of them be checked
 * at once, recording the choices as a set of adapter positions. A click toggles its position in
 * the set and flips the button. setSelected then rebinds every row, so each bound row reflects the
 * set. getSelectedPositions returns the choices in ascending order.
 */
package app.dravito;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.ServiceState;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatusSelectionAdapter extends RecyclerView.Adapter<StatusSelectionAdapter.StatusViewHolder> {

    /**
     * Holds positions, not states, so after items changes the stored indexes refer to whatever now
     * sits at them.
     */
    Set<Integer> selectedPositions = new HashSet<>();
    List<ServiceState> items;
    Context context;

    public StatusSelectionAdapter(Context context, List<ServiceState> items) {
        this.items   = items;
        this.context = context;
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder {

        AppCompatRadioButton radioButton;

        public StatusViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.itemStatus);
        }
    }



    private void onItemClicked(int position, StatusViewHolder holder, View itemView) {

        setSelected(position, !selectedPositions.contains(position));
        holder.radioButton.setChecked(!holder.radioButton.isChecked());

    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {

        // The position returned by getAdapterPosition() picks the item and is captured by the click
        // listener, while the checked state below uses the position parameter.
        int holderPosition = holder.getAdapterPosition();

        ServiceState item = items.get(holderPosition);

        holder.radioButton.setText(item.getName());
        holder.radioButton.setChecked(selectedPositions.contains(position));

        holder.radioButton.setOnClickListener(view -> onItemClicked(holderPosition, holder, view));

    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movil_estado, parent,false);

        return new StatusViewHolder(v);
    }


    /**
     * Because this is a set, repeated calls are harmless: adding a position already present or
     * removing an absent one leaves the set unchanged. Every row is still rebound either way.
     */
    public void setSelected(int position, boolean isSelected) {

        if(isSelected)
            selectedPositions.add(position);
        else
            selectedPositions.remove(position);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Integer> getSelectedPositions()
    {
        // Copies the set into a fixed-size list backed by an array, then sorts it, so {5, 0, 2}
        // becomes [0, 2, 5].
        List<Integer> positions = Arrays.asList(
                selectedPositions.toArray( new Integer[selectedPositions.size()] ) );

        Collections.sort(positions);

        return positions;
    }
}
