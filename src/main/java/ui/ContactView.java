package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Contact;

import app.alarm.dialog.ResultCallback;

/**
 * One row of the emergency contacts screen: name and number, one check box per alarm type the
 * contact is told about (SOS, fire, assistance, on my way), saved at once when changed, and a
 * delete button that removes the contact and then calls the refresh callback with it.
 */
public class ContactView extends LinearLayout {
    private final Contact contact;
    private final ResultCallback refresh;

    public ContactView(Context context, Contact contact, ResultCallback refresh) {
        super(context);
        this.contact = contact;
        this.refresh = refresh;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.contact_view, this, true);

        ((TextView) findViewById(R.id.tvContactName)).setText(contact.getName());
        ((TextView) findViewById(R.id.tvContactNumber)).setText(contact.getNumber());

        CheckBox sos = findViewById(R.id.cbContactSos);
        CheckBox fire = findViewById(R.id.cbContactFire);
        CheckBox emergency = findViewById(R.id.cbContactEmergency);
        CheckBox onMyWay = findViewById(R.id.cbContactOnMyWay);
        sos.setChecked(contact.getSosAlarm() == 1);
        fire.setChecked(contact.getFireAlarm() == 1);
        emergency.setChecked(contact.getEmergencyAlarm() == 1);
        onMyWay.setChecked(contact.getOnMyWayAlarm() == 1);
        sos.setOnCheckedChangeListener((b, checked) -> {
            contact.setSosAlarm(checked ? 1 : 0);
            save();
        });
        fire.setOnCheckedChangeListener((b, checked) -> {
            contact.setFireAlarm(checked ? 1 : 0);
            save();
        });
        emergency.setOnCheckedChangeListener((b, checked) -> {
            contact.setEmergencyAlarm(checked ? 1 : 0);
            save();
        });
        onMyWay.setOnCheckedChangeListener((b, checked) -> {
            contact.setOnMyWayAlarm(checked ? 1 : 0);
            save();
        });

        ImageView delete = findViewById(R.id.btnContactDelete);
        delete.setOnClickListener(v -> {
            RenvaTroApplication.getInstance().deleteContact(contact.getId());
            if (this.refresh != null) {
                this.refresh.onResult(contact);
            }
        });
    }

    private void save() {
        RenvaTroApplication.getInstance().updateContact(contact);
    }

    public Contact getContact() {
        return contact;
    }
}
