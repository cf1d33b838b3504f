/*
 * Holds one position report and fills it from two JSON shapes. parseJson reads sp_-prefixed
 * records and sets type to 3, and parseJsonMovil reads gps_-prefixed records and sets type to 1.
 * Each returns true on success and false after any exception. On failure, fields assigned before
 * the exception keep their new values. smartPanic is set only through its setter.
 */
package com.renvatro.android.smartpanicsNG.domain;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LocationFix {
	
	private static final String ISORAWFECHAHORA = "MM/dd/yyyy h:mm:ss aa";
	private static final String PRINTFECHAHORA = "dd/MM/yyyy hh:mm:ss";
	
	Date fechaHora;
	int bateria;
	int rumbo;
	Double longitud;
	Double latitud;
	int velocidad;
	long accuracy;
	Device smartPanic;
	int type;
	
	public long getAccuracy() {
		return accuracy;
	}
	public int getBateria() {
		return bateria;
	}
	public Date getFechaHora() {
		return fechaHora;
	}
	public Double getLatitud() {
		return latitud;
	}
	public Double getLongitud() {
		return longitud;
	}
	public int getRumbo() {
		return rumbo;
	}
	public Device getSmartPanic() {
		return smartPanic;
	}
	public int getVelocidad() {
		return velocidad;
	}
	
	/**
	 * All sp_ numeric keys except sp_iVelocidad are required. The time comes from
	 * _tfechahoraOffset when present and non-empty, otherwise from sp_tfechahora, and both are
	 * parsed by the Date(String) constructor.
	 */
	public boolean parseJson(JSONObject json)
	{
		try{
			type = 3;
			bateria = json.getInt("sp_iBatt");
			latitud = json.getDouble("sp_rLatitud");
			longitud = json.getDouble("sp_rLongitud");
			accuracy = json.getLong("sp_rAccuracy");
			rumbo = json.getInt("sp_iRumbo");
			velocidad = json.optInt("sp_iVelocidad",0);
			String fecha = json.optString("_tfechahoraOffset");
			if(fecha==null || fecha.equals(""))
			{
				fecha = json.getString("sp_tfechahora");
				fechaHora = new Date(fecha);
			}
			else
			{
				fechaHora = new Date(fecha);
			}
			
			
			
			return true;
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
	}

	/**
	 * Every numeric key defaults to 0, so only a timestamp that fails to parse makes this return
	 * false.
	 */
	public boolean parseJsonMovil(JSONObject json)
	{
		try{
			type = 1;
			bateria = json.optInt("gps_iExtBattery", 0);
			latitud = json.optDouble("gps_rLatitud", 0);
			longitud = json.optDouble("gps_rLongitud", 0);
			accuracy = json.optLong("gps_rAccuracy", 0);
			rumbo = json.optInt("gps_iRumbo", 0);
			velocidad = json.optInt("gps_iVelocidad",0);
			
			String fecha = json.optString("_tRawfechahoraOffset", "");
			if(!fecha.isEmpty())
			{
				SimpleDateFormat sdf = new SimpleDateFormat(ISORAWFECHAHORA,Locale.US);
				fechaHora = sdf.parse(fecha);
			}
			else
			{
				// With no timestamp it uses the current time shifted by the default zone's raw
				// offset, which ignores daylight saving. In a UTC-3 zone the offset is -10800000
				// ms, so the stored Date is three hours before the actual instant.
				fechaHora = new Date(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
			}
			
			
			
			
			return true;
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
	}
	
	public void setAccuracy(long accuracy) {
		this.accuracy = accuracy;
	}
	public void setBateria(int bateria) {
		this.bateria = bateria;
	}
	public void setFechaHora(Date fechaHora) {
		this.fechaHora = fechaHora;
	}
	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}
	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}
	public void setRumbo(int rumbo) {
		this.rumbo = rumbo;
	}
	public void setSmartPanic(Device smartPanic) {
		this.smartPanic = smartPanic;
	}
	

}
