/*
 * Wraps one result page of polls, holding a total count, a success flag and the Poll rows, as
 * parsed from JSON. It is passed between components as a Parcelable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PollEntry implements Parcelable {

    @SerializedName("total")
    private int total;

    @SerializedName("success")
    private boolean success;

    @SerializedName("rows")
    private ArrayList<Poll> rows;


    public ArrayList<Poll> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a single byte, 1 or 0, and the constructor reads the fields back
        // in this order. Each row is written in Poll's own parcel format and rebuilt through
        // Poll.CREATOR.
        dest.writeByte((byte) (this.success ? 1 : 0));
        dest.writeInt(this.total);
        dest.writeTypedList(this.rows);
    }

    protected PollEntry(Parcel in) {
        this.success = in.readByte() != 0;
        this.total = in.readInt();
        this.rows = in.createTypedArrayList(Poll.CREATOR);
    }

    public static final Creator<PollEntry> CREATOR = new Creator<PollEntry>() {
        @Override
        public PollEntry createFromParcel(Parcel source) {
            return new PollEntry(source);
        }

        @Override
        public PollEntry[] newArray(int size) {
            return new PollEntry[size];
        }
    };
}
