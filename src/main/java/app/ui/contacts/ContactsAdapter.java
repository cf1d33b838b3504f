/*
 * Binds phone contacts to list rows, showing name and phone, plus a label only for contacts whose
 * list code is "001". Rows are recycled: a row is inflated once, its text views are cached in a
 * ViewHolder stored as its tag, and later bindings reuse them without new lookups.
 */
package app.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.PhoneContact;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends ArrayAdapter<PhoneContact> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

    Context context;
    /**
     * getCount, getItem and getView read this list directly rather than going through the base
     * adapter.
     */
    List<PhoneContact> contacts;

    public ContactsAdapter(Context context, List<PhoneContact> objects) {
        super(context, R.layout.item_contacto_cuenta, objects);
        this.contacts = objects;
        this.context = context;
    }

    @Override
    public PhoneContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.item_contacto_cuenta, null);
            holder = new ViewHolder();
            holder.name = vi.findViewById(R.id.labelName);
            holder.phone = vi.findViewById(R.id.labelPhone);
            holder.listLabel = vi.findViewById(R.id.labelLista);
            vi.setTag(holder);
        } else
            holder = (ViewHolder)vi.getTag();
        PhoneContact contact = contacts.get(position);
        holder.name.setText(contact.getNombre());
        holder.phone.setText(contact.getTelefono());
        // Starts empty so a recycled row never keeps the label of the contact it showed before.
        String labelText = "";
        if(contact.getLista().trim().equals("001"))
            labelText = context.getString(R.string.general);
        holder.listLabel.setText(labelText);
        return vi;
    }

    static class ViewHolder {
        TextView name;
        TextView phone;
        TextView listLabel;
    }
}
