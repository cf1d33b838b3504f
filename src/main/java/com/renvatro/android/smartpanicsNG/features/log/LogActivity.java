package com.renvatro.android.smartpanicsNG.features.log;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.eventlog.EventLogger;
import app.eventlog.LogAdapter;

/**
 * Settings → Log: lists the app's event log, newest entry first, and closes on the close icon.
 */
public class LogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        findViewById(R.id.btnCerrar).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.listLog);
        list.setAdapter(new LogAdapter(this, new EventLogger().loadLogEntries(0)));
    }
}
