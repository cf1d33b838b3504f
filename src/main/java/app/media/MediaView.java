/*
 * Contract the media presenter drives: toggling the photo, video and audio sections, committing
 * them with applyChanges, moving a map marker, and showing loading, content, error and address
 * states.
 */
package app.media;

import com.google.android.gms.maps.model.LatLng;

public interface MediaView {
    void setPhotoVisible(boolean visible);
    void setVideoVisible(boolean visible);
    void setAudioVisible(boolean visible);
    void applyChanges();
    void moveMarker(LatLng latLng, long accuracy);
    void setLoading(boolean loading);
    void setContentVisible(boolean visible);
    void showError(boolean show);
    void showAddress(String address);
}
