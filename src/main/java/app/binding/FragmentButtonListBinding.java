/*
 * Binds the fragment_button_list layout, a RelativeLayout root with a RecyclerView and a TextView.
 * inflate creates the layout and passes its root to bind, which finds both children or throws a
 * NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class FragmentButtonListBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView list;

    /**
     * The field name differs from its layout id: bind looks it up as textViewExplicacion, and that
     * is the name shown in the exception if it is missing.
     */
    @NonNull
    public final TextView explicacionText;

    private FragmentButtonListBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView list, @NonNull TextView explicacionText) {
        this.rootView = rootView;
        this.list = list;
        this.explicacionText = explicacionText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentButtonListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the layout root itself. With
        // attachToParent true, the root is added to parent just below, and parent then must not be
        // null.
        View root = inflater.inflate(R.layout.fragment_button_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentButtonListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Only reached once list was found, so a layout lacking both views reports list first.
            id = R.id.textViewExplicacion;
            TextView explicacionText = ViewBindings.findChildViewById(rootView, id);
            if (explicacionText == null) {
                break missingId;
            }

            return new FragmentButtonListBinding((RelativeLayout) rootView, list, explicacionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
