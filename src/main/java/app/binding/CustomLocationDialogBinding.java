/*
 * Holds typed references to the views of the custom_location_dialog layout, a ScrollView whose
 * descendants include three CardViews, two ImageViews, a LinearLayoutCompat and eleven TextViews.
 * Both inflate overloads inflate the layout and pass its root to bind. bind looks up each required
 * child by id and throws a NullPointerException naming the first one that is absent. Otherwise it
 * passes every found view to the private constructor. Callers then read getRoot for the whole tree
 * and the public final fields for single views, none of which change once the binding exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Instances come only from bind, since the constructor is private, so every field is non-null once
 * a binding exists.
 */
public final class CustomLocationDialogBinding {
    /**
     * The layout root, kept private and exposed through getRoot; bind casts the view it was given
     * to ScrollView to fill it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CardView btnConfig;

    @NonNull
    public final CardView btnDone;

    @NonNull
    public final CardView cvDialog;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final LinearLayoutCompat linearBtncConfig;

    @NonNull
    public final TextView tvConfig;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvExplanation;

    @NonNull
    public final TextView tvIndication1;

    @NonNull
    public final TextView tvIndication2;

    @NonNull
    public final TextView tvIndication3;

    @NonNull
    public final TextView tvNumber1;

    @NonNull
    public final TextView tvNumber2;

    @NonNull
    public final TextView tvNumber3;

    @NonNull
    public final TextView tvStepstitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Stores the views exactly as bind found them and does no checks of its own, so the non-null
     * rule rests on bind having tested each one.
     */
    private CustomLocationDialogBinding(@NonNull ScrollView rootView, @NonNull CardView btnConfig,
            @NonNull CardView btnDone, @NonNull CardView cvDialog, @NonNull ImageView ivArrow,
            @NonNull ImageView ivIcon, @NonNull LinearLayoutCompat linearBtncConfig,
            @NonNull TextView tvConfig, @NonNull TextView tvConfirm, @NonNull TextView tvExplanation,
            @NonNull TextView tvIndication1, @NonNull TextView tvIndication2,
            @NonNull TextView tvIndication3, @NonNull TextView tvNumber1, @NonNull TextView tvNumber2,
            @NonNull TextView tvNumber3, @NonNull TextView tvStepstitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfig = btnConfig;
        this.btnDone = btnDone;
        this.cvDialog = cvDialog;
        this.ivArrow = ivArrow;
        this.ivIcon = ivIcon;
        this.linearBtncConfig = linearBtncConfig;
        this.tvConfig = tvConfig;
        this.tvConfirm = tvConfirm;
        this.tvExplanation = tvExplanation;
        this.tvIndication1 = tvIndication1;
        this.tvIndication2 = tvIndication2;
        this.tvIndication3 = tvIndication3;
        this.tvNumber1 = tvNumber1;
        this.tvNumber2 = tvNumber2;
        this.tvNumber3 = tvNumber3;
        this.tvStepstitle = tvStepstitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to derive the root's layout params from, and
     * the view stays detached until the caller adds it somewhere.
     */
    @NonNull
    public static CustomLocationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * An attachToParent of true needs a non-null parent, because parent.addView is then called on
     * it directly.
     */
    @NonNull
    public static CustomLocationDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for the
        // root from parent while leaving attachment to the next step, so the returned view is
        // always the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.custom_location_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each lookup id is set to that child's id, so when a lookup returns null the break
     * leaves id naming that child. Example: if btnConfig and btnDone are found but cvDialog is
     * not, the break fires with id = R.id.cvDialog, the lookups from ivArrow onward never run, and
     * the message ends with cvDialog's resource name.
     */
    @NonNull
    public static CustomLocationDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btnConfig;
            // The returned type is inferred from the variable, so a view with this id but of an
            // unrelated class fails with ClassCastException here rather than returning null.
            CardView btnConfig = ViewBindings.findChildViewById(rootView, id);
            if (btnConfig == null) {
                break missingId;
            }

            id = R.id.btnDone;
            CardView btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.cvDialog;
            CardView cvDialog = ViewBindings.findChildViewById(rootView, id);
            if (cvDialog == null) {
                break missingId;
            }

            id = R.id.ivArrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.linearBtncConfig;
            LinearLayoutCompat linearBtncConfig = ViewBindings.findChildViewById(rootView, id);
            if (linearBtncConfig == null) {
                break missingId;
            }

            id = R.id.tvConfig;
            TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
            if (tvConfig == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvExplanation;
            TextView tvExplanation = ViewBindings.findChildViewById(rootView, id);
            if (tvExplanation == null) {
                break missingId;
            }

            id = R.id.tvIndication1;
            TextView tvIndication1 = ViewBindings.findChildViewById(rootView, id);
            if (tvIndication1 == null) {
                break missingId;
            }

            id = R.id.tvIndication2;
            TextView tvIndication2 = ViewBindings.findChildViewById(rootView, id);
            if (tvIndication2 == null) {
                break missingId;
            }

            id = R.id.tvIndication3;
            TextView tvIndication3 = ViewBindings.findChildViewById(rootView, id);
            if (tvIndication3 == null) {
                break missingId;
            }

            id = R.id.tvNumber1;
            TextView tvNumber1 = ViewBindings.findChildViewById(rootView, id);
            if (tvNumber1 == null) {
                break missingId;
            }

            id = R.id.tvNumber2;
            TextView tvNumber2 = ViewBindings.findChildViewById(rootView, id);
            if (tvNumber2 == null) {
                break missingId;
            }

            id = R.id.tvNumber3;
            TextView tvNumber3 = ViewBindings.findChildViewById(rootView, id);
            if (tvNumber3 == null) {
                break missingId;
            }

            id = R.id.tvStepstitle;
            TextView tvStepstitle = ViewBindings.findChildViewById(rootView, id);
            if (tvStepstitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The ScrollView cast comes after all seventeen lookups, so a missing child is
            // reported before a root of the wrong type, which raises ClassCastException.
            return new CustomLocationDialogBinding((ScrollView) rootView, btnConfig, btnDone,
                    cvDialog, ivArrow, ivIcon, linearBtncConfig, tvConfig, tvConfirm, tvExplanation,
                    tvIndication1, tvIndication2, tvIndication3, tvNumber1, tvNumber2, tvNumber3,
                    tvStepstitle, tvTitle);
        }
        // Reached only through a break; getResourceName turns the int id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
