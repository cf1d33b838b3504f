/*
 * Binds the fragment_cameras_selection layout, a RelativeLayout root whose descendants include two
 * AppCompatButtons, an ImageView, a CardView, two LinearLayouts, a RecyclerView and a TextView.
 * inflate creates the tree and hands it to bind. bind looks up the eight children in a fixed order
 * and throws a NullPointerException naming the first missing id. Otherwise it builds the binding
 * through the private constructor. The public fields then give typed access to each view for as
 * long as the binding is kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class FragmentCamerasSelectionBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton btnAccept;

    @NonNull
    public final AppCompatButton btnBack;

    /**
     * Declared as ImageView although named as a button; bind's lookup assigns to this type, so a
     * view of an unrelated class under btnClose raises ClassCastException rather than the
     * missing-view error.
     */
    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final CardView cvCamSelection;

    @NonNull
    public final LinearLayout llButtons;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final RecyclerView rvCameras;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind is the only path that creates an instance, and every argument has already
     * been tested for null.
     */
    private FragmentCamerasSelectionBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatButton btnAccept, @NonNull AppCompatButton btnBack,
            @NonNull ImageView btnClose, @NonNull CardView cvCamSelection,
            @NonNull LinearLayout llButtons, @NonNull LinearLayout llHeader,
            @NonNull RecyclerView rvCameras, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAccept = btnAccept;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.cvCamSelection = cvCamSelection;
        this.llButtons = llButtons;
        this.llHeader = llHeader;
        this.rvCameras = rvCameras;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCamerasSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater still uses parent, when given, to create layout
        // params for the root, then returns the root itself; an attachToParent of true requires a
        // non-null parent for the addView below.
        View root = inflater.inflate(R.layout.fragment_cameras_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCamerasSelectionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: with btnAccept, btnBack and btnClose present but cvCamSelection absent, id is
        // R.id.cvCamSelection at the break, and llButtons through tvTitle are never searched.
        missingId: {
            id = R.id.btnAccept;
            AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }

            id = R.id.btnBack;
            AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.cvCamSelection;
            CardView cvCamSelection = ViewBindings.findChildViewById(rootView, id);
            if (cvCamSelection == null) {
                break missingId;
            }

            id = R.id.llButtons;
            LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
            if (llButtons == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.rvCameras;
            RecyclerView rvCameras = ViewBindings.findChildViewById(rootView, id);
            if (rvCameras == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new FragmentCamerasSelectionBinding((RelativeLayout) rootView, btnAccept,
                    btnBack, btnClose, cvCamSelection, llButtons, llHeader, rvCameras, tvTitle);
        }
        // getResourceName expands the id into its full package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
