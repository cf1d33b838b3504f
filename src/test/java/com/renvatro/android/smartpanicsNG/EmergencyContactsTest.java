package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.contacts.ContactosActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;

/**
 * A member opens his emergency contacts from home's side menu, adds one from the
 * phone's contacts, the contact is told by SMS, marks it for SOS alarms, finds it again on the next
 * visit and removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class EmergencyContactsTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("contacts", null));

    /** The phone's contacts app (a host): the picked phone row. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Marta Gomez", "1155559999"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void memberAddsMarksAndRemovesContact() {
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");   // the phone's SMS app
        Activity contacts = open(home);
        LinearLayout list = contacts.findViewById(R.id.contactosLista);
        assertEquals(0, list.getChildCount());

        contacts.findViewById(R.id.btnAgregar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());
        // The member picks a phone in the contacts app, which answers with its row.
        shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));

        assertEquals(1, list.getChildCount());
        assertEquals("Marta Gomez", Drive.text(list.getChildAt(0), R.id.tvContactName));
        assertEquals("1155559999", Drive.text(list.getChildAt(0), R.id.tvContactNumber));
        // The new contact is told by SMS, through the phone's SMS app.
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        if (Intent.ACTION_PICK.equals(sms.getAction())) {   // the picker, started before
            sms = shadowOf(contacts).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1155559999", sms.getDataString());
        assertEquals(String.format(contacts.getString(R.string.add_contact_android), contacts.getString(R.string.app_name)),
                sms.getStringExtra("sms_body"));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cbContactSos)).setChecked(true);

        // Next visit: the contact is kept, with its SOS mark; the member removes it.
        Activity again = open(home);
        LinearLayout list2 = again.findViewById(R.id.contactosLista);
        assertEquals(1, list2.getChildCount());
        assertEquals("Marta Gomez", Drive.text(list2.getChildAt(0), R.id.tvContactName));
        assertTrue(((CheckBox) list2.getChildAt(0).findViewById(R.id.cbContactSos)).isChecked());
        list2.getChildAt(0).findViewById(R.id.btnContactDelete).performClick();
        assertEquals(0, list2.getChildCount());
        assertEquals(0, ((LinearLayout) open(home).findViewById(R.id.contactosLista)).getChildCount());
    }

    /** Home's side menu, then its "Mis contactos" entry, which the server's config shows. */
    private static Activity open(HomeActivity home) {
        home.findViewById(R.id.button_nav_view).performClick();
        View entry = home.findViewById(R.id.llMisContactos);
        assertTrue("contacts entry shown", entry.isShown());
        entry.performClick();
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactosActivity.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(ContactosActivity.class, screen).setup().get();
    }
}
