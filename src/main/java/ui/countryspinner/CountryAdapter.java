/*
 * Shows ApplicationCountry entries in a spinner by country name. The superclass is built without
 * items, so getCount, getItem and getItemId are overridden to read the countries list instead.
 * Both the closed view and the drop-down rows come from getCustomView, which fills the text1 view
 * of the spinner_item layout.
 */
package ui.countryspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.account.ApplicationCountry;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<String> {

    /**
     * Stored as given, so the count and items follow later changes the caller makes to this list.
     */
    List<ApplicationCountry> countries;
    Context context = null;

    public CountryAdapter(Context context, int textViewResourceId, List<ApplicationCountry> objects) {
        super(context, textViewResourceId);
        countries = objects;
        this.context = context;
    }

    /**
     * Reuses convertView when the spinner supplies one and inflates a new row otherwise. The
     * layout must contain a TextView with id android.R.id.text1, or the cast or setText call
     * fails.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.spinner_item, null);
        }
        ApplicationCountry value = countries.get(position);

        ((TextView) row.findViewById(android.R.id.text1)).setText(value.getPais().getNombre());
        return row;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public String getItem(int position) {
        return countries.get(position).getPais().getNombre();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

}
