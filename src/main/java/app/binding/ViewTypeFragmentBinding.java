package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Binds the view_type_fragment layout: the close image, the three column-count radio buttons and
 * the back, next and accept buttons of the group view-type step.
 */
public final class ViewTypeFragmentBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final AppCompatRadioButton rbColumn;

    @NonNull
    public final AppCompatRadioButton rbColumnFour;

    @NonNull
    public final AppCompatRadioButton rbColumnSix;

    @NonNull
    public final AppCompatButton btnBack;

    @NonNull
    public final AppCompatButton btnNext;

    @NonNull
    public final AppCompatButton btnAccept;

    private ViewTypeFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
            @NonNull AppCompatRadioButton rbColumn, @NonNull AppCompatRadioButton rbColumnFour,
            @NonNull AppCompatRadioButton rbColumnSix, @NonNull AppCompatButton btnBack,
            @NonNull AppCompatButton btnNext, @NonNull AppCompatButton btnAccept) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.rbColumn = rbColumn;
        this.rbColumnFour = rbColumnFour;
        this.rbColumnSix = rbColumnSix;
        this.btnBack = btnBack;
        this.btnNext = btnNext;
        this.btnAccept = btnAccept;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_type_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTypeFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.rbColumn;
            AppCompatRadioButton rbColumn = ViewBindings.findChildViewById(rootView, id);
            if (rbColumn == null) {
                break missingId;
            }
            id = R.id.rbColumnFour;
            AppCompatRadioButton rbColumnFour = ViewBindings.findChildViewById(rootView, id);
            if (rbColumnFour == null) {
                break missingId;
            }
            id = R.id.rbColumnSix;
            AppCompatRadioButton rbColumnSix = ViewBindings.findChildViewById(rootView, id);
            if (rbColumnSix == null) {
                break missingId;
            }
            id = R.id.btnBack;
            AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.btnNext;
            AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }
            id = R.id.btnAccept;
            AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }
            return new ViewTypeFragmentBinding((LinearLayout) rootView, btnClose, rbColumn,
                    rbColumnFour, rbColumnSix, btnBack, btnNext, btnAccept);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
