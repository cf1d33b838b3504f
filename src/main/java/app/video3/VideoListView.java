/*
 * Host callbacks of the camera selection: the cameras chosen, or the screen closed without a choice.
 */
package app.video3;

import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import java.util.List;

public interface VideoListView {
    void onCamerasSelected(List<? extends VideoItem> videos);
    void onCameraSelectionClosed();
}
