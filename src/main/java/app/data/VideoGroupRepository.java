package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's camera groups and the last loaded camera list, kept as JSON in the app's
 * "VideoGroupSharedPreferences" preferences. Loading gives an empty group list, or a null camera
 * list, when nothing was saved yet.
 */
public final class VideoGroupRepository {
    private static final String PREFS = "VideoGroupSharedPreferences";
    private static final String KEY_GROUPS = "videoGroups";
    private static final String KEY_CAMERAS = "videoCameras";

    private VideoGroupRepository() {
    }

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ArrayList<VideoGroup> loadGroups() {
        String json = prefs().getString(KEY_GROUPS, null);
        ArrayList<VideoGroup> groups = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<VideoGroup>>() {
                }.getType());
        return groups != null ? groups : new ArrayList<>();
    }

    public static ArrayList<VideoGroup> getVideoGroups() {
        return loadGroups();
    }

    public static void saveGroups(List<VideoGroup> groups) {
        prefs().edit().putString(KEY_GROUPS, new Gson().toJson(groups)).apply();
    }

    public static void saveVideoGroups(List<VideoGroup> groups) {
        saveGroups(groups);
    }

    public static List<VideoItem> loadCameras() {
        String json = prefs().getString(KEY_CAMERAS, null);
        return json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<VideoItem>>() {
                }.getType());
    }

    public static void saveVideos(List<VideoItem> videos) {
        prefs().edit().putString(KEY_CAMERAS, new Gson().toJson(videos)).apply();
    }
}
