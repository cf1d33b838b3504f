/*
 * Binds the fragment_delete_group layout, a ConstraintLayout root containing an AppCompatButton,
 * two ImageViews, a nested ConstraintLayout, a CardView, a plain View and two TextViews. inflate
 * creates the tree and forwards it to bind. bind finds the eight children in a fixed order and
 * throws a NullPointerException naming the first one missing; otherwise it builds the binding.
 * Once built, every public field is final and non-null, so callers need no null checks on them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class FragmentDeleteGroupBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnAccept;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final ConstraintLayout clGroupName;

    @NonNull
    public final CardView cvDeleteGroup;

    /**
     * Plain View, so its lookup only checks that some view carries the divider id.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; only bind calls it, after testing each argument.
     */
    private FragmentDeleteGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnAccept, @NonNull ImageView btnClose,
            @NonNull ConstraintLayout clGroupName, @NonNull CardView cvDeleteGroup,
            @NonNull View divider, @NonNull ImageView ivDelete, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAccept = btnAccept;
        this.btnClose = btnClose;
        this.clGroupName = clGroupName;
        this.cvDeleteGroup = cvDeleteGroup;
        this.divider = divider;
        this.ivDelete = ivDelete;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeleteGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout root itself while parent, if any, still supplies
        // layout params; an attachToParent of true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_delete_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeleteGroupBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if btnAccept, btnClose and clGroupName are found but cvDeleteGroup is not, id
        // is R.id.cvDeleteGroup at the break, and divider, ivDelete, tvSubtitle and tvTitle are
        // never looked up.
        missingId: {
            id = R.id.btnAccept;
            AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.clGroupName;
            ConstraintLayout clGroupName = ViewBindings.findChildViewById(rootView, id);
            if (clGroupName == null) {
                break missingId;
            }

            id = R.id.cvDeleteGroup;
            CardView cvDeleteGroup = ViewBindings.findChildViewById(rootView, id);
            if (cvDeleteGroup == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast comes last, so a wrong root type surfaces as ClassCastException only
            // when all eight children exist.
            return new FragmentDeleteGroupBinding((ConstraintLayout) rootView, btnAccept, btnClose,
                    clGroupName, cvDeleteGroup, divider, ivDelete, tvSubtitle, tvTitle);
        }
        // getResourceName gives the package:type/entry name, which the message uses instead of the
        // bare int id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
