/*
 * Represents one message record that arrives as JSON through Gson and moves between Android
 * components as a Parcelable. code and recordId are pulled out of the customData JSON the first
 * time they are asked for, then cached. Dates arrive as text in a US "M/d/yyyy hh:mm:ss a" form.
 * parseDate reads that form, getFormattedDate reformats it for display, and stampDates rewrites
 * dateCreated and dateRead into "/Date(...)/" strings while keeping the earlier value in
 * originalDate for later parses. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package app.message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Contact implements Parcelable {

    @SerializedName(value = "Status")
    private String status;

    @SerializedName(value = "rxt_nspsms")
    private String rxtNspSms;

    @SerializedName(value = "FromId")
    private String fromId;

    @SerializedName(value = "CuentaID")
    private String cuentaId;

    @SerializedName(value = "DateCreated")
    private String dateCreated;

    @SerializedName(value = "Customdata")
    private String customData;

    @SerializedName(value = "EventoID")
    private String eventoId;

    @SerializedName(value = "DateReadIso")
    private String dateReadIso;

    @SerializedName(value = "Name")
    private String name;

    @SerializedName(value = "DateRead")
    private String dateRead;

    @SerializedName(value = "ToId")
    private String toId;

    @SerializedName(value = "RowNumber")
    private String rowNumber;

    @SerializedName(value = "FromName")
    private String fromName;

    @SerializedName(value = "FromTypeId")
    private String fromTypeId;

    @SerializedName(value = "DateCreatedIso")
    private String dateCreatedIso;

    @SerializedName(value = "rxt_nspip")
    private String rxtNspIp;

    @SerializedName(value = "Id")
    private String id;

    @SerializedName(value = "ToTypeId")
    private String toTypeId;

    @SerializedName(value = "Body")
    private String body;

    @SerializedName(value = "MessageType")
    private String messageType;

    @SerializedName(value = "ToName")
    private String toName;

    /**
     * Local state only; it travels in the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean flagged = false;

    /**
     * Set only by stampDates and written to the parcel, so a Contact rebuilt from a Parcel
     * keeps it for parseDate; while it is null parseDate reads dateCreated instead.
     */
    private String originalDate;
    /**
     * code and recordId act as caches filled by their getters from customData; both are parcelled,
     * so a rebuilt Contact keeps what was already extracted.
     */
    private String code;
    private String recordId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding or moving a field on only one side shifts every later value.
     */
    protected Contact(Parcel in) {
        status = in.readString();
        rxtNspSms = in.readString();
        fromId = in.readString();
        cuentaId = in.readString();
        dateCreated = in.readString();
        customData = in.readString();
        eventoId = in.readString();
        dateReadIso = in.readString();
        name = in.readString();
        dateRead = in.readString();
        toId = in.readString();
        rowNumber = in.readString();
        fromName = in.readString();
        fromTypeId = in.readString();
        dateCreatedIso = in.readString();
        rxtNspIp = in.readString();
        id = in.readString();
        toTypeId = in.readString();
        body = in.readString();
        messageType = in.readString();
        toName = in.readString();
        // Any non-zero byte reads back as true.
        flagged = in.readByte() != 0;
        code = in.readString();
        recordId = in.readString();
        originalDate = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * Prefers originalDate because stampDates replaces dateCreated with a form this pattern cannot
     * read. The result starts as the current time, so a ParseException silently yields now. If
     * both fields are null, parse throws NullPointerException, which is not caught here but is
     * caught by getFormattedDate.
     */
    private Date parseDate() {
        DateFormat format = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
        Date date = new Date();
        try {
            date = format.parse(originalDate != null ? originalDate : dateCreated);
        } catch (ParseException ignored) {
        }
        return date;
    }

    /**
     * Fills code once. If code is null or empty and customData is present, it reads
     * "cod_cdescripcion" from the customData JSON and caches it. With no customData it returns
     * code unchanged, whether null or empty. Malformed JSON, or a missing key (get returns null),
     * throws from here.
     */
    public String getCode() {
        if (code == null || code.equals("")) {
            if (customData == null || customData.equals("")) {
                return code;
            } else {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(customData).getAsJsonObject();
                code = json.get("cod_cdescripcion").getAsString();
            }
        }
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getDateRead() {
        return dateRead;
    }

    public String getRecordId() {
        // Same lazy lookup, for "rec_iid". Only a null recordId triggers it, so an empty string is
        // returned as it is.
        if (recordId == null) {
            if (customData == null || customData.equals("")) {
                return recordId;
            } else {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(customData).getAsJsonObject();
                recordId = json == null ? null : json.get("rec_iid").getAsString();
            }
        }
        return recordId;
    }

    /**
     * Output is day first with a 24-hour clock, so an input time of "02:07:09 PM" shows as
     * "14:07". Any exception from parsing or formatting gives an empty string instead.
     */
    public String getFormattedDate(){
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        try {
            return format.format(parseDate());
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean isStatusOk(){
        // Only "1" and "2" count as ok; a null status throws NullPointerException.
        return status.equals("1") || status.equals("2");
    }

    public String getRxtNspIp() {
        return rxtNspIp;
    }

    public String getRxtNspSms() {
        return rxtNspSms;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFlagged() {
        return flagged;
    }

    // Keeps the original creation date and rewrites both dates as /Date(millis-0300)/
    public void stampDates(){
        // The date is parsed before dateCreated is replaced below. dateRead becomes the current
        // time. Example: a parsed time of 1000 ms gives dateCreated "/Date(1000-0300)/".
        Date date = parseDate();
        Date dateRead = new Date();
        String timedDate = date.getTime() + "-0300";
        String timedDateRead = dateRead.getTime() + "-0300";
        if (originalDate == null) {
            originalDate = dateCreated;
        }
        dateCreated = "/Date("+timedDate+")/";
        this.dateRead = "/Date("+timedDateRead+")/";
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Labels the output "Test" and leaves out flagged, code and recordId.
     */
    @Override
    public String toString() {
        return "Test{" +
                "status = '" + status + '\'' +
                ",rxt_nspsms = '" + rxtNspSms + '\'' +
                ",fromId = '" + fromId + '\'' +
                ",cuentaid = '" + cuentaId + '\'' +
                ",dateCreated = '" + dateCreated + '\'' +
                ",customdata = '" + customData + '\'' +
                ",enventoid = '" + eventoId + '\'' +
                ",dateReadIso = '" + dateReadIso + '\'' +
                ",name = '" + name + '\'' +
                ",dateRead = '" + dateRead + '\'' +
                ",toId = '" + toId + '\'' +
                ",rowNumber = '" + rowNumber + '\'' +
                ",fromName = '" + fromName + '\'' +
                ",fromTypeId = '" + fromTypeId + '\'' +
                ",dateCreatedIso = '" + dateCreatedIso + '\'' +
                ",rxt_nspip = '" + rxtNspIp + '\'' +
                ",id = '" + id + '\'' +
                ",toTypeId = '" + toTypeId + '\'' +
                ",body = '" + body + '\'' +
                ",messageType = '" + messageType + '\'' +
                ",toName = '" + toName + '\'' +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        // originalDate is written last.
        dest.writeString(status);
        dest.writeString(rxtNspSms);
        dest.writeString(fromId);
        dest.writeString(cuentaId);
        dest.writeString(dateCreated);
        dest.writeString(customData);
        dest.writeString(eventoId);
        dest.writeString(dateReadIso);
        dest.writeString(name);
        dest.writeString(dateRead);
        dest.writeString(toId);
        dest.writeString(rowNumber);
        dest.writeString(fromName);
        dest.writeString(fromTypeId);
        dest.writeString(dateCreatedIso);
        dest.writeString(rxtNspIp);
        dest.writeString(id);
        dest.writeString(toTypeId);
        dest.writeString(body);
        dest.writeString(messageType);
        dest.writeString(toName);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeString(code);
        dest.writeString(recordId);
        dest.writeString(originalDate);
    }
}
