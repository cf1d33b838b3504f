package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Binds the chat_item layout: one chat room row with its name and last-modification texts.
 */
public final class ChatItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textViewChsName;

    @NonNull
    public final TextView textViewChsLastModification;

    private ChatItemBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewChsName,
            @NonNull TextView textViewChsLastModification) {
        this.rootView = rootView;
        this.textViewChsName = textViewChsName;
        this.textViewChsLastModification = textViewChsLastModification;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.textViewChsName;
            TextView textViewChsName = ViewBindings.findChildViewById(rootView, id);
            if (textViewChsName == null) {
                break missingId;
            }

            id = R.id.textViewChsLastModification;
            TextView textViewChsLastModification = ViewBindings.findChildViewById(rootView, id);
            if (textViewChsLastModification == null) {
                break missingId;
            }

            return new ChatItemBinding((LinearLayout) rootView, textViewChsName,
                    textViewChsLastModification);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
