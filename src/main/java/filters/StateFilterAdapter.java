package filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceState;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One check box per vehicle state of the state filter; keeps the checked positions (in list
 * order) and reports every change through onChange.
 */
public class StateFilterAdapter extends RecyclerView.Adapter<StateFilterAdapter.Holder> {
    private final Context context;
    private final List<MobileDeviceState> items;
    private final Function0<Unit> onChange;
    private final List<Integer> selected = new ArrayList<>();

    public StateFilterAdapter(Context context, List<MobileDeviceState> items, Function0<Unit> onChange) {
        this.context = context;
        this.items = items;
        this.onChange = onChange;
    }

    public void selectItem(int position, boolean isSelected) {
        selected.remove(Integer.valueOf(position));
        if (isSelected) {
            selected.add(position);
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position, boolean isSelected) {
        selectItem(position, isSelected);
    }

    /** The checked positions, in the order they were checked. */
    public List<Integer> getSelectedIndexes() {
        return new ArrayList<>(selected);
    }

    public List<Integer> getSelected() {
        return getSelectedIndexes();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(items.get(position).getName());
        holder.check.setChecked(selected.contains(position));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            int index = holder.getAdapterPosition();
            selected.remove(Integer.valueOf(index));
            if (checked) {
                selected.add(index);
            }
            if (onChange != null) {
                onChange.invoke();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cbFilter);
        }
    }
}
