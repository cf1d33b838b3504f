/*
 * Shows a filter row with a title and a check icon and carries an integer filter id. The
 * four-argument constructor lets a subclass inflate its own layout, which must still hold the
 * title and check-icon ids that bindTitle looks up. Selection is kept in the class's own flag, and
 * the icon's visibility mirrors it.
 */
package app.alarm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public class FilterOptionView extends RelativeLayout {
    int filterId;
    String title;
    TextView titleView;
    boolean selected;
    ImageView checkedIcon;


    public FilterOptionView(Context ctx, String title, int filterId) {
        super(ctx);
        this.filterId = filterId;
        inflate(getContext(), R.layout.filter_option, this);
        bindTitle(title);
    }

    public FilterOptionView(Context ctx, String title, int filterId, int resource) {
        super(ctx);
        this.filterId = filterId;
        // inflate with this as root attaches the layout's views to this RelativeLayout, so
        // findViewById in bindTitle can find them.
        inflate(getContext(), resource, this);
        bindTitle(title);
    }

    private void bindTitle(String title) {
        this.title = title;
        this.titleView = findViewById(R.id.frag_ubi_txt_filter);
        this.checkedIcon = findViewById(R.id.checked_icon);
        titleView.setText(title);
    }

    public int getFilterId() {
        return filterId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so View's own selected state stays as it was;
        // DateFilterView extends this method to show its date fields.
        this.selected = selected;
        checkedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
