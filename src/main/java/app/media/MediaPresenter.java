/*
 * Presents a media record. It fetches gallery entries through the request object, splits their
 * URLs into video, photo and audio lists by type, and tells the attached MediaView which sections
 * to show. The location comes from this presenter's own settings: a map marker is placed, or
 * cleared when any coordinate field is empty. setView must be called before fetchMedia, showLocation or any
 * address callback, because every one of those paths writes to view without checking it.
 */
package app.media;

import com.google.android.gms.maps.model.LatLng;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;

import kd.ItemModel;
import callbacks.ResponseCallback;
import app.gallery.GalleryImage;
import remote.recommend.RecommendationListRequest;
import app.util.AddressResultListener;

public class MediaPresenter {
    private RecommendationListRequest repository;
    private MediaView view;
    /**
     * Static, so each constructor call replaces it; showLocation reads the instance's own copy.
     */
    public static ItemModel settings;
    private ItemModel itemSettings;
    /**
     * Null until the first successful fetch, so the getters below return null before then; each
     * sortMedia call replaces all three with fresh lists.
     */
    private ArrayList<String> videoPaths,photoPaths,audioPaths;
    /**
     * Prefixes the found address with the localized address label and a colon, so an address "Main
     * St 5" is shown as that label followed by ": Main St 5".
     */
    AddressResultListener addressListener = new AddressResultListener() {
        @Override
        public void onAddressFound(String address) {

            String label = RenvaTroApplication.getAppContext().getResources().getString(R.string.address);

            String addressL = label + ": " + address;
            view.showAddress(addressL);
        }
    };


    public MediaPresenter(RecommendationListRequest repository, ItemModel settings){

        this.repository = repository;
        this.settings = settings;
        this.itemSettings = settings;

    }

    public void sortMedia(List<GalleryImage> galleryImages)
    {
        videoPaths = new ArrayList<>();
        photoPaths = new ArrayList<>();
        audioPaths = new ArrayList<>();

        // Type matching is exact and case-sensitive, so an entry typed "mp4" or "PNG" falls
        // through the switch and its URL is not kept in any list.
        for(GalleryImage image : galleryImages)
        {
            switch (image.getType())
            {
                case "MP4":
                    videoPaths.add(image.buildUrl());
                    break;
                case "JPG":
                    photoPaths.add(image.buildUrl());
                    break;
                case "MP3":
                    audioPaths.add(image.buildUrl());
                    break;
            }
        }

    }

    public void showLocation()
    {
        String lat = itemSettings.getLatitude();
        String lon = itemSettings.getLongitude();
        String accuracy = itemSettings.getAccuracy();

        // If any of the three fields is empty, the marker is cleared with a null position and zero
        // accuracy, and nothing is parsed.
        if(lat.equals("") || lon.equals("") || accuracy.equals("")){
            view.moveMarker(null, 0);
            return;
        }
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        // Accuracy is parsed as a float and then truncated toward zero before it is widened to the
        // long parameter, so "12.9" becomes 12 and "-0.5" becomes 0.
        int mAccuracy = (int)Float.parseFloat(accuracy);

        view.moveMarker(latLng, mAccuracy);
    }


    public void fetchMedia()
    {
        view.setLoading(true);
        view.setContentVisible(false);
        // On error, loading stops, the content stays hidden and only the error is shown. On
        // success, sortMedia must run before updateViewState, because updateViewState reads the
        // lists that sortMedia rebuilds.
        repository.execute(new ResponseCallback<List<GalleryImage>>() {
            @Override
            public void onError(Throwable throwable) {
                view.setLoading(false);
                view.showError(true);
            }

            @Override
            public void onComplete() { }

            @Override
            public void onSuccess(List<GalleryImage> data) {
                sortMedia(data);
                updateViewState();
                view.setLoading(false);
                view.setContentVisible(true);
            }
        });
    }



    public ArrayList<String> getAudioPaths() {
        return audioPaths;
    }

    public ArrayList<String> getPhotoPaths() { return photoPaths; }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    /**
     * Repeats the whole fetch, which hides the content again while loading.
     */
    public void refresh()
    {
        fetchMedia();
    }

    public void updateViewState(){

        boolean thereIsMedia = false;

        // applyChanges runs when photos exist, or when there are no photos but video or audio does
        // exist; with no media at all, only the three setters are called. For example, 0 videos, 2
        // audio and 0 photos hide the video section, show the audio section, hide the photo
        // section, and then call applyChanges.
        if(videoPaths.size() > 0) {
            view.setVideoVisible(true);
            thereIsMedia = true;
        }
        else
            view.setVideoVisible(false);

        if(audioPaths.size() > 0) {
            view.setAudioVisible(true);
            thereIsMedia = true;
        }
        else
            view.setAudioVisible(false);

        if(photoPaths.size() > 0) {
            view.setPhotoVisible(true);
        }else{
            view.setPhotoVisible(false);
            if(thereIsMedia)
                view.applyChanges();
            return;
        }

        view.applyChanges();
    }

    public void setView(MediaView view) {
        this.view = view;
    }
}
