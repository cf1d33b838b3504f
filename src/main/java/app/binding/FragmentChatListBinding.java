/*
 * Binds the fragment_chat_list layout, a LinearLayout root holding two CardViews and a
 * RecyclerView. inflate inflates the layout and forwards the root to bind, which requires all
 * three children and throws a NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class FragmentChatListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView btnVolver;

    @NonNull
    public final CardView cvNoChats;

    /**
     * Looked up under the layout id rv_chats_list, which is the name an exception would show, not
     * the field name.
     */
    @NonNull
    public final RecyclerView rvChatsList;

    private FragmentChatListBinding(@NonNull LinearLayout rootView, @NonNull CardView btnVolver,
            @NonNull CardView cvNoChats, @NonNull RecyclerView rvChatsList) {
        this.rootView = rootView;
        this.btnVolver = btnVolver;
        this.cvNoChats = cvNoChats;
        this.rvChatsList = rvChatsList;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the returned view is the layout root. Attaching, when
        // requested, is done by the addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_chat_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btnVolver;
            CardView btnVolver = ViewBindings.findChildViewById(rootView, id);
            if (btnVolver == null) {
                break missingId;
            }

            id = R.id.cvNoChats;
            CardView cvNoChats = ViewBindings.findChildViewById(rootView, id);
            if (cvNoChats == null) {
                break missingId;
            }

            id = R.id.rv_chats_list;
            RecyclerView rvChatsList = ViewBindings.findChildViewById(rootView, id);
            if (rvChatsList == null) {
                break missingId;
            }

            // The LinearLayout cast follows the three lookups, so a root of another type only
            // fails here, after every child was found.
            return new FragmentChatListBinding((LinearLayout) rootView, btnVolver, cvNoChats,
                    rvChatsList);
        }
        // Reached only via break, with id left at the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
