/*
 * Carries one record's text fields and writes them to a Parcel and reads them back in the same
 * fixed order, so it can pass between Android components. Besides plain getters it derives a
 * display name, a parsed date and a reformatted date string from its fields. It also pulls the
 * text tagged SmartPanics out of the observation field.
 */
package kd;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class ItemModel implements Parcelable {
    @Expose
    @SerializedName("Id")
    private String id;

    @Expose
    @SerializedName("rec_cObservaciones")
    private String observation;

    @Expose
    @SerializedName("gps_rLatitud")
    private String latitude;

    @Expose
    @SerializedName("gps_rLongitud")
    private String longitude;

    @Expose
    @SerializedName("gps_rAccuracy")
    private String accuracy;

    @Expose
    @SerializedName("usu_cnombre")
    private String userName;

    @Expose
    @SerializedName("Usuario_cnombre")
    private String accountName;

    @Expose
    @SerializedName("rec_isoFechaHora")
    private String isoDateTime;

    @Expose
    @SerializedName("rec_tfechahora")
    private String dateTime;

    /**
     * Unlike the other fields it has no annotations, and it is used only when the parcel is
     * written and read.
     */
    private String reserved;

    @Expose
    @SerializedName("_tfechahoraOffset")
    private String dateTimeOffset;

    @Expose
    @SerializedName("rec_iusuario")
    private String userId;

    @Expose
    @SerializedName("rec_iidcuenta")
    private String accountId;

    /**
     * Reads strings in exactly the order writeToParcel writes them; adding or reordering a field
     * in one place and not the other shifts every later value.
     */
    protected ItemModel(Parcel in) {
        id = in.readString();
        observation = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        accuracy = in.readString();
        userName = in.readString();
        accountName = in.readString();
        isoDateTime = in.readString();
        dateTime = in.readString();
        reserved = in.readString();
        dateTimeOffset = in.readString();
        userId = in.readString();
        accountId = in.readString();
    }


    public String getDisplayName() {
        // A null or empty account name falls back to userName, which may itself be null.
        return (accountName != null && !accountName.equals("")) ? accountName : userName;
    }

    public Date getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        try {
            // The offset time is used when it is non-empty. The pattern expects a US 12-hour value
            // with AM or PM, and text that does not match yields the current time instead of an
            // error.
            return simpleDateFormat.parse(dateTimeOffset != null && !dateTimeOffset.equals("") ? dateTimeOffset : dateTime);
        } catch (ParseException ignored) {
            return new Date();
        }
    }

    public String getDateText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        String date = "";
        try {
            // Renders getDate as day-first 24-hour text, so an input time of 02:30:00 PM comes out
            // as 14:30. Any exception leaves the empty string.
            date = simpleDateFormat.format(getDate());
        } catch (Exception ignored) {
        }
        return date;
    }

    public String getAccuracy() {
        return accuracy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(observation);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(accuracy);
        dest.writeString(userName);
        dest.writeString(accountName);
        dest.writeString(isoDateTime);
        dest.writeString(dateTime);
        dest.writeString(reserved);
        dest.writeString(dateTimeOffset);
        dest.writeString(userId);
        dest.writeString(accountId);
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ItemModel> CREATOR = new Creator<ItemModel>() {
        @Override
        public ItemModel createFromParcel(Parcel in) {
            return new ItemModel(in);
        }

        @Override
        public ItemModel[] newArray(int size) {
            return new ItemModel[size];
        }
    };

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    // Concatenates the text after the last "[SmartPanics]" tag (13 chars) of each line.
    public String getSmartPanics() {
        String smartPanics = "";
        if (observation != null && !observation.equals("")) {
            // The pattern matches a backslash character followed by the letter r, not a carriage
            // return, so pieces are split on that two-character sequence in the text.
            for (String obs : observation.split("\\\\r")) {
                if (obs.contains("[SmartPanics]"))
                    smartPanics += obs.substring(obs.lastIndexOf("[SmartPanics]") + 13, obs.length()).trim();
            }
        }

        return smartPanics;
    }

    public String getAccountName() {
        return accountName;
    }
}
