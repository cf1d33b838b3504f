/*
 * Shows cameras in a RecyclerView, each row with a title, a subtitle and a checkbox, and keeps
 * each camera's checked state on its VideoForAdapter wrapper rather than in the views. After every
 * toggle the caller's callback receives one boolean saying whether any camera remains selected.
 * getSelectedVideos walks the same shared list, so the wrappers are the single source of truth and
 * recycled rows are rebound from them.
 */
package app.video3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.binding.CameraSelectionItemBinding;
import com.renvatro.android.smartpanicsNG.domain.video.VideoForAdapter;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CameraSelectionAdapter extends RecyclerView.Adapter<CameraSelectionAdapter.CameraViewHolder> {

    /**
     * Assigned directly from the constructor argument, so toggles write into the caller's own
     * wrapper objects.
     */
    private final List<VideoForAdapter> cameras;
    private final Context context;
    /**
     * Called with true or false after every checkbox change.
     */
    private final Function1<Boolean, Unit> cameraCheckedListener;

    public CameraSelectionAdapter(List<VideoForAdapter> cameraList, Context context, Function1<? super Boolean, Unit> onCameraCheckedListener) {
        this.cameras = cameraList;
        this.context = context;
        this.cameraCheckedListener = (Function1<Boolean, Unit>) onCameraCheckedListener;
    }

    @Override public CameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CameraSelectionItemBinding itemBinding = CameraSelectionItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new CameraViewHolder(itemBinding);
    }

    @Override public int getItemCount() {
        return cameras.size();
    }

    public final class CameraViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView, subtitleView;
        private final CheckBox checkBox;

        public CameraViewHolder(CameraSelectionItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.titleView = itemBinding.titleText;
            this.subtitleView = itemBinding.subtitleText;
            this.checkBox = itemBinding.checkBox;
        }

        public final CheckBox getCheckBox() {
            return checkBox;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Keeps list order and returns an empty list when nothing is checked; e.g. cameras A, B, C
     * with B and C checked give [A skipped, B.video, C.video]. The second list is presized to the
     * number of selected entries.
     */
    public final List<VideoItem> getSelectedVideos(){
        List<VideoForAdapter> selectedCameras = new ArrayList<>();
        for(VideoForAdapter cam : cameras) {
            if (cam.isSelected()) selectedCameras.add(cam);
        }
        List<VideoItem> selectedVideos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedCameras,10));
        for(VideoForAdapter cam : selectedCameras) selectedVideos.add(cam.getVideo());
        return selectedVideos;
    }

    @Override public void onBindViewHolder(CameraViewHolder holder, int position) {
        final VideoForAdapter videoForAdapter = cameras.get(position);
        final VideoItem video = videoForAdapter.getVideo();
        holder.getTitleView().setText(video.getName());
        holder.getSubtitleView().setText(video.getDescription());
        // Cleared before setChecked because a recycled holder still carries the previous row's
        // listener, and setChecked would fire it and write this row's state into the old camera.
        holder.getCheckBox().setOnCheckedChangeListener(null);
        holder.getCheckBox().setChecked(videoForAdapter.isSelected());
        // The lambda captures this position's wrapper, so a later toggle updates the right camera
        // even after other rows are bound.
        holder.getCheckBox().setOnCheckedChangeListener((button,isChecked) -> onCameraToggled(videoForAdapter, this, button, isChecked));
    }

    private static final void onCameraToggled(VideoForAdapter videoForAdapter, CameraSelectionAdapter adapter, CompoundButton button, boolean isChecked) {
        // Written before the scan below so the scan sees the new state; e.g. with one camera
        // checked, unchecking it leaves none selected and the listener gets false.
        videoForAdapter.setSelected(isChecked);
        Function1<Boolean,Unit> listener = adapter.cameraCheckedListener;
        // Tell the listener whether at least one camera is still selected
        boolean hasSelectedCamera = false;
        for (VideoForAdapter camera : adapter.cameras) {
            if (camera.isSelected()) {
                hasSelectedCamera = true;
                break;
            }
        }
        listener.invoke(hasSelectedCamera);
    }
}
