package com.renvatro.android.smartpanicsNG.features.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Alert button of the alerts tab. setIconFormat takes the alert's code or name and shows the
 * bundled drawable named after it ("ic_alert_" + the lower-case name, letters and digits only),
 * or the generic alerts icon when there is none; getIconPath gives back that drawable name.
 */
public class IconButton extends AppCompatImageButton {

    private String iconPath = "";

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconFormat(String name) {
        String plain = Normalizer.normalize(name == null ? "" : name, Normalizer.Form.NFD)
                .replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
        iconPath = "ic_alert_" + plain;
        int id = getResources().getIdentifier(iconPath, "drawable", getContext().getPackageName());
        setImageResource(id != 0 ? id : R.drawable.ic_alerts);
    }

    public String getIconPath() {
        return iconPath;
    }
}
