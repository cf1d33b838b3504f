/*
 * Screen contract for showing a loaded video list and ending the loading state.
 */
package app.video3;

import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import java.util.List;

public interface VideoListView {
    void showVideos(List<? extends VideoItem> videos);
    void hideLoading();
}
