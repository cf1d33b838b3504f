package filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.List;

import app.state.AlarmState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One check box per unit of the vehicle map's unit filter. A unit is shown while its count is 0;
 * unchecking it sets the count to 4 (hidden), as the "none" button of the filter screen does.
 * Every change is reported through onChange.
 */
public class MobileFilterAdapter extends RecyclerView.Adapter<MobileFilterAdapter.Holder> {
    private final Context context;
    private final List<AlarmState> items;
    private final Function0<Unit> onChange;

    public MobileFilterAdapter(Context context, List<AlarmState> items, Function0<Unit> onChange) {
        this.context = context;
        this.items = items;
        this.onChange = onChange;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlarmState item = items.get(position);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(item.getAlert() != null ? item.getAlert().getNombre() : "");
        holder.check.setChecked(item.getCount() == 0);
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            item.setCount(checked ? 0 : 4);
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
