/*
 * Runs the steps for creating or editing a video group inside one container, replacing the
 * fragment at each step and acting as the callback target for those fragments. A lazily created
 * VideoGroupManagerViewModel holds the current group and whether it is new. Most callbacks change
 * that model and then push the next fragment, call onBackPressed or leave. A new group starts at
 * the name step and any other group at the view config screen. Ending a new-group flow finishes
 * the activity or jumps home, while editing steps back through onBackPressed.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelLazy;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.base.BaseActivity;
import app.video.VideoGroupManagerViewModel;

import app.video3.CameraSelectionFragment;
import app.video3.DeleteGroupActions;
import app.video3.DeleteGroupFragment;
import app.video3.GroupNameActions;
import app.video3.GroupNameFragment;
import app.video3.GroupWizardFragment;
import app.video3.ItemListActions;
import app.video3.VideoListView;
import app.video3.ViewConfigActions;
import app.video3.ViewConfigFragment;

public final class VideoGroupManagerActivity extends BaseActivity implements ViewConfigActions, GroupNameActions, VideoListView, ItemListActions, DeleteGroupActions {

    /**
     * Companion holds no state.
     */
    public static final Companion companion = new Companion(
            null);
    private static final String TAG = VideoGroupManagerActivity.class.getSimpleName();

    private FrameLayout container;

    /**
     * The view model is created on the first getViewModel call and kept in the activity's
     * ViewModelStore, so it outlives configuration changes.
     */
    private final Lazy<VideoGroupManagerViewModel> viewModelLazy;

    @Override
    public void confirmDelete() {
        // Deletes the current group in the model, then leaves for home.
        getViewModel().deleteGroup();
        openHome();
    }

    @Override
    public void onCamerasSelected(List<? extends VideoItem> selectedCameras) {
        Intrinsics.checkNotNullParameter(selectedCameras, "selectedCameras");
        // Cameras are stored first; a new group then goes home, while an existing one steps back.
        getViewModel().assignCameras(selectedCameras);
        if (getViewModel().isNewGroup()) {
            openHome();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onViewTypeNext(int columns) {
        // The column count becomes the group's view type before camera selection opens.
        getViewModel().setViewType(columns);
        openCameraSelection();
    }

    @Override
    public void editName() {
        // Passes false, whereas showInitialScreen passes true for a new group.
        replaceFragment(GroupNameFragment.factory.newInstance(false), true);
    }

    @Override
    public String getViewName() {
        VideoGroup currentGroup = getViewModel().getCurrentGroup();
        // A missing group or name yields "".
        String title = currentGroup != null ? currentGroup.getGroupName() : null;
        return title != null ? title : "";
    }

    /**
     * Applies the same rule as getViewName, turning a null group or name into an empty title.
     */
    private final ViewConfigFragment buildViewConfigFragment() {
        ViewConfigFragment.Factory factory = ViewConfigFragment.factory;
        VideoGroup currentGroup = getViewModel().getCurrentGroup();
        String title = currentGroup != null ? currentGroup.getGroupName() : null;
        if (title == null) {
            title = "";
        }
        return factory.newInstance(title);
    }

    @Override
    public void onViewTypeClosed() {
        if (getViewModel().isNewGroup()) {
            finish();
        } else {
            onBackPressed();
        }
    }

    private final VideoGroupManagerViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    @Override
    public void onNextName(String groupName) {
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        getViewModel().renameGroup(groupName);
        // Renames and moves forward to the wizard in create mode, whereas onAcceptName renames and
        // steps back.
        showGroupWizard(true);
    }

    @Override
    public void onAcceptName(String groupName) {
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        getViewModel().renameGroup(groupName);
        onBackPressed();
    }

    private final void showGroupWizard(boolean create) {
        replaceFragment(GroupWizardFragment.companion.newInstance(create), true);
    }

    @Override
    public void closeConfig() {
        finish();
    }

    @Override
    public void onCancelName() {
        if (getViewModel().isNewGroup()) {
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onViewTypeAccepted(int columns) {
        getViewModel().setViewType(columns);
        onBackPressed();
    }

    @Override
    public void cancelDelete() {
        onBackPressed();
    }

    private final void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, an existing HomeActivity in the task has the activities above it
        // cleared, and this one finishes too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void confirmDeleteGroup() {
        DeleteGroupFragment.Factory factory = DeleteGroupFragment.factory;
        VideoGroup currentGroup = getViewModel().getCurrentGroup();
        String title = currentGroup != null ? currentGroup.getGroupName() : null;
        if (title == null) {
            title = "";
        }
        replaceFragment(factory.newInstance(title), true);
    }

    @Override
    public void onCameraSelectionClosed() {
        if (getViewModel().isNewGroup()) {
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Both branches replace whatever is in container with the fragment and commit. They differ
     * only in the extra addToBackStack call with the fragment's tag when addToBackStack is true, and every caller
     * passes true.
     */
    private final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction;
        if (addToBackStack) {
            transaction = getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getTag());
            FrameLayout frameLayout = container;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("container");
                frameLayout = null;
            }
            transaction.replace(frameLayout.getId(), fragment).commit();
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            FrameLayout frameLayout = container;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("container");
                frameLayout = null;
            }
            transaction.replace(frameLayout.getId(), fragment).commit();
        }
    }

    @Override
    public void openCameraSelection() {
        // Hands camera selection the group name, the current group as JSON and the new-group flag.
        replaceFragment(CameraSelectionFragment.companion.newInstance(getViewModel().getCamerasJson(), getViewModel().getCurrentGroupJson(), getViewModel().isNewGroup()), true);
    }

    private final void showInitialScreen() {
        // A new group starts at the name fragment in create mode, and any other group at view
        // config titled with its name.
        replaceFragment(getViewModel().isNewGroup()
                        ? (Fragment) GroupNameFragment.factory.newInstance(true)
                        : (Fragment) buildViewConfigFragment(),
                true);
    }

    @Override
    public void openViewType() {
        showGroupWizard(false);
    }

    @Override
    public void onBackPressed() {
        // Finishes when one back stack entry is left and otherwise pops it; the callbacks that call
        // onBackPressed all go through this same check.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else{
            getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wires the lazy view model from the class reference, the store provider and the default
     * factory (which builds the SavedStateHandle model from the intent extras). With lifecycle
     * 2.5+ a fourth argument, new CreationExtrasProvider(null, this), passes the activity's own
     * creation extras.
     */
    public VideoGroupManagerActivity() {
        DefaultFactoryProvider factoryProducer = new DefaultFactoryProvider(this);
        this.viewModelLazy = new ViewModelLazy<>(
                    Reflection.getOrCreateKotlinClass(
                            VideoGroupManagerViewModel.class),
                    new ViewModelStoreProvider(
                            this),
                    factoryProducer
            );
    }

    @Override
    public int getViewType() {
        // Returns 1 for a new group or when there is no current group, and otherwise the current
        // group's view type.
        boolean isNewGroup = getViewModel().isNewGroup();
        int viewType;
        if (isNewGroup) {
            viewType = 1;
        } else {
            VideoGroup currentGroup = getViewModel().getCurrentGroup();
            viewType = currentGroup != null ? currentGroup.getViewType() : 1;
        }
        return viewType;
    }

    protected void findContainer() {
        View view = this.findViewById(R.id.container);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.container)");
        container = (FrameLayout)view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_group_manager_activity);
        // container must be found before showInitialScreen, because replaceFragment reads it.
        findContainer();
        applyBranding();
        if (savedInstanceState == null) {
            showInitialScreen();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
