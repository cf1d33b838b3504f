package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The id and photo name of a mobile device record (/Rest/DispositivoMovil/{id}); getJson gives the
 * body that updates the record's photo.
 */
public class DevicePhoto {
    @SerializedName("Id")
    private String id;

    @SerializedName("Photo")
    private String photo;

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getJson() {
        JsonObject json = new JsonObject();
        json.addProperty("Id", id);
        json.addProperty("Photo", photo);
        return json.toString();
    }
}
