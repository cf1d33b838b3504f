package adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.RepeatOption;

import java.util.List;

/**
 * Spinner adapter for the alarm repeat options; each row shows the option's label.
 */
public class RepeatOptionAdapter extends ArrayAdapter<RepeatOption> {

    public RepeatOptionAdapter(Activity activity, List<RepeatOption> options) {
        super(activity, R.layout.spinner_item, options);
        setDropDownViewResource(R.layout.spinner_item);
    }
}
