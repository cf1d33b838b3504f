/*
 * Keeps the chat name and last-modified text views from one row binding, so the chat adapter can
 * fill each row without looking them up again.
 */
package app.chat;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ChatItemBinding;

public final class ChatViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameText;
    private final TextView lastModifiedText;

    public final TextView getLastModifiedText() {
        return lastModifiedText;
    }

    public final TextView getNameText() {
        return nameText;
    }

    public ChatViewHolder(ChatItemBinding binding) {
        super(binding.getRoot());
        nameText = binding.textViewChsName;
        lastModifiedText = binding.textViewChsLastModification;
    }
}
