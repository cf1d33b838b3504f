/*
 * Holds one poll enrollment record that is filled from JSON through the JsonKey-annotated fields
 * and passed between Android components as a Parcelable. All six string fields are written to the
 * parcel and read back in the same fixed order, so writeToParcel and the Parcel constructor must
 * change together. Only the survey key and name are returned as stored. The enrollment text is
 * parsed into a Date on every call.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Poll implements Parcelable {

    @SerializedName("enr_idkey")
    private String idKey;

    @SerializedName("enr_encidkey")
    private String encIdKey;

    @SerializedName("enr_encname")
    private String encName;

    @SerializedName("enr_fechaAlta")
    private String enrollDate;

    @SerializedName("enc_descripcion")
    private String description;

    @SerializedName("enr_estado")
    private String status;

    public String getEncIdKey() {
        return encIdKey;
    }

    public String getEncName() {
        return encName;
    }

    /**
     * A null string returns the current time. A string that fails to parse also returns about the
     * current time, because date starts as new Date() and is left unchanged when parse throws. The
     * pattern uses hh, a 12-hour field, so the trailing a marker decides AM or PM.
     */
    public Date getEnrollDate() {

        DateFormat dateFormat = new SimpleDateFormat(
                "M/d/yyyy hh:mm:ss a", Locale.US);

        Date date = new Date();
        try {
            if (enrollDate != null) {
                date = dateFormat.parse(enrollDate);
            } else {
                date = Calendar.getInstance().getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idKey);
        dest.writeString(encIdKey);
        dest.writeString(encName);
        dest.writeString(enrollDate);
        dest.writeString(description);
        dest.writeString(status);
    }

    protected Poll(Parcel in) {
        idKey = in.readString();
        encIdKey = in.readString();
        encName = in.readString();
        enrollDate = in.readString();
        description = in.readString();
        status = in.readString();
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}
