/*
 * Lists account modules as rows, each with a title, an icon picked by its view name and a text
 * colour read from a string resource, and passes taps to a ModuleClickListener. onBindViewHolder
 * fills each recycled holder from the module at that position. bindClick replaces the holder's
 * click handler each time, so a tap reports the module now shown.
 */
package app.modules;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.ModuleItem;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {

    /**
     * Kept by reference, so changes made by the owner show only after a notify call.
     */
    List<ModuleItem> modules;
    Context context;
    ModuleClickListener clickListener;

    public ModuleAdapter(Context context, List<ModuleItem> modules, ModuleClickListener listener) {
        this.modules = modules;
        this.context = context;
        this.clickListener = listener;
    }

    // The numbers are drawable resource ids.
    private void setIconForView(String view, ModuleViewHolder holder) {
        // Holders here are recycled, so an unknown view name gets a null drawable, which clears
        // any icon left from an earlier row.
        if (view.equals("cuentaformview")) {
            holder.icon.setImageResource(2131231106);
        } else if (view.equals("medicalinfoview")) {
            holder.icon.setImageResource(2131231149);
        } else if (view.equals("gridzone")) {
            holder.icon.setImageResource(2131231247);
        } else if (view.equals("gridphones")) {
            holder.icon.setImageResource(2131231099);
        } else if (view.equals("smartpanicgridview")) {
            holder.icon.setImageResource(2131231220);
        } else if (view.equals("panelview")) {
            holder.icon.setImageResource(2131231188);
        } else if (view.equals("notificacionestabpanelview")) {
            holder.icon.setImageResource(2131231184);
        } else if (view.equals("griduser")) {
            holder.icon.setImageResource(2131231233);
        } else if (view.equals("multicuentaserviciotecnicoextdelaersearchgridview")) {
            holder.icon.setImageResource(2131231216);
        } else if (view.equals("recepcionview")) {
            holder.icon.setImageResource(2131231206);
        } else if (view.equals("llamadagridview")) {
            holder.icon.setImageResource(2131231157);
        } else if (view.equals("horarioview")) {
            holder.icon.setImageResource(2131231139);
        } else if (view.equals("imagenesview")) {
            holder.icon.setImageResource(2131231141);
        } else {
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        ModuleItem module = modules.get(position);
        holder.title.setText(module.getText(context));
        // Color.parseColor throws IllegalArgumentException if the resource text is not a valid
        // colour.
        holder.title.setTextColor(Color.parseColor(context.getString(R.string.text_color)));
        // Binding again replaces the earlier listener, so a reused holder never reports an old
        // module.
        holder.bindClick(module, clickListener);

        setIconForView(module.getView(), holder);
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_awcc_module, parent, false);
        return new ModuleViewHolder(itemView);
    }

    public interface ModuleClickListener {
        void onModuleClick(ModuleItem module);
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View layout;
        public ImageView icon;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            // Taps are caught on layout_module, not on the whole item view.
            layout = itemView.findViewById(R.id.layout_module);
            icon = itemView.findViewById(R.id.ivIcon);
        }

        public void bindClick(ModuleItem module, ModuleClickListener listener) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps do nothing.
                    if (listener != null) {
                        listener.onModuleClick(module);
                    }
                }
            });
        }
    }
}
