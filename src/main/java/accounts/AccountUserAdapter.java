package accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AccountUser;

import java.util.Iterator;
import java.util.List;

public class AccountUserAdapter extends ArrayAdapter<AccountUser> {

    List<AccountUser> items;
    Context context;

    public AccountUserAdapter(Context context, List<AccountUser> items) {
       super(context, R.layout.item_usuarios_cuenta, items);
        this.items = items;
        this.context = context;

        // Only the first user is flagged as a header, plus the first user whose id is above 699;
        // the return leaves the loop after that one, so later users with such ids stay unflagged.
        // On an empty or null list nothing is flagged. If item 0 has an id above 699 the loop just
        // flags it again.
        if (items != null && items.size() > 0) {
            items.get(0).setHeader(true);
            for(AccountUser u : items)
            {
                if(u.getId() > 699){
                    u.setHeader(true);
                    return;
                }
            }
        }
    }

    @Override
    public AccountUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_usuarios_cuenta, null);

            holder = new ViewHolder();
            holder.typeView = convertView.findViewById(R.id.labelType);
            holder.nameView = convertView.findViewById(R.id.labelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The view holder is reused across rows, so both labels are set on every call to clear
        // text left over from a previous row.
        AccountUser user = items.get(position);
        String tipo = "";

        // Only tipo 2 has a label; any other value leaves the type text empty.
        switch (user.getTipo())
        {
            case 2:
                tipo = context.getString(R.string.normal);
                break;
        }
        holder.typeView.setText(tipo);
        // Throws if the name or codigo is null.
        holder.nameView.setText(user.getName().trim() + " (" + user.getCodigo().toString() + ")");

        return convertView;
    }

    static class ViewHolder {
        TextView typeView;
        TextView nameView;
    }
}
