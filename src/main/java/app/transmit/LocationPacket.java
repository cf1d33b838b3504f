/*
 * Captures one location fix as an uploadable event. The constructor copies coordinates, accuracy
 * and speed out of an Android Location, serializes the annotated fields with Gson and writes a log
 * entry. toJson builds a separate wire JSON that uses its own key names. The queue and sender
 * drive the rest through the Event methods: getId supplies the sequence as the packet id,
 * getRetries seeds the sender's retry budget, and onGiveUp logs the packet as skipped once retries
 * run out.
 */
package app.transmit;

import android.location.Location;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

import app.eventlog.EventLogger;
import app.location2.GeoUtils;
import events.Event;
import events.UploadCallback;
import app.util.DeviceUtils;

public class LocationPacket implements Event {


    String label;
    Location location;

    @Expose
    Date date;

    @Expose
    long sequence;

    @Expose
    float battery;

    @Expose
    String imei;

    @Expose
    String name;

    @Expose
    String contentType;


    boolean sent;

    /**
     * Read by the sender as its retry budget on every send. With the default of 1, a packet gets
     * its first attempt plus one retry before the SMS fallback or giving up.
     */
    private int retryCount = 1;

    //JSON LOCATION OBJECT
    @Expose
    double latitude = 0;

    @Expose
    double longitude = 0;

    @Expose
    float accuracy = 0;

    @Expose
    long speed = 0;

    @Expose
    int odometer;

    UploadCallback callback;

    public LocationPacket(Location location, Date date, long sequence, float battery, String name, String imei, String label) {

        this.location = location;
        this.date = date;
        this.sequence = sequence;
        this.battery = battery;
        this.name = name;
        this.imei =imei;
        this.sent = false;
        this.odometer = 0;
        this.contentType = "application/json; charset=utf-8 ";

        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        // Location speed is in metres per second, so multiplying by 3.6 gives km/h, rounded to a
        // long; for example, 10 m/s becomes 36.
        this.speed = Math.round(location.getSpeed() * 3.6);

        this.label = label;

        // The result is fourteen characters, so the substrings below split it into the yyyyMMdd
        // date part and the HHmmss time part.
        String currentDateTimeString = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date).toString();
        String geoZone = getGeoZone(latitude, longitude, accuracy);

        String logEntry = " (Lat:" +location.getLatitude()+", Long:"+location.getLongitude()
                +", Acur:"+location.getAccuracy()+", Batt:"+ Math.round(getBattery())
                +", Bearing:"+Math.round(location.getBearing())
                +", Src:"+ GeoUtils.providerCode(location.getProvider())
                +", Speed:"+ Math.round(location.getSpeed() * 3.6)
                +", geo:"+geoZone + ")";

        // Only @Expose fields are written, so label, location, sent, retryCount and callback stay
        // out of the logged JSON.
        String jsonBody = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);

        Log.i("EVENT JSON LOG", jsonBody);

        new EventLogger().insertFullEntry(
                label+": Location updated"+logEntry, currentDateTimeString.substring(0,8),currentDateTimeString.substring(8,14),"","","",jsonBody);

    }

    private String getGeoZone(double latitude, double longitude, float accuracy) {

        // The geofence check runs only when at least three coordinates are configured. With fewer,
        // the fixed value "V" is returned and GeoUtils is not called.
        if(RenvaTroApplication.getConfig().getSettings().getGeocercaCoords().size() > 2) {

            return GeoUtils.checkGeofence(latitude, longitude, accuracy);
        } else {

            return "V";
        }
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBattery() {
        return battery;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String getId() {
        // The sequence doubles as the packet id: the queue compares it when cancelling, and the
        // sender embeds it in SMS chunk ids.
        return String.valueOf(sequence);
    }

    @Override
    public String toJson() {

        // Pattern Z yields the zone offset such as +0100, which is appended straight after the
        // epoch milliseconds, so 1000 ms at +0100 becomes /Date(1000+0100)/.
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z", Locale.getDefault());
        String gmt = dateFormat.format(date);

        String strdate = "/Date(" + String.valueOf(date.getTime()) + gmt + ")/";

        JSONObject json = new JSONObject();

        try {
            json.put("Name", name);
            json.put("sp_cIMEI", imei);
            json.put("sp_iOdometro", 0);
            json.put("sp_iSecuencia", sequence);

            // Bearing, speed and accuracy are read from the Location itself rather than from the
            // copied fields. Speed uses the same km/h conversion.
            json.put("sp_iRumbo",  Math.round(location.getBearing()));
            json.put("sp_iBatt", Math.round(battery));
            json.put("sp_iVelocidad", Math.round(location.getSpeed() * 3.6));

            json.put("sp_rAccuracy", location.getAccuracy());

            // Locale.US forces a dot as the decimal separator and %.7f fixes seven decimals, so
            // 4.5 is sent as the string "4.5000000".
            json.put("sp_rLatitud", String.format(Locale.US, "%.7f", location.getLatitude()));
            json.put("sp_rLongitud", String.format(Locale.US, "%.7f", location.getLongitude()));

            json.put("sp_tfechahora", strdate);

        }
        catch (JSONException e) {
            // Keys put before the exception remain, and that partial object is still returned.
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public int getRetries() {
        return retryCount;
    }

    @Override
    public void setRetries(int count) {
        this.retryCount = count;
    }

    @Override
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setSent(boolean sent) {
        this.sent = sent;
    }

    @Override
    public boolean isSent() {
        return sent;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getBody() {
        return "";
    }

    @Override
    public void onGiveUp() {

        // The timestamp must be at least fourteen characters, because it is split into date and
        // time the same way as in the constructor.
        String currentDateTimeString = DeviceUtils.getTimestamp();
        Log.i("TrackingService", "Reintentos agotados paquete: " + String.valueOf(sequence));
        new EventLogger().insertEntry(label+": Fail to send, skip package", currentDateTimeString.substring(0,8),currentDateTimeString.substring(8,14),"","","");
    }

    @Override
    public void onStart() {}

    @Override
    public void onPrepare() {}

    @Override

    public UploadCallback getCallback() {
        return callback;
    }

    public double getLongitude() {
        return longitude;
    }
}
