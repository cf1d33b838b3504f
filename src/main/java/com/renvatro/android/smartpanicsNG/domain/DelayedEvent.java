/*
 * Holds a queued event as a type code, JSON payload text and a storage id, and rebuilds a transmit
 * object from the payload on demand. The caller picks parseEventPacket or parseFilePacket, since
 * neither checks type. Both print the stack trace and return null when the payload is malformed or
 * lacks a required key.
 */
package com.renvatro.android.smartpanicsNG.domain;

import org.json.JSONException;
import org.json.JSONObject;

import app.transmit.AlarmEvent;
import app.transmit.FileEvent;

public class DelayedEvent {

	private int type;
	private String data;
	private String dbId;
	
	/**
	 * Keys read with get are required, and a missing one throws into the catch. Only battery and
	 * bearing (0), videoId (empty) and geo (V) have defaults. The first AlarmEvent argument is
	 * always null.
	 */
	public AlarmEvent parseEventPacket()
	{
		try{
			
			JSONObject json = new JSONObject(data);
			
			long jDate = json.getLong("date");
			String jAlarmName = json.getString("alarmName");
			int jPacketid = json.getInt("packetid");
			int jPacketseq = json.getInt("packetseq");
			String jAlarm = json.getString("alarm");
			String jAccountid = json.getString("accountid");
			String jLatitude = json.getString("latitude");
			String jLongitude = json.getString("longitude");
			String jAccuracy = json.getString("accuracy");
			String jPositionSource = json.getString("positionSource");
			int jBattery = json.optInt("battery", 0);
			int jBearing = json.optInt("bearing", 0);
			String jIdentificacionAlarma;
			String jAudioId;
			String jPhotoId;
			String jMessage;
			String jVideoId;
			String jGeo;
			
			jIdentificacionAlarma = json.getString("identificacionAlarma");
			jAudioId = json.getString("audioId");
			jPhotoId = json.getString("photoId");
			jMessage = json.getString("message");
			jVideoId = json.optString("videoId","");
			jGeo = json.optString("geo","V");
			
			
			AlarmEvent dupliEvent = new AlarmEvent(null, jDate, jAlarmName, jPacketid, jPacketseq,
					jAlarm, jAccountid, jLatitude, jLongitude,
					jAccuracy, jPositionSource, jBattery, jBearing, jIdentificacionAlarma, jAudioId,
					jPhotoId, jMessage, jVideoId, jGeo);
			
			return dupliEvent;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return null;
	}
	
	/**
	 * Needs both file and contentType; the FileEvent always gets null as its first argument.
	 */
	public FileEvent parseFilePacket()
	{
		try{
			
			JSONObject json = new JSONObject(data);
			
			String jFile = json.getString("file");
			String jContentType = json.getString("contentType");
			
			FileEvent fileMultiEvent = new FileEvent(null,jFile,jContentType);
			return fileMultiEvent;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return null;
	}

	public String getData() {
		return data;
	}

	public String getDbId() {
		return dbId;
	}

	public int getType() {
		return type;
	}
	
	

	public void setData(String data) {
		this.data = data;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	

}
