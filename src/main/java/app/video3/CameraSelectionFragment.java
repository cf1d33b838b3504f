/*
 * Shows the available cameras as a checkable list and returns the user's choice to the host
 * activity through VideoListView. The full camera list and the pre-selected cameras both arrive as
 * JSON strings in the arguments. onCreate parses them with Gson, and setupRecyclerView wraps each
 * camera in a VideoForAdapter marked selected when its video UID matches a pre-selected one. After
 * each toggle the adapter reports whether anything is still checked, which enables or disables the
 * accept button, and accept sends the checked cameras to onCamerasSelected.
 */
package app.video3;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.binding.FragmentCamerasSelectionBinding;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoForAdapter;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import app.util.view.ViewContextUtils;

public final class CameraSelectionFragment extends Fragment {

    /**
     * Shared builder that packs the JSON lists and the flag into arguments.
     */
    public static final Factory companion = new Factory((DefaultConstructorMarker)null);
    /**
     * Stays null if setupRecyclerView runs without a context; onDoneClicked checks for that.
     */
    private CameraSelectionAdapter adapter;
    private FragmentCamerasSelectionBinding binding;
    private VideoListView listener;
    /**
     * Both lists start empty, so setupRecyclerView yields an empty adapter when no arguments were
     * given.
     */
    private List<VideoItem> preSelectedCameras = CollectionsKt.emptyList();
    private List<VideoItem> cameraList = CollectionsKt.emptyList();
    private boolean isNewGroup = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three use binding, which onCreateView sets before this runs; listener and the parsed
        // lists come earlier still from onAttach and onCreate.
        this.updateActionButton();
        this.setupRecyclerView();
        this.bindClickListeners();
    }

    private final void bindClickListeners() {
        FragmentCamerasSelectionBinding fragmentCamerasSelectionBinding = this.binding;
        CameraSelectionFragment fragment = this;
        fragmentCamerasSelectionBinding.btnClose.setOnClickListener(view -> onCloseClicked(fragment, view));
        fragmentCamerasSelectionBinding.btnBack.setOnClickListener(view -> onBackClicked(fragment, view));
        fragmentCamerasSelectionBinding.btnAccept.setOnClickListener(view -> onDoneClicked(fragment, view));
    }

    /**
     * Only asks the host to hide its loading state; the selection is left as it is.
     */
    private static final void onCloseClicked(CameraSelectionFragment fragment, View view) {
        VideoListView videoListView = fragment.listener;
        videoListView.onCameraSelectionClosed();
    }

    private static final void onBackClicked(CameraSelectionFragment fragment, View view) {
        fragment.requireActivity().onBackPressed();
    }

    /**
     * Nothing is sent when the adapter is missing or no camera is checked, so onCamerasSelected only
     * receives a non-empty list.
     */
    private static final void onDoneClicked(CameraSelectionFragment fragment, View view) {
        CameraSelectionAdapter cameraSelectionAdapter = fragment.adapter;
        List<VideoItem> list = cameraSelectionAdapter != null ? cameraSelectionAdapter.getSelectedVideos() : null;
        if (!(list == null || list.isEmpty())) {
            VideoListView videoListView = fragment.listener;
            videoListView.onCamerasSelected(list);
        }
    }

    private final void updateActionButton() {
        FragmentCamerasSelectionBinding fragmentCamerasSelectionBinding = this.binding;
        TextView acceptButton;
        Resources resources;
        int textId;
        // A new group shows back and labels the button with the finish string; otherwise back is
        // hidden and the accept string is used.
        if (this.isNewGroup) {
            ViewContextUtils.show(fragmentCamerasSelectionBinding.btnBack);
            acceptButton = fragmentCamerasSelectionBinding.btnAccept;
            resources = this.getResources();
            textId = R.string.finish;
        } else {
            ViewContextUtils.hide(fragmentCamerasSelectionBinding.btnBack);
            acceptButton = fragmentCamerasSelectionBinding.btnAccept;
            resources = this.getResources();
            textId = R.string.accept;
        }
        acceptButton.setText(resources.getString(textId));
    }

    private final void setupRecyclerView() {
        Context context = this.getContext();
        if (context != null) {
            // Builds one wrapper per camera in cameraList order, matching by getVideoUid with
            // equals rather than by VideoItem identity; e.g. cameras with UIDs A, B, C and a
            // pre-selected list holding B give A unchecked, B checked, C unchecked.
            Collection<VideoForAdapter> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.cameraList, 10));
            for (VideoItem camera : this.cameraList) {
                List<Object> preSelectedUids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.preSelectedCameras, 10));
                for (VideoItem preSelected : this.preSelectedCameras) {
                    preSelectedUids.add(preSelected.getVideoUid());
                }
                boolean isPreSelected = preSelectedUids.contains(camera.getVideoUid());
                collection.add(new VideoForAdapter(camera, isPreSelected));
            }
            // The adapter keeps this list and writes selection flags into its wrappers.
            List<VideoForAdapter> cameras = CollectionsKt.toMutableList(collection);
            this.adapter = new CameraSelectionAdapter(cameras, context, new CameraCheckedCallback());
        }
        FragmentCamerasSelectionBinding fragmentCamerasSelectionBinding = this.binding;
        // false keeps items in normal, not reversed, order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        fragmentCamerasSelectionBinding.rvCameras.setLayoutManager(linearLayoutManager);
        fragmentCamerasSelectionBinding.rvCameras.setAdapter(this.adapter);
    }

    private final List<VideoItem> parseVideoList(String listJson) {
        // An empty string, which onCreate substitutes for a missing argument, gives an empty
        // mutable list without calling Gson.
        if (listJson.length() == 0) {
            return CollectionsKt.toMutableList(CollectionsKt.<VideoItem>emptyList());
        }
        // TypeToken keeps the List<VideoItem> element type that erasure would drop, so Gson builds
        // VideoItem objects for the elements.
        Type type = new TypeToken<List<VideoItem>>(){}.getType();
        return new Gson().fromJson(listJson, type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement VideoListView; otherwise this cast throws ClassCastException on
        // attach.
        this.listener = (VideoListView)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        if ((args = this.getArguments()) != null) {
            this.isNewGroup = args.getBoolean("is_new_group");
            // A missing argument becomes an empty string, so parseVideoList never receives null
            // and returns an empty list instead.
            String cameraListJson = args.getString("com.renvatro.Smartpanics.LDSeguridad.videolist");
            if (cameraListJson == null) {
                cameraListJson = "";
            }
            this.cameraList = this.parseVideoList(cameraListJson);
            String preSelectedJson = args.getString("pre_selected_cams");
            if (preSelectedJson == null) {
                preSelectedJson = "";
            }
            this.preSelectedCameras = this.parseVideoList(preSelectedJson);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentCamerasSelectionBinding fragmentCamerasSelectionBinding = FragmentCamerasSelectionBinding.inflate(inflater, container, false);
        this.binding = fragmentCamerasSelectionBinding;
        RelativeLayout relativeLayout = fragmentCamerasSelectionBinding.getRoot();
        return relativeLayout;
    }

    // Enables the accept button only while at least one camera is selected
    private final class CameraCheckedCallback extends Lambda<Unit> implements Function1<Boolean,Unit> {
        /**
         * Arity 1 matches the single Boolean argument the adapter passes.
         */
        CameraCheckedCallback() { super(1); }

        @Override
        public Unit invoke(Boolean isEnabled) {
            // Entry point for Function1 callers: unboxes the Boolean and delegates to the
            // primitive overload.
            this.invoke(isEnabled.booleanValue());
            return Unit.INSTANCE;
        }

        /**
         * Called after every toggle; until the first toggle the button keeps the enabled state it
         * was inflated with.
         */
        public final void invoke(boolean isEnabled) {
            FragmentCamerasSelectionBinding fragmentCamerasSelectionBinding = CameraSelectionFragment.this.binding;
            fragmentCamerasSelectionBinding.btnAccept.setEnabled(isEnabled);
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The keys must match the ones onCreate reads; both strings are parsed by parseVideoList
         * as JSON arrays of VideoItem, and an empty string means an empty list.
         */
        public final CameraSelectionFragment newInstance(String camList, String preSelectedCamList, boolean isNewGroup) {
            CameraSelectionFragment cameraSelectionFragment = new CameraSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.renvatro.Smartpanics.LDSeguridad.videolist", camList);
            bundle.putString("pre_selected_cams", preSelectedCamList);
            bundle.putBoolean("is_new_group", isNewGroup);
            cameraSelectionFragment.setArguments(bundle);
            return cameraSelectionFragment;
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
