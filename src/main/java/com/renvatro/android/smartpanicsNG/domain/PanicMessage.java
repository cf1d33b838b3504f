/*
 * Holds one panic message, fills it from a server JSON object in parseJSON, and writes it back as
 * JSON text in getPostJSON, which also stamps DateRead with the current time. DateCreated is kept
 * as raw server text and turned into a Date by getParsedDateCreated, which both the friendly
 * display string and the post body go through. Read state is derived from Status on every call,
 * and alarmName and EventId come only from the JSON nested in CustomData.
 */
package com.renvatro.android.smartpanicsNG.domain;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PanicMessage implements Serializable{

	/**
	 * Status codes are compared as text; getRead counts both 1 and 2 as read.
	 */
	public static final String STATUS_UNREAD = "0";
	public static final String STATUS_READ = "1";
	public static final String STATUS_ARCHIVED = "2";

	/**
	 * Both formatters are static, so every instance shares them. format reads DateCreated text
	 * such as 3/5/2020 02:07:09 PM, and formatFriendly writes the same instant as 05/03/2020
	 * 14:07, day first on a 24-hour clock.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
	private static final SimpleDateFormat formatFriendly = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

	private String alarmName;
    private String Body;
    private String CustomData;
    private String DateCreated;
    private String DateCreatedIso;
    private String EventId;
    private String DateRead;
    private String FromId;
    private String FromName;
    private String FromTypeId;
    private String Id;
    private String MessageType;
    private String Name;
    private String Status;
    private String ToId;
    private String ToTypeId;

	private Boolean read = false;
    private boolean selected = false;

	/**
	 * Raw text of the last object given to parseJSON; the constructors leave it null.
	 */
	private String json;


	public PanicMessage() {

	}

	/**
	 * Sets every server field except alarmName and EventId, which stay null because only parseJSON
	 * extracts them from CustomData.
	 */
	public PanicMessage(String id, String name, String body, String dateCreated, String dateCreatedIso, String fromId,
                        String fromTypeId, String fromName, String messageType, String status, String toId,
                        String toTypeId, String customData, String dateRead)
	{
        this.Id=id;
        this.Name=name;
        this.Body=body;
        this.DateCreated=dateCreated;
        this.DateCreatedIso=dateCreatedIso;
        this.FromId=fromId;
        this.FromTypeId=fromTypeId;
        this.FromName=fromName;
        this.MessageType=messageType;
        this.Status=status;
        this.ToId=toId;
        this.ToTypeId=toTypeId;
        this.CustomData=customData;
        this.DateRead=dateRead;
	}


	public String getAlarmName() {
		return alarmName;
	}

	public String getBody() {
		return Body;
	}

	public String getCustomData() {
		return CustomData;
	}

	public String getDateCreated() {
		return DateCreated;
	}

	public String getDateCreatedIso() {
		return DateCreatedIso;
	}

	public String getDateRead() {
		return DateRead;
	}

	public String getEventId() {
		return EventId;
	}

	/**
	 * Returns the empty string only if parsing or formatting throws; an unparseable date still
	 * yields text, because getParsedDateCreated falls back to the current time.
	 */
	public String getFriendlyDateCreated()
    {
		String dtf = "";
		try
        {
			Date dateCreated = getParsedDateCreated();
			dtf=formatFriendly.format(dateCreated);
		}catch(Exception e){
        }
		return dtf;
	}

	public String getFromId() {
		return FromId;
	}

	public String getFromName() {
		return FromName;
	}

	public String getFromTypeId() {
		return FromTypeId;
	}

	public String getId() {
		return Id;
	}

	public String getMessageType() {
		return MessageType;
	}

	public String getName() {
		return Name;
	}

	/**
	 * On a ParseException it returns the moment of the call, so callers cannot tell a bad date
	 * from a fresh one.
	 */
	public Date getParsedDateCreated() {
		Date parse = new Date();
		try {
			parse = format.parse(DateCreated);
		}
		catch (ParseException pe){
        }
		return parse;
	}

	/**
	 * Overwrites DateRead with the current epoch milliseconds plus -0300, so each call changes the
	 * stored value. FromName and DateCreatedIso are not sent, and the key Customdata matches the
	 * one parseJSON reads.
	 */
	public String getPostJSON() {
		JSONObject o = new JSONObject();
		Date parse = getParsedDateCreated();
		Date dateRead = new Date();

		// Dates go out as epoch milliseconds with a fixed -0300 suffix whatever the device zone,
		// for example 1583428029000-0300.
		String dateCreatedSpec = parse.getTime()+"-0300";
		String dateReadSpec = dateRead.getTime()+"-0300";

		setDateRead(dateReadSpec);

		try {
			o.put("Id", Id);
			o.put("Name", Name);
			o.put("Body", Body);
			o.put("Customdata", CustomData);
			o.put("DateCreated", "\\/Date(" + dateCreatedSpec + ")\\/");
			o.put("DateRead", "\\/Date("+dateReadSpec+")\\/");
			o.put("FromId", FromId);
			o.put("FromTypeId", FromTypeId);
			o.put("MessageType", MessageType);
			o.put("Status", Status);
			o.put("ToId", ToId);
			o.put("ToTypeId", ToTypeId);
			// Serialization escapes both the backslash and the slash, so each \/ in a value comes
			// out with three backslashes; collapsing them to one leaves \/Date(...)\/ in the text.
			String outStr = o.toString().replace("\\\\\\", "\\");
			return outStr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Computed from Status alone, so Status must be set first; a null Status throws
	 * NullPointerException.
	 */
	public Boolean getRead() {
		return Status.equals(PanicMessage.STATUS_READ) || Status.equals(PanicMessage.STATUS_ARCHIVED);
	}

	public String getStatus() {
		return Status;
	}

	public String getToId() {
		return ToId;
	}

	public String getToTypeId() {
		return ToTypeId;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Missing keys fall back to the empty string, except Id, which falls back to 0.
	 */
	public void parseJSON(JSONObject object) {
		json = object.toString();
		Id = object.optString("Id", "0");
		Name = object.optString("Name", "");
		Body = object.optString("Body", "");
		DateCreated = object.optString("DateCreated", "");
		DateCreatedIso = object.optString("DateCreatedIso", "");
		FromId = object.optString("FromId", "");
		FromTypeId = object.optString("FromTypeId", "");
		FromName = object.optString("FromName", "");
		MessageType = object.optString("MessageType", "");
		Status = object.optString("Status", "");
		ToId = object.optString("ToId", "");
		ToTypeId = object.optString("ToTypeId", "");
		CustomData = object.optString("Customdata", "");
		DateRead = object.optString("DateRead", "");

		/*
		 * CustomData may carry the alarm's description and event id.
		 */

		if(CustomData != null && !CustomData.equals("")) {
			try {
				JSONObject alarm = new JSONObject(CustomData);
				alarmName = alarm.optString("cod_cdescripcion", "");
				EventId = alarm.optString("rec_iid", null);
			} catch (JSONException e) {
			}
		}
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public void setBody(String aBody) {
		Body = aBody;
	}

	public void setCustomData(String aCustomData) {
		CustomData = aCustomData;
	}

	public void setDateCreated(String aDateCreated) {
		DateCreated = aDateCreated;
	}

	public void setDateCreatedIso(String aDateCreatedIso) {
		DateCreatedIso = aDateCreatedIso;
	}

	public void setDateRead(String aDateRead) {
		DateRead = aDateRead;
	}

	public void setEventId(String eventId) {
		EventId = eventId;
	}

	public void setFromId(String aFromId) {
		FromId = aFromId;
	}

	public void setFromName(String aFromName) {
		FromName = aFromName;
	}

	public void setFromTypeId(String aFromTypeId) {
		FromTypeId = aFromTypeId;
	}

	public void setId(String aId) {
		Id = aId;
	}

	public void setMessageType(String aMessageType) {
		MessageType = aMessageType;
	}

	public void setName(String aName) {
		Name = aName;
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setStatus(String aStatus) {
		Status = aStatus;
	}

	public void setToId(String aToId) {
		ToId = aToId;
	}

	public void setToTypeId(String aToTypeId) {
		ToTypeId = aToTypeId;
	}

}
