package com.renvatro.android.smartpanicsNG.domain;

/** A saved destination of the on-my-way alarm (table destination_address: _id, name, latitude, longitude, address). */
public class Destination {

    private int id;
    private String name;
    private double longitude;
    private double latitude;
    private String description;

    public Destination(int id, String name, double longitude, double latitude, String description) {
        this.id = id;
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getDescription() {
        return description;
    }
}
