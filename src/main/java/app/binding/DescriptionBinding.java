/*
 * Wraps a ScrollView holding three TextViews and offers only bind, so the caller must already have
 * the view tree. bind checks description1, description2 and description3 in that order and throws
 * a NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class DescriptionBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView description1;

    @NonNull
    public final TextView description2;

    @NonNull
    public final TextView description3;

    private DescriptionBinding(@NonNull ScrollView rootView, @NonNull TextView description1,
            @NonNull TextView description2, @NonNull TextView description3) {
        this.rootView = rootView;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * With no inflate here, this binding never creates views. A root whose children lack these ids
     * ends in the exception at the bottom. A root that is not a ScrollView but has all three
     * children ends in a ClassCastException at the constructor call.
     */
    @NonNull
    public static DescriptionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.description1;
            TextView description1 = ViewBindings.findChildViewById(rootView, id);
            if (description1 == null) {
                break missingId;
            }

            id = R.id.description2;
            TextView description2 = ViewBindings.findChildViewById(rootView, id);
            if (description2 == null) {
                break missingId;
            }

            id = R.id.description3;
            TextView description3 = ViewBindings.findChildViewById(rootView, id);
            if (description3 == null) {
                break missingId;
            }

            return new DescriptionBinding((ScrollView) rootView, description1, description2,
                    description3);
        }
        // id still holds the id from the failed lookup, for example R.id.description2 when only
        // description1 was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
