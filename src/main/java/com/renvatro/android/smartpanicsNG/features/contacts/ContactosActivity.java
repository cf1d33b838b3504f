/*
 * Lists the emergency contacts kept in the application config and lets the user add one from the
 * phone's contacts. The add button launches a phone-number picker; onActivityResult reads the
 * chosen name and number and passes them to addContact. addContact stores the contact, texts it a
 * notice and appends its view. Each ContactView gets a callback that clears the layout and
 * rebuilds it from the config list.
 */
package com.renvatro.android.smartpanicsNG.features.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Contact;

import app.base.BaseActivity;

import ui.ContactView;
import app.alarm.dialog.ResultCallback;
import app.util.SmsSender;

public class ContactosActivity extends BaseActivity {
    final static String TAG = "ContactosActivity";

    private LinearLayout contactsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conctacts_activity);
        Log.d(TAG, "onCreate");
        applyBranding();
        initViews();
        loadContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadContacts() {


        // The list is cleared before it is reloaded; without this, each refresh would add a second
        // copy of every contact.
        final ResultCallback refresh = new ResultCallback() {
            @Override
            public void onResult(Object data) {
                contactsList.removeAllViews();
                loadContacts();
            }
        };
        // The config list is read again on every pass; an empty list leaves the layout empty.
        for (int i = 0; i < RenvaTroApplication.getConfig().getContacts().size(); i++) {
            contactsList.addView(new ContactView(this, RenvaTroApplication.getConfig().getContacts().get(i), refresh));
        }
    }

    protected void initViews() {
        contactsList = findViewById(R.id.contactosLista);
        AppCompatButton bt = findViewById(R.id.btnAgregar);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);

                // Filtering on the phone content type makes the returned URI point at a phone data
                // row, which the name and number projection in onActivityResult needs.
                pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(pickIntent, 1);
            }
        });
    }

    public void addContact(String name, String phone) {
        try {
            Contact contacto = new Contact(name, phone, 0, 1, 0, 0, 0, 0);
            // The id returned when the application stores the contact is set on it before its view
            // is built.
            contacto.setId(RenvaTroApplication.getInstance().addContact(contacto));
            // The SMS has its own try, so a send failure still adds the contact's view.
            try {
                String message = String.format(getResources().getString(R.string.add_contact_android), getResources().getString(R.string.app_name));
                SmsSender.send(this, contacto.getNumber(), message, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the new view is appended rather than reloading; its callback rebuilds the whole
            // list in the same way as refresh.
            contactsList.addView(new ContactView(this, contacto, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    contactsList.removeAllViews();
                    loadContacts();

                }
            }));

        } catch (Exception ignored) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri contact = null;
            if (data == null) return;
            contact = data.getData();
            // A missing intent or URI is ignored.
            if (contact == null) return;

            Cursor c = null;
            try {

                c = getContentResolver().query(contact, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                // Only the first row is used; columns follow the projection order, with 0 the name
                // and 1 the number.
                if (c != null && c.moveToFirst()) {
                    String name = c.getString(0);
                    String phoneNo = c.getString(1);
                    addContact(name, phoneNo);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released even when reading fails.
                if (c != null) {
                    c.close();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this screen.
        finish();
    }
}
