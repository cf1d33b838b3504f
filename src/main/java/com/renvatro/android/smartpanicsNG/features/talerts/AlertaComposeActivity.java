package com.renvatro.android.smartpanicsNG.features.talerts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import app.alarm.dialog.ImagePickerDialog;

import app.eventlog.EventLogger;
import app.transmit.AlarmEvent;
import app.transmit.FileEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.transmit.TokenUploadStarter;
import app.util.DeviceUtils;
import events.UploadCallback;

/**
 * Composes an alert event and sends it to the alarm handler, as the alarm buttons do: an "I am
 * here" event (EXTRA_IS_ESTOY_AQUI, code SPEA) or a configured alert button (EXTRA_ALERT_CODE).
 * Extras: EXTRA_NAME (alert name), EXTRA_ALERT_CODE (event code), EXTRA_IS_ESTOY_AQUI, and for
 * the look EXTRA_TITLE, EXTRA_COLOR, EXTRA_ICON_RESOURCE. The user may add a text (news) and a
 * picture from the gallery or the camera (ImagePickerDialog), uploaded first to rest/upload/new;
 * the event carries the picture's file name as imageId and the last known position.
 */
public class AlertaComposeActivity extends AppCompatActivity {

    private static final String TAG = "AlertaComposeActivity";
    private static final String ALARM_HANDLER = "/handler/SmartPanicsAlarmHandler";
    private static final String UPLOAD = "/rest/upload/new?search=renvatroMiscFile&path=sharedimages%5Cpostimages";
    private static final int GALLERY_REQUEST = 1889;
    private static final int CAMERA_REQUEST = 1888;

    private String alertName;
    private String alertCode;
    private boolean isEstoyAqui;
    private EditText newsText;
    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerta_compose);

        alertName = getIntent().getStringExtra("EXTRA_NAME");
        alertCode = getIntent().getStringExtra("EXTRA_ALERT_CODE");
        isEstoyAqui = getIntent().getBooleanExtra("EXTRA_IS_ESTOY_AQUI", false);
        if (alertName == null) alertName = getString(R.string.here_i_am);
        if (alertCode == null) alertCode = "SPEA";

        String title = getIntent().getStringExtra("EXTRA_TITLE");
        setTitle(title != null ? title : alertName);
        ((TextView) findViewById(R.id.tvAlertName)).setText(alertName);
        if (getIntent().hasExtra("EXTRA_COLOR")) {
            findViewById(R.id.tvAlertName).setBackgroundColor(getIntent().getIntExtra("EXTRA_COLOR", 0));
        }
        int iconRes = getIntent().getIntExtra("EXTRA_ICON_RESOURCE", 0);
        if (iconRes != 0) {
            ((ImageView) findViewById(R.id.ivAlertIcon)).setImageResource(iconRes);
        }
        newsText = findViewById(R.id.etAlertNews);
        Button send = findViewById(R.id.btnSendAlert);
        send.setOnClickListener(v -> sendAlert());
        findViewById(R.id.btnAddPicture).setOnClickListener(v -> new ImagePickerDialog(this, choice -> {
            if ((Integer) choice == 0) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
            } else {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        }).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        File file = new File(getCacheDir(), DeviceUtils.getTimestamp() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == GALLERY_REQUEST && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            } else if (requestCode == CAMERA_REQUEST && data.getExtras() != null) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                return;
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
            return;
        }
        picture = file;
        ((ImageView) findViewById(R.id.ivAlertPicture)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    private void sendAlert() {
        findViewById(R.id.btnSendAlert).setEnabled(false);
        if (picture == null) {
            sendEvent("");
            return;
        }
        long uploadId = PacketQueueManager.getInstance().createQueue(
                new TokenUploadStarter(UPLOAD, RenvaTroApplication.getSettings().getUploadToken()));
        PacketQueueManager.getInstance().sendPacket(new FileEvent(new UploadCallback() {
            @Override
            public void onSendComplete(String key, long id, String response) {
                sendEvent(picture.getName());
            }

            @Override
            public void onSendFailed(String key, long id) {
                Toast.makeText(AlertaComposeActivity.this, R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
                findViewById(R.id.btnSendAlert).setEnabled(true);
            }
        }, picture.getPath(), "image/jpeg"), uploadId);
    }

    private void sendEvent(String imageId) {
        String latitude = "0";
        String longitude = "0";
        String accuracy = "0";
        String method = "N";
        int course = 0;
        Location location = lastKnownLocation();
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            accuracy = String.valueOf(location.getAccuracy());
            method = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "G" : "N";
            course = Math.round(location.getBearing());
        }
        String news = newsText.getText().toString();
        long queueId = PacketQueueManager.getInstance().createQueue(new PostStarter(ALARM_HANDLER));
        AlarmEvent event = new AlarmEvent(new SendCallback(), new Date().getTime(), alertName,
                RenvaTroApplication.getInstance().nextPacketId(), 1, alertCode,
                DeviceUtils.getImei(this), latitude, longitude, accuracy, method,
                Math.round(DeviceUtils.getBatteryPercent(this)), course, "", "", imageId, news, "", "V");
        event.logSend();
        Log.d(TAG, (isEstoyAqui ? "Estoy aqui " : "Alerta ") + alertCode);
        PacketQueueManager.getInstance().sendPacket(event, queueId);
    }

    private Location lastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    /** Result of the send: a toast, then the screen closes on success. */
    private class SendCallback implements UploadCallback {
        @Override
        public void onSendComplete(String key, long id, String response) {
            Toast.makeText(AlertaComposeActivity.this, R.string.message_sent, Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onSendFailed(String key, long id) {
            String timestamp = DeviceUtils.getTimestamp();
            new EventLogger().insertEntry(alertName, timestamp.substring(0, 8), timestamp.substring(8, 14),
                    "ERROR SENDING ALERT " + alertCode, alertCode, "");
            Toast.makeText(AlertaComposeActivity.this, R.string.sent_message_error, Toast.LENGTH_LONG).show();
            findViewById(R.id.btnSendAlert).setEnabled(true);
        }

        @Override
        public void onSendBySms(List<String> messages, String number) {
            RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
        }
    }
}
