/*
 * Binds the fragment_config_group layout, a ConstraintLayout root with seventeen required
 * descendants: one plain View, five ConstraintLayouts, a CardView, five ImageViews and five
 * TextViews. inflate builds the tree and hands it to bind. bind searches for each child by id in
 * declaration order. It then either throws a NullPointerException naming the first absent id or
 * passes all views to the private constructor. The names pair up by suffix, as with clEditName,
 * ivEditName and tvEditName, but the binding links nothing and only stores the references for
 * callers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class FragmentConfigGroupBinding {
    /**
     * The ConstraintLayout that bind received; private and read through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * An ImageView despite the btn prefix; like every field here it is final and set once.
     */
    @NonNull
    public final ImageView btnCloseCam;

    /**
     * Typed as plain View, so any view class under camDivider satisfies the lookup, and only
     * absence fails.
     */
    @NonNull
    public final View camDivider;

    @NonNull
    public final ConstraintLayout clCamSelection;

    @NonNull
    public final ConstraintLayout clCameras;

    @NonNull
    public final ConstraintLayout clDeleteGroup;

    @NonNull
    public final ConstraintLayout clEditName;

    @NonNull
    public final ConstraintLayout clViewType;

    @NonNull
    public final CardView cvCameras;

    @NonNull
    public final ImageView ivCamSelection;

    @NonNull
    public final ImageView ivDeleteGroup;

    @NonNull
    public final ImageView ivEditName;

    @NonNull
    public final ImageView ivViewType;

    @NonNull
    public final TextView tvCamSelection;

    @NonNull
    public final TextView tvDeleteGroup;

    @NonNull
    public final TextView tvEditName;

    @NonNull
    public final TextView tvGroupTitle;

    @NonNull
    public final TextView tvViewType;

    /**
     * Takes the root plus seventeen views in the same order bind finds them; swapping two
     * arguments of the same type here would still compile and bind the wrong views.
     */
    private FragmentConfigGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView btnCloseCam, @NonNull View camDivider,
            @NonNull ConstraintLayout clCamSelection, @NonNull ConstraintLayout clCameras,
            @NonNull ConstraintLayout clDeleteGroup, @NonNull ConstraintLayout clEditName,
            @NonNull ConstraintLayout clViewType, @NonNull CardView cvCameras,
            @NonNull ImageView ivCamSelection, @NonNull ImageView ivDeleteGroup,
            @NonNull ImageView ivEditName, @NonNull ImageView ivViewType,
            @NonNull TextView tvCamSelection, @NonNull TextView tvDeleteGroup,
            @NonNull TextView tvEditName, @NonNull TextView tvGroupTitle,
            @NonNull TextView tvViewType) {
        this.rootView = rootView;
        this.btnCloseCam = btnCloseCam;
        this.camDivider = camDivider;
        this.clCamSelection = clCamSelection;
        this.clCameras = clCameras;
        this.clDeleteGroup = clDeleteGroup;
        this.clEditName = clEditName;
        this.clViewType = clViewType;
        this.cvCameras = cvCameras;
        this.ivCamSelection = ivCamSelection;
        this.ivDeleteGroup = ivDeleteGroup;
        this.ivEditName = ivEditName;
        this.ivViewType = ivViewType;
        this.tvCamSelection = tvCamSelection;
        this.tvDeleteGroup = tvDeleteGroup;
        this.tvEditName = tvEditName;
        this.tvGroupTitle = tvGroupTitle;
        this.tvViewType = tvViewType;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConfigGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses parent for layout params but never attaches there, so the returned root is the
        // layout's own ConstraintLayout and not parent.
        View root = inflater.inflate(R.layout.fragment_config_group, parent, false);
        // When true, parent must be non-null because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup overwrites id before searching, so after any break it identifies the failed
     * view. Example: if every view through ivEditName is present but ivViewType is not, the break
     * fires with id = R.id.ivViewType, the five TextView lookups are skipped, and the message
     * names ivViewType.
     */
    @NonNull
    public static FragmentConfigGroupBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btnCloseCam;
            ImageView btnCloseCam = ViewBindings.findChildViewById(rootView, id);
            if (btnCloseCam == null) {
                break missingId;
            }

            id = R.id.camDivider;
            // A type mismatch cannot happen here since View is the widest type; for the typed
            // lookups below, a view of the wrong class raises ClassCastException at the
            // assignment.
            View camDivider = ViewBindings.findChildViewById(rootView, id);
            if (camDivider == null) {
                break missingId;
            }

            id = R.id.clCamSelection;
            ConstraintLayout clCamSelection = ViewBindings.findChildViewById(rootView, id);
            if (clCamSelection == null) {
                break missingId;
            }

            id = R.id.clCameras;
            ConstraintLayout clCameras = ViewBindings.findChildViewById(rootView, id);
            if (clCameras == null) {
                break missingId;
            }

            id = R.id.clDeleteGroup;
            ConstraintLayout clDeleteGroup = ViewBindings.findChildViewById(rootView, id);
            if (clDeleteGroup == null) {
                break missingId;
            }

            id = R.id.clEditName;
            ConstraintLayout clEditName = ViewBindings.findChildViewById(rootView, id);
            if (clEditName == null) {
                break missingId;
            }

            id = R.id.clViewType;
            ConstraintLayout clViewType = ViewBindings.findChildViewById(rootView, id);
            if (clViewType == null) {
                break missingId;
            }

            id = R.id.cvCameras;
            CardView cvCameras = ViewBindings.findChildViewById(rootView, id);
            if (cvCameras == null) {
                break missingId;
            }

            id = R.id.ivCamSelection;
            ImageView ivCamSelection = ViewBindings.findChildViewById(rootView, id);
            if (ivCamSelection == null) {
                break missingId;
            }

            id = R.id.ivDeleteGroup;
            ImageView ivDeleteGroup = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteGroup == null) {
                break missingId;
            }

            id = R.id.ivEditName;
            ImageView ivEditName = ViewBindings.findChildViewById(rootView, id);
            if (ivEditName == null) {
                break missingId;
            }

            id = R.id.ivViewType;
            ImageView ivViewType = ViewBindings.findChildViewById(rootView, id);
            if (ivViewType == null) {
                break missingId;
            }

            id = R.id.tvCamSelection;
            TextView tvCamSelection = ViewBindings.findChildViewById(rootView, id);
            if (tvCamSelection == null) {
                break missingId;
            }

            id = R.id.tvDeleteGroup;
            TextView tvDeleteGroup = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteGroup == null) {
                break missingId;
            }

            id = R.id.tvEditName;
            TextView tvEditName = ViewBindings.findChildViewById(rootView, id);
            if (tvEditName == null) {
                break missingId;
            }

            id = R.id.tvGroupTitle;
            TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupTitle == null) {
                break missingId;
            }

            id = R.id.tvViewType;
            TextView tvViewType = ViewBindings.findChildViewById(rootView, id);
            if (tvViewType == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after all seventeen lookups succeed.
            return new FragmentConfigGroupBinding((ConstraintLayout) rootView, btnCloseCam,
                    camDivider, clCamSelection, clCameras, clDeleteGroup, clEditName, clViewType,
                    cvCameras, ivCamSelection, ivDeleteGroup, ivEditName, ivViewType,
                    tvCamSelection, tvDeleteGroup, tvEditName, tvGroupTitle, tvViewType);
        }
        // Turns the int id into its package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
